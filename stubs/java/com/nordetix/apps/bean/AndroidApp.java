package com.nordetix.apps.bean;

/**
 * Stand-in for the cross-promotion library's AndroidApp: one promoted app of the app list.
 */
public class AndroidApp {
	private String appName;
	private String packageName;
	private String desc;
	private String cate;
	private String iconUrl;
	private String detailUrl;
	private String downloadUrl;
	private int level;

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getDesc() {
		return desc;
	}

	public String getCate() {
		return cate;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getLevel() {
		return level;
	}
}
