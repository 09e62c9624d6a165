package com.google.android.gcm;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * Stand-in for the push library's NotificationInfo: the tap intent, title, text and large icon of
 * a notification to post.
 */
public class NotificationInfo {
	private PendingIntent mPendingIntent;
	private String mTitle;
	private String mDesc;
	private Bitmap mLargeIcon;

	public NotificationInfo(PendingIntent pendingIntent, String title, String desc, Bitmap largeIcon) {
		mPendingIntent = pendingIntent;
		mTitle = title;
		mDesc = desc;
		mLargeIcon = largeIcon;
	}

	public PendingIntent getPendingIntent() {
		return mPendingIntent;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDesc() {
		return mDesc;
	}

	public Bitmap getLargeIcon() {
		return mLargeIcon;
	}
}
