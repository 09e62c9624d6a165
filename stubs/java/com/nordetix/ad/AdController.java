package com.nordetix.ad;

import android.content.Context;

import com.nordetix.ad.bean.Ad;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.inf.OnAdStateChangeListener;
import com.nordetix.ad.inf.OnNativeAdStateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad library's AdController: loads the Ad that RCAd hands it and passes the ad's
 * events on to every state listener set on it (RCAd sets its own besides the caller's).
 */
public class AdController {
	private Context mContext;
	private AdSize mAdSize;
	private Ad mAd;
	private boolean mIsLoaded = false;
	private List<OnAdStateChangeListener> mListeners = new ArrayList<OnAdStateChangeListener>();

	public AdController(Context context, AdSize adSize) {
		mContext = context;
		mAdSize = adSize;
	}

	public synchronized void setOnAdStateChangeListener(OnAdStateChangeListener l) {
		if (l != null) {
			mListeners.add(l);
		}
	}

	public void setAd(Ad ad) {
		mAd = ad;
		mIsLoaded = false;
		ad.setAdListener(new ControllerAdListener());
		ad.loadAd();
	}

	/**
	 * Shows the ad once it has loaded; before that nothing happens.
	 */
	public void show() {
		if (mAd != null && mIsLoaded) {
			mAd.showAd(mContext);
		}
	}

	public synchronized void release() {
		if (mAd != null) {
			mAd.release();
			mAd = null;
		}
		mListeners.clear();
		mContext = null;
	}

	private synchronized List<OnAdStateChangeListener> listeners() {
		return new ArrayList<OnAdStateChangeListener>(mListeners);
	}

	class ControllerAdListener implements NativeAdListener {
		@Override
		public void onAdLoaded() {
			mIsLoaded = true;
			for (OnAdStateChangeListener l : listeners()) {
				l.onAdLoaded();
			}
		}

		/**
		 * Native listeners get the ad's data, the others hear only that it loaded.
		 */
		@Override
		public void onAdLoaded(NativeAd ad) {
			mIsLoaded = true;
			for (OnAdStateChangeListener l : listeners()) {
				if (l instanceof OnNativeAdStateChangeListener) {
					((OnNativeAdStateChangeListener) l).onAdLoaded(ad);
				} else {
					l.onAdLoaded();
				}
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			for (OnAdStateChangeListener l : listeners()) {
				l.onAdLoadFailed(errorCode);
			}
		}

		@Override
		public void onAdOpened() {
			for (OnAdStateChangeListener l : listeners()) {
				l.onAdOpened();
			}
		}

		@Override
		public void onAdClosed() {
			for (OnAdStateChangeListener l : listeners()) {
				l.onAdClosed();
			}
		}
	}
}
