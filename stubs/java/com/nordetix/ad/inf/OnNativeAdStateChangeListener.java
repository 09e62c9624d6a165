package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

/**
 * Stand-in for the ad library's OnNativeAdStateChangeListener: the ad states plus the loaded
 * native ad's data.
 */
public interface OnNativeAdStateChangeListener extends OnAdStateChangeListener {
	void onAdLoaded(NativeAd ad);
}
