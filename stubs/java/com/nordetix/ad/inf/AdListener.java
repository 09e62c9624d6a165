package com.nordetix.ad.inf;

/**
 * Stand-in for the ad library's AdListener: what an Ad reports to the one that loads it.
 */
public interface AdListener {
	void onAdLoaded();

	void onAdFailedToLoad(int errorCode);

	void onAdOpened();

	void onAdClosed();
}
