/*
 * Opens the system share chooser with a fixed text message taken from the app's string resources,
 * titled with the calling activity's title.
 */
package com.nordetix.makeup.util;

import android.app.Activity;
import android.content.Intent;

import com.nordetix.makeup.R;

public class ShareUtil {
	public static void shareApp(Activity context) {
		String sMsg = context.getString(R.string.share_text);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		intent.putExtra(Intent.EXTRA_TEXT, sMsg);

		// setFlags replaces all flags set so far, so after this line FLAG_ACTIVITY_NEW_TASK is the
		// only flag left on the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser is titled with the activity's getTitle(), so the share sheet's heading
		// changes with the screen it is opened from.
		context.startActivity(Intent.createChooser(intent, context.getTitle()));
	}
}
