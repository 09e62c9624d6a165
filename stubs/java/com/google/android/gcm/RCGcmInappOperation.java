package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push library's RCGcmInappOperation: what the app tells the push library about
 * its notifications (icon, intents, the notification to post).
 */
public interface RCGcmInappOperation {
	int getIconDrawableId();

	PendingIntent getIntentActive(Context context);

	PendingIntent getIntentNewMaterial(Context context);

	NotificationInfo getLocalActiveNotificationInfo(Context context);

	Intent getJumpIntentActivity(Context context);

	Intent getJumpIntentNewMatrial(Context context);
}
