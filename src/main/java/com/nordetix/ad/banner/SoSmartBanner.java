/*
 * A FrameLayout that reads a bitmask from its `banner` XML attribute and builds a queue of banner
 * implementations, one for each set flag. It tries them one at a time as a fallback chain. The
 * current banner is built, given the shared listener and loaded. If it reports a load failure, the
 * listener releases it and loads the next queued banner, unless release() has been called.
 * resume() and pause() only reach the banner currently in use.
 */
package com.nordetix.ad.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.nordetix.ad.R;
import com.nordetix.ad.exception.CouldNotFindAdKeyException;
import com.nordetix.ad.inf.SimpleAdStateChangeListener;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class SoSmartBanner extends FrameLayout {
	private static final int NO_BANNER = 0;
	/**
	 * Each flag sets two bits in its own byte, and isHasBanner tests for any overlap; for example,
	 * an attribute value of 0x00001111 selects both FACEBOOK and FACEBOOK_NATIVE.
	 */
	private static final int ADMOB = 0x11000000;
	private static final int ADMOB_NATIVE = 0x110000;
	private static final int FACEBOOK_NATIVE = 0X00000011;
	private static final int FACEBOOK = 0X00001100;
	private int mBannerValue;
	private Banner mCurrentBanner;
	private LinkedList<Banner> mBanners;

	/**
	 * This constructor reads no attributes and loads nothing, so the queue stays empty and the
	 * view shows no banner.
	 */
	public SoSmartBanner(Context context) {
		super(context);
		mBanners = new LinkedList<Banner>();
	}

	public SoSmartBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBanners = new LinkedList<Banner>();
		init(context, attrs);
		if (!mBanners.isEmpty()) {
			loadAd();
		}
	}

	public SoSmartBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBanners = new LinkedList<Banner>();
		init(context, attrs);
		if (!mBanners.isEmpty()) {
			loadAd();
		}
	}

	public SoSmartBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mBanners = new LinkedList<Banner>();
		init(context, attrs);
		if (!mBanners.isEmpty()) {
			loadAd();
		}
	}

	/**
	 * Precondition: mBanners is not empty, since removeFirst throws on an empty list. The listener
	 * is attached before loading so that a failure reported during loadAd still advances the
	 * chain.
	 */
	private void loadAd() {
		mCurrentBanner = mBanners.removeFirst();
		mCurrentBanner.buildBanner();
		mCurrentBanner.setOnAdStateChangeListener(mListener);
		mCurrentBanner.loadAd();
	}

	/**
	 * The order of the checks below sets the fallback priority: Facebook native, AdMob native,
	 * Facebook, then AdMob. A banner whose constructor throws CouldNotFindAdKeyException is logged
	 * and left out of the queue.
	 */
	private void init(Context context, AttributeSet attrs) {
		mBannerValue = 0;
		if (attrs != null) {
			TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.SoSmartBanner);
			mBannerValue = arrays.getInt(R.styleable.SoSmartBanner_banner, NO_BANNER);
			arrays.recycle();
		}

		if (isHasBanner(FACEBOOK_NATIVE)) {
			try {
				mBanners.add(new FacebookNativeBanner(this));
			} catch (CouldNotFindAdKeyException e) {
				e.printStackTrace();
			}
		}

		if (isHasBanner(ADMOB_NATIVE)) {
			try {
				mBanners.add(new AdmobNativeBanner(this));
			} catch (CouldNotFindAdKeyException e) {
				e.printStackTrace();
			}
		}

		if (isHasBanner(FACEBOOK)) {
			try {
				mBanners.add(new FacebookBanner(this));
			} catch (CouldNotFindAdKeyException e) {
				e.printStackTrace();
			}
		}

		if (isHasBanner(ADMOB)) {
			try {
				mBanners.add(new AdmobBanner(this));
			} catch (CouldNotFindAdKeyException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Example: mBannerValue 0x11000000 & ADMOB_NATIVE (0x110000) is 0, so AdMob native is not
	 * selected.
	 */
	private boolean isHasBanner(int banner) {
		return (mBannerValue & banner) != NO_BANNER;
	}

	public void release() {
		// The flag is set first so that a failure callback arriving after release does not start
		// the next banner.
		isReleased = true;
		if (mCurrentBanner != null) {
			mCurrentBanner.release();
			mCurrentBanner = null;
		}
		for (Banner banner : mBanners) {
			banner.release();
		}
		mBanners.clear();
	}

	public void resume() {
		if (mCurrentBanner != null) {
			mCurrentBanner.resume();
		}
	}

	public void pause() {
		if (mCurrentBanner != null) {
			mCurrentBanner.pause();
		}
	}

	private boolean isReleased = false;
	private SimpleAdStateChangeListener mListener = new SimpleAdStateChangeListener() {
		@Override
		public void onAdLoadFailed(int errorCode) {
			if (mCurrentBanner != null) {
				Log.e("AD", mCurrentBanner.getClass().getName() + "..is load failed");
				mCurrentBanner.release();
				mCurrentBanner = null;
			}
			// A failure once the queue is empty leaves the view with no banner; nothing is
			// retried.
			if (!isReleased && !mBanners.isEmpty())
				loadAd();
		}
	};

}
