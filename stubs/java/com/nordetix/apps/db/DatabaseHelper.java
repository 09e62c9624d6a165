package com.nordetix.apps.db;

import android.content.Context;

import com.nordetix.apps.bean.AndroidApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cross-promotion library's DatabaseHelper: holds the app list that the library
 * would fetch from its server. No server is reached, so the list stays empty.
 */
public class DatabaseHelper {
	private static DatabaseHelper sInstance;

	private final List<AndroidApp> mApps = new ArrayList<AndroidApp>();

	private DatabaseHelper() {
	}

	public static synchronized DatabaseHelper getDatabase(Context context) {
		if (sInstance == null) {
			sInstance = new DatabaseHelper();
		}
		return sInstance;
	}

	/**
	 * Called when the app starts; opens the helper.
	 */
	public static void applicationStart(Context context) {
		getDatabase(context);
	}

	public List<AndroidApp> getApps() {
		return mApps;
	}

	/**
	 * The app to promote, the first of the list; null when the list is empty.
	 */
	public static AndroidApp getShareApp(Context context) {
		List<AndroidApp> apps = getDatabase(context).getApps();
		return apps.isEmpty() ? null : apps.get(0);
	}
}
