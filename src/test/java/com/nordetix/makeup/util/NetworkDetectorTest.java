/*
 * Checks NetworkDetector in two ways. One is through HomeActivity, which reacts to connectivity
 * broadcasts by showing and hiding a network dialog. The other is directly, through the dialog
 * that buildNetworkDialog returns and its two buttons. Connectivity is faked by setting the shadow
 * ConnectivityManager's active network and then broadcasting the change.
 */
package com.nordetix.makeup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nordetix.makeup.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetectorTest {

	private static void network(Activity activity, boolean connected) {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
				true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		// The broadcast is handled on the main looper, which must be idled before the test looks
		// at dialogs.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeShowsTheDialogWhenTheNetworkIsLostAndHidesItWhenItReturns() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The first drop after setup must leave no dialog; only the drop that follows a restored
		// connection shows one.
		network(home, false);
		assertNull(ShadowDialog.getLatestDialog());
		network(home, true);
		network(home, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// detect reads the same faked active network, so it must agree with the dialog's state.
		assertFalse(NetworkDetector.detect(home));
		network(home, true);
		assertFalse(dialog.isShowing());
		assertTrue(NetworkDetector.detect(home));
	}

	@Test
	public void networkDialogOpensWifiSettingsOrKeepsUsing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog dialog = (AlertDialog) NetworkDetector.buildNetworkDialog(activity);
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

		dialog.show();
		// The negative button only has to dismiss the dialog; no activity start is checked for it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
