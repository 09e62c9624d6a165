/*
 * Static helpers for the no-network case: detect hands the check to RCAppUtils, and
 * buildNetworkDialog only creates the dialog, so the caller must show it.
 */
package com.nordetix.makeup.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.nordetix.makeup.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class NetworkDetector {

	/**
	 * True when the active network is connected.
	 */
	public static boolean detect(Context context) {
		return RCAppUtils.isNetworkActived(context);
	}

	/**
	 * The no-network dialog: "keep using" dismisses it, "open network" opens the Wi-Fi settings.
	 */
	public static Dialog buildNetworkDialog(final Activity activity) {
		// One listener serves both buttons and tells them apart by the which code; any other code
		// is ignored.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case AlertDialog.BUTTON_POSITIVE:
					// Starts the system Wi-Fi settings screen by its action string, which is why
					// an Activity is passed in.
					activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
					break;
				}
			}
		};
		return RCAppUtils.getAlertDialogBuilder(activity)
				.setMessage(R.string.no_actived_network)
				.setNegativeButton(R.string.keep_use, listener)
				.setPositiveButton(R.string.open_network, listener)
				.create();
	}
}
