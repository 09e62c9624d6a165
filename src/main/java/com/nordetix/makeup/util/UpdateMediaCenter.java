package com.nordetix.makeup.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class UpdateMediaCenter {

	/**
	 * Asks the media scanner to add the saved file, so the gallery shows it.
	 */
	public static void updateGalleryByBroadcast(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath)));
		context.sendBroadcast(intent);
	}
}
