package com.nordetix.ad.bean;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for the ad library's FacebookNativeAd (a Facebook native ad). No ad network is reached: every load is
 * reported as failed (see UnfilledAd).
 */
public class FacebookNativeAd extends UnfilledAd {

	public FacebookNativeAd(Context context, AdSize adSize) throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		super(context, adSize);
	}
}
