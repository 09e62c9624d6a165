package com.nordetix.ad.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordetix.ad.inf.AdListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for the ad library's FacebookNativeAd (a Facebook native ad). No ad network is reached: every load is reported to the listener as
 * failed (error code 0), after the call returns as a network answer would be.
 */
public class FacebookNativeAd extends Ad {
	private AdListener mAdListener;

	public FacebookNativeAd(Context context, AdSize adSize) throws InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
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
