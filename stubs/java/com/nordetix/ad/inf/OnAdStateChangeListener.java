package com.nordetix.ad.inf;

/**
 * Stand-in for the ad library's OnAdStateChangeListener: the states an AdController reports for
 * its ad.
 */
public interface OnAdStateChangeListener {
	void onAdOpened();

	void onAdClosed();

	void onAdLoadFailed(int errorCode);

	void onAdLoaded();

	void onAdCannotShow(int errorCode);
}
