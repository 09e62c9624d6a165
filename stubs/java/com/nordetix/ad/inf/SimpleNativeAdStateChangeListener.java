package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

/**
 * Stand-in for the ad library's SimpleNativeAdStateChangeListener: every callback does nothing,
 * subclasses override what they need.
 */
public class SimpleNativeAdStateChangeListener implements OnNativeAdStateChangeListener {
	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLoadFailed(int errorCode) {
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdCannotShow(int errorCode) {
	}

	@Override
	public void onAdLoaded(NativeAd ad) {
	}
}
