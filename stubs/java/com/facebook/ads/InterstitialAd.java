package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd. No ad network is reached: a
 * load is answered with a "no fill" error (code 1001) after the call returns, so the ad never
 * loads and show() has nothing to display.
 */
public class InterstitialAd implements Ad {
	private static final int NO_FILL_ERROR_CODE = 1001;

	private InterstitialAdListener mAdListener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		mAdListener = listener;
	}

	@Override
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null) {
					mAdListener.onError(InterstitialAd.this, new AdError(NO_FILL_ERROR_CODE, "No Fill"));
				}
			}
		});
	}

	public boolean isAdLoaded() {
		return false;
	}

	public void show() {
	}

	@Override
	public void destroy() {
		mAdListener = null;
	}
}
