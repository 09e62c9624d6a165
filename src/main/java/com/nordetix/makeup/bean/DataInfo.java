package com.nordetix.makeup.bean;

/**
 * One catalogue type and the server update time stored for it (0 when never downloaded).
 */
public class DataInfo {

	private String type;
	private long downloadTime;

	public DataInfo(String type, long downloadTime) {
		this.type = type;
		this.downloadTime = downloadTime;
	}

	public String getType() {
		return type;
	}

	public long getDownloadTime() {
		return downloadTime;
	}
}
