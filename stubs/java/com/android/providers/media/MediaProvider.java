package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's media provider (authority "media"), which the Robolectric host lacks.
 * Android hands a file:// camera output of an app targeting SDK 29 or lower to its "scan_file"
 * call and gives the camera the content:// Uri it answers. This answers that call with
 * content://media/external/images/media/n, n counted per file scanned. It is not in the app's
 * manifest (a device has its own); the host registers it where the camera is used.
 */
public class MediaProvider extends ContentProvider {
	private final Map<String, Integer> scanned = new HashMap<String, Integer>();

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		Integer id = scanned.get(arg);
		if (id == null) {
			id = scanned.size() + 1;
			scanned.put(arg, id);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + id));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
