/*
 * Enumerates the ad formats and maps each to the preference class that tracks its display counts.
 * The preference is built on first request through AbsAdPreference.getInstance and then cached on
 * the constant. isNativeAd groups the formats that are shown as native views rather than as
 * full-screen ads.
 */
package com.nordetix.ad.bean;

import com.nordetix.ad.preference.AbsAdPreference;
import com.nordetix.ad.preference.AdPreference;
import com.nordetix.ad.preference.CustomAdPreference;
import com.nordetix.ad.preference.CustomNativeAdPreference;
import com.nordetix.ad.preference.FBNativeAdHomePreference;
import com.nordetix.ad.preference.FBNativeAdSharePreference;
import com.nordetix.ad.preference.FacebookFullScreenAdPreference;
import com.nordetix.ad.preference.NoControllCustomNativeAdPreference;

import java.lang.reflect.InvocationTargetException;

public enum AdSize {
	/**
	 * 插屏
	 */
	INTERSTITIAL,
	/**
	 * 自定义全屏
	 */
	CUSTOM_POPUP,
	/**Home自定义Facebook Native广告*/
	FACEBOOK_NATIVE_HOME,
	/**分享Native广告*/
	FACEBOOK_NATIVE_SHARE,
	/**自定义Native广告*/
	CUSTOM_NATIVE,
	/**Facebook全屏广告**/
	FACEBOOK_FULL_SCREEN,
	/**不用控制顺序的自定义Native**/
	NO_CONTROLL_CUSTOM_NATIVE;
	/**
	 * Because enum constants are singletons, this cache is shared process-wide by every Ad created
	 * with the same size.
	 */
	private AbsAdPreference preference;

	/**
	 * @return the preference instance for this ad type, created lazily
	 */
	public AbsAdPreference getPreference() throws InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		// Each constant matches one branch, so after the first successful call later calls return
		// the cached instance without reflection. If getInstance throws, the field stays null and
		// the next call tries again.
		if (preference == null) {
			if (this == INTERSTITIAL) {
				preference = AbsAdPreference.getInstance(AdPreference.class);
			} else if (this == CUSTOM_POPUP) {
				preference = AbsAdPreference.getInstance(CustomAdPreference.class);
			} else if (this == FACEBOOK_NATIVE_HOME) {
				preference = AbsAdPreference.getInstance(FBNativeAdHomePreference.class);
			} else if (this == FACEBOOK_NATIVE_SHARE) {
				preference = AbsAdPreference.getInstance(FBNativeAdSharePreference.class);
			} else if (this == CUSTOM_NATIVE) {
				preference = AbsAdPreference.getInstance(CustomNativeAdPreference.class);
			} else if (this == FACEBOOK_FULL_SCREEN) {
				preference = AbsAdPreference.getInstance(FacebookFullScreenAdPreference.class);
			} else if (this == NO_CONTROLL_CUSTOM_NATIVE) {
				preference = AbsAdPreference.getInstance(NoControllCustomNativeAdPreference.class);
			}
		}
		return preference;
	}

	/**
	 * FACEBOOK_FULL_SCREEN, INTERSTITIAL and CUSTOM_POPUP return false; the four native sizes
	 * return true.
	 */
	public boolean isNativeAd() {
		return this == FACEBOOK_NATIVE_HOME
				|| this == FACEBOOK_NATIVE_SHARE
				|| this == CUSTOM_NATIVE
				|| this == NO_CONTROLL_CUSTOM_NATIVE;
	}
}
