package com.nordetix.ad.bean;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for the ad library's RCPopupAd (a full-screen popup promoting an app from the server). No ad network is reached: every load is
 * reported as failed (see UnfilledAd).
 */
public class RCPopupAd extends UnfilledAd {

	public RCPopupAd(Context context) throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		super(context, AdSize.CUSTOM_POPUP);
	}
}
