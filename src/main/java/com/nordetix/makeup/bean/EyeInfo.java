/*
 * Mutable record for one eyeball picture, filled through setters and read through getters. No
 * setter checks its value, so from may hold any int. md5 can be set here but has no getter.
 */
package com.nordetix.makeup.bean;

/**
 * One eyeball picture. With FROM_LOCAL the path names an asset, with FROM_INTERNET a downloaded file.
 */
public class EyeInfo {

	public static final int FROM_LOCAL = 0;
	public static final int FROM_INTERNET = 1;

	private String type;
	private String path;
	/**
	 * A new object reads as FROM_LOCAL, since 0 is the int default.
	 */
	private int from;
	private long downloadTimestamp;
	private String md5;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public long getDownloadTimestamp() {
		return downloadTimestamp;
	}

	public void setDownloadTimestamp(long downloadTimestamp) {
		this.downloadTimestamp = downloadTimestamp;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
