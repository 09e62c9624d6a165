package com.nordetix.ad.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordetix.ad.inf.AdListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for the ad library's FullScreenAd (an interstitial of an ad network). No ad network is reached: every load is reported to the listener as
 * failed (error code 0), after the call returns as a network answer would be.
 */
public class FullScreenAd extends Ad {
	private AdListener mAdListener;

	public FullScreenAd(Context context) throws InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		super(context, AdSize.INTERSTITIAL);
	}

	@Override
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null) {
					mAdListener.onAdFailedToLoad(0);
				}
			}
		});
	}

	@Override
	public void show() {
	}

	@Override
	public void release() {
		mAdListener = null;
	}

	@Override
	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}
}
