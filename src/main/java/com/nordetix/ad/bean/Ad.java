/*
 * Base type for every ad format: subclasses supply loading, showing, release and listener wiring,
 * while this class keeps the per-size preference that counts shows. showAd records a show before
 * displaying, and the count for today can be read back from the same preference.
 */
package com.nordetix.ad.bean;

import android.content.Context;

import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.preference.AbsAdPreference;

import java.lang.reflect.InvocationTargetException;

public abstract class Ad {
	private AbsAdPreference mAdPreference;
	private Ad mMainAd;

	/**
	 * The preference comes from the AdSize constant and is shared by every ad of that size;
	 * reflective exceptions from its creation propagate to the caller.
	 */
	public Ad(Context context, AdSize adSize) throws InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		mAdPreference = adSize.getPreference();
	}

	public void setMainAd(Ad mainAd) {
		this.mMainAd = mainAd;
	}

	public Ad getMainAd() {
		return mMainAd;
	}

	public void showAd(Context context) {
		// The show is counted before show() runs, even when a subclass's show() displays nothing.
		addShowTime(context);
		show();
	}

	public void addShowTime(Context context) {
		mAdPreference.addShowTime(context);
	}

	public int getAdShownTimeToday(Context context) {
		return mAdPreference.getAdShownTimeToday(context);
	}

	public abstract void loadAd();

	public abstract void show();

	public abstract void release();

	public abstract void setAdListener(AdListener listener);

}
