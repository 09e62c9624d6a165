package com.nordetix.ad.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for the ad library's EventUtils: reports clicks and impressions of the custom native
 * ads to Umeng, one event name per ad place, the app's name as label.
 */
public class EventUtils {
	/** Custom native ad on the home page. */
	public static class CNative {
		public static void click(Context context, String appName) {
			MobclickAgent.onEvent(context, "CNative_click", appName);
		}

		public static void imp(Context context, String appName) {
			MobclickAgent.onEvent(context, "CNative_imp", appName);
		}
	}

	/** Custom native ad on the share page. */
	public static class CShare {
		public static void click(Context context, String appName) {
			MobclickAgent.onEvent(context, "CShare_click", appName);
		}

		public static void imp(Context context, String appName) {
			MobclickAgent.onEvent(context, "CShare_imp", appName);
		}
	}
}
