/*
 * Stands in for com.nordetix.moreapp.util.RCAppUtils (the maker's shared utility library), written
 * from its callers in the app and the ad package: network state, the app's dialog builder, the
 * store page, an Instagram profile, manifest meta-data, and an app's download link.
 */
package com.nordetix.moreapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class RCAppUtils {

	public static boolean isNetworkActived(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	/** Opens the package's page in the store app, or on the store's web site without one. */
	public static void searchAppInGooglePlay(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
		}
		start(context, intent);
	}

	/** Opens the user's profile in the Instagram app, or on its web site without the app. */
	public static void startInstagramUserProfile(Context context, String userName) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://instagram.com/_u/" + userName));
		intent.setPackage("com.instagram.android");
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://instagram.com/" + userName));
		}
		start(context, intent);
	}

	/** The application's meta-data value under key, as a string; null when absent. */
	public static String getMetaDataString(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Starts the app when it is installed, otherwise opens its download link. */
	public static void startApplicationByDownloadUrl(Context context, String downloadUrl,
			String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		}
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
