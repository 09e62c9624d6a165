package com.nordetix.ad.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordetix.ad.inf.AdListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Shared part of the ad stand-ins FacebookNativeAd, FullScreenAd and RCPopupAd. No ad network is
 * reached: every load is reported to the listener as failed (error code 0), after the call returns
 * as a network answer would be.
 */
public abstract class UnfilledAd extends Ad {
	private AdListener mAdListener;

	public UnfilledAd(Context context, AdSize adSize) throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		super(context, adSize);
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
