/*
 * Supplies the app-specific parts that the in-app GCM operation interface asks for. These are the
 * notification icon, a PendingIntent that opens SplashActivity as the launcher entry in a new
 * task, and a ready NotificationInfo built from that intent, a large icon and title and
 * description strings. The three remaining callbacks return null.
 */
package com.nordetix.makeup.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gcm.NotificationInfo;
import com.google.android.gcm.RCGcmInappOperation;
import com.nordetix.makeup.R;
import com.nordetix.makeup.activity.SplashActivity;

public class InAppIntentUtil implements RCGcmInappOperation {

	@Override
	public int getIconDrawableId() {
		return R.drawable.icon;
	}

	@Override
	public PendingIntent getIntentActive(Context context) {
		Intent intent = new Intent();
		// 设置要显示的Activity
		intent.setAction(Intent.ACTION_MAIN);
		intent.setClass(context, SplashActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 设置该Activity的启动模式
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0, flags 0 and an equal intent mean that this method and
		// getLocalActiveNotificationInfo get the same PendingIntent from the system, not two
		// separate ones.
		return PendingIntent.getActivity(context, 0, intent, 0);
	}

	@Override
	public PendingIntent getIntentNewMaterial(Context context) {
		return null;
	}

	@Override
	public NotificationInfo getLocalActiveNotificationInfo(Context context) {
		// The large icon is decoded from the same drawable that getIconDrawableId returns for the
		// small icon.
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		Intent intent = new Intent();
		// 设置要显示的Activity
		intent.setAction(Intent.ACTION_MAIN);
		intent.setClass(context, SplashActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 设置该Activity的启动模式
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pushIntent = PendingIntent.getActivity(context, 0, intent, 0);
		return new NotificationInfo(pushIntent, context.getResources().getString(
				R.string.inapp_notify_title), context.getResources().getString(R.string.inapp_nofity_desc), largeIcon);
	}

	@Override
	public Intent getJumpIntentActivity(Context context) {
		return null;
	}

	@Override
	public Intent getJumpIntentNewMatrial(Context context) {
		return null;
	}

}
