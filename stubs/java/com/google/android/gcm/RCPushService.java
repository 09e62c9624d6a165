package com.google.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push library's RCPushService, the service the splash starts. No push server is
 * reached. When an Intent carrying a push message (extra "message") is delivered to it, it posts
 * the notification that the operation registered with ServerUtilities describes.
 */
public class RCPushService extends Service {
	public static final String EXTRA_MESSAGE = "message";
	private static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(EXTRA_MESSAGE)) {
			showNotification();
		}
		return START_STICKY;
	}

	private void showNotification() {
		RCGcmInappOperation operation = ServerUtilities.getRCGcmOperation();
		if (operation == null) {
			return;
		}
		NotificationInfo info = operation.getLocalActiveNotificationInfo(this);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(operation.getIconDrawableId())
				.setLargeIcon(info.getLargeIcon())
				.setContentTitle(info.getTitle())
				.setContentText(info.getDesc())
				.setContentIntent(info.getPendingIntent())
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
