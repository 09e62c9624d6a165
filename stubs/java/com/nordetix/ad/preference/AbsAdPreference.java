package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the ad library's AbsAdPreference: counts how often an ad type was shown today, in
 * shared preferences named after the concrete preference class.
 */
public abstract class AbsAdPreference {
	private static final String KEY_DAY = "day";
	private static final String KEY_SHOWN = "shown";

	public static <T extends AbsAdPreference> T getInstance(Class<T> clazz) throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		return clazz.getDeclaredConstructor().newInstance();
	}

	public void addShowTime(Context context) {
		int shown = getAdShownTimeToday(context) + 1;
		getPreferences(context).edit().putString(KEY_DAY, today()).putInt(KEY_SHOWN, shown).commit();
	}

	public int getAdShownTimeToday(Context context) {
		SharedPreferences sp = getPreferences(context);
		// A count stored on an earlier day no longer applies.
		if (!today().equals(sp.getString(KEY_DAY, null))) {
			return 0;
		}
		return sp.getInt(KEY_SHOWN, 0);
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
