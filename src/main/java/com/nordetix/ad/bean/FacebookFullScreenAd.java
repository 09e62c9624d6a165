/*
 * Wraps a Facebook InterstitialAd as a full-screen Ad. The placement key is read from manifest
 * meta-data whose name is a string resource. An inner adapter turns Facebook callbacks into
 * AdListener events, so setAdListener should be called before loadAd for load results to arrive.
 * show displays only an ad that has already loaded, and release destroys the underlying ad.
 */
package com.nordetix.ad.bean;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nordetix.ad.R;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;

public class FacebookFullScreenAd extends Ad {
	private static final String OPTIMIZE_PREF_NAME = "facebook_fullscreen_optimize";
	private InterstitialAd mAd;
	private FacebookAdListener mAdListener;
	public FacebookFullScreenAd(Context context) throws InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		super(context, AdSize.FACEBOOK_FULL_SCREEN);
		String facebookKey = RCAppUtils.getMetaDataString(context, context.getString(R.string.facebook_key_interstitial));
		this.mAd = new InterstitialAd(context, facebookKey);
		
	}

	@Override
	public void loadAd() {
		try {
			mAd.loadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void invokePendedOverTimeError() {
		// Sends code 1112 through the adapter to the wrapped listener's onAdFailedToLoad; it
		// relies on setAdListener having been called first.
		mAdListener.onError(mAd, new AdError(1112, "Pended Time Over Max Time In One Month"));
	}

	@Override
	public void show() {
		try {
			// An ad that has not loaded yet is skipped silently, so calling show too early shows
			// nothing and raises no callback.
			if (mAd.isAdLoaded()) {
				mAd.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setAdListener(AdListener listener) {
		// Each call builds a new adapter and replaces the previous one on the Facebook ad, so only
		// the last listener is notified.
		mAdListener = new FacebookAdListener(listener);
		try {
			mAd.setAdListener(mAdListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		mAd.destroy();
	}

	/**
	 * A click and a display both map to onAdOpened, so a listener can see onAdOpened twice for one
	 * ad.
	 */
	class FacebookAdListener implements InterstitialAdListener {
		private AdListener mListener;

		public FacebookAdListener(AdListener listener) {
			mListener = listener;
		}

		@Override
		public void onAdClicked(com.facebook.ads.Ad ad) {
			mListener.onAdOpened();
		}

		@Override
		public void onAdLoaded(com.facebook.ads.Ad ad) {
			mListener.onAdLoaded();
		}

		@Override
		public void onError(com.facebook.ads.Ad ad, AdError error) {
			mListener.onAdFailedToLoad(error.getErrorCode());
		}

		@Override
		public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
			mListener.onAdClosed();
		}

		@Override
		public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
			mListener.onAdOpened();
		}
	}

}
