/*
 * Starts RCPushService twice through Robolectric's service controller and reads what the shadow
 * NotificationManager recorded. A start without a message extra must post nothing. A start whose
 * intent carries a "message" extra must post exactly one notification, whose title and text come
 * from the app's string resources and whose tap opens SplashActivity. Each start builds a fresh
 * service instance with its own start id.
 */
package com.nordetix.makeup.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.android.gcm.RCPushService;
import com.nordetix.makeup.R;
import com.nordetix.makeup.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

/** A push delivered to the push service posts the notification InAppIntentUtil describes. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushPostsNotificationThatOpensSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow keeps every notification posted during this test, so the counts below add up
        // across both starts.
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

        // Started as the splash starts it, without a message: nothing is posted.
        Robolectric.buildService(RCPushService.class, new Intent(app, RCPushService.class))
                .create().startCommand(0, 1);
        assertEquals(0, notifications.size());

        // The message text itself is never checked; only the resource strings are compared.
        Intent push = new Intent(app, RCPushService.class).putExtra("message", "new makeup");
        Robolectric.buildService(RCPushService.class, push).create().startCommand(0, 2);

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.inapp_notify_title),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.inapp_nofity_desc),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is read back through its shadow, which keeps the Intent it was built
        // from.
        ShadowPendingIntent tap = shadowOf(n.contentIntent);
        assertTrue(tap.isActivityIntent());
        assertEquals(SplashActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
    }
}
