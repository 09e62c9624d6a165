package com.nordetix.ad.bean;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for the ad library's FullScreenAd (an interstitial of an ad network). No ad network is reached: every load is
 * reported as failed (see UnfilledAd).
 */
public class FullScreenAd extends UnfilledAd {

	public FullScreenAd(Context context) throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		super(context, AdSize.INTERSTITIAL);
	}
}
