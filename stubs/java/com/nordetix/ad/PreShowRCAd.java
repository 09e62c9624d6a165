package com.nordetix.ad;

import android.content.Context;

import com.nordetix.ad.bean.AdSize;

/**
 * Stand-in for the ad library's PreShowRCAd: the ad RCAd loads and shows first, while its main ad
 * (the last argument) is still loading. Here it loads and shows like any RCAd and leaves the main
 * ad alone.
 */
public class PreShowRCAd extends RCAd {
	public PreShowRCAd(Context activityContext, AdSize adSize, boolean isAutoLoad, RCAd mainAd) throws Exception {
		super(activityContext, adSize, isAutoLoad);
	}
}
