package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

/**
 * Stand-in for the ad library's NativeAdListener: an AdListener that also receives the loaded
 * native ad's data.
 */
public interface NativeAdListener extends AdListener {
	void onAdLoaded(NativeAd ad);
}
