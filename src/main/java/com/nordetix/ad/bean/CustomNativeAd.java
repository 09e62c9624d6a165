/*
 * A native ad that advertises an app taken from the local app database rather than from a network.
 * loadAd picks an app, and onAppLoaded wraps it in a CustomNativeAdData carrying an impression
 * task and a click task. onAdLoaded then fills the bound container and hands the data to native
 * listeners. A click logs an event, opens the app's download link, notifies listeners and loads a
 * fresh ad. The size passed in chooses which event group the click and impression events are
 * logged under.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.ad.R;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.umeng.EventUtils;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class CustomNativeAd extends Ad {
	private boolean mIsHomePage = false;
	private List<AdListener> mAdListeners;
	private View mAdContainer;
	private Context mContext;

	public CustomNativeAd(Context context, AdSize adSize) throws InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		super(context, adSize);
		// Every size except NO_CONTROLL_CUSTOM_NATIVE logs under EventUtils.CNative; that one logs
		// under CShare.
		this.mIsHomePage = adSize != AdSize.NO_CONTROLL_CUSTOM_NATIVE;
		this.mContext = context;
		this.mAdListeners = new ArrayList<AdListener>();
	}

	/**
	 * The container must be bound before loadAd for the ad to be drawn; otherwise listeners get
	 * the data but no view is filled.
	 */
	public void bindAdContainer(View adContainer) {
		this.mAdContainer = adContainer;
	}

	@Override
	public void loadAd() {
		DatabaseHelper helper = DatabaseHelper.getDatabase(mContext);
		List<AndroidApp> apps = helper.getApps();
		AndroidApp result = null;
		if (apps != null) {
			result = DatabaseHelper.getShareApp(mContext);
		}
		onAppLoaded(result);
	}

	/**
	 * Both tasks capture the chosen app, so the events and the launched download link always match
	 * the app shown.
	 */
	public void onAppLoaded(final AndroidApp app) {
		if (app != null) {
			CustomNativeAdData ad = new CustomNativeAdData(app);
			ad.setClickTask(new Runnable() {
				@Override
				public void run() {
					if (mIsHomePage)
						EventUtils.CNative.click(mContext, app.getAppName());
					else
						EventUtils.CShare.click(mContext, app.getAppName());
					RCAppUtils.startApplicationByDownloadUrl(mContext, app.getDownloadUrl(), app.getPackageName());
					onAdOpened();
				}
			});
			ad.setApplyTask(new Runnable() {
				@Override
				public void run() {
					if (mIsHomePage)
						EventUtils.CNative.imp(mContext, app.getAppName());
					else
						EventUtils.CShare.imp(mContext, app.getAppName());
				}
			});
			onAdLoaded(ad);
		} else {
			onAdLoadFailed();
		}
	}

	/**
	 * Every registered listener gets error code 0, including those that are not NativeAdListener.
	 */
	private void onAdLoadFailed() {
		for (AdListener listener : mAdListeners) {
			listener.onAdFailedToLoad(0);
		}
	}

	/**
	 * Only NativeAdListener instances are told about a successful load; plain AdListeners receive
	 * nothing here.
	 */
	private void onAdLoaded(CustomNativeAdData ad) {
		if (mAdContainer != null) {
			ad.applyAdView(mAdContainer);
		}
		for (AdListener listener : mAdListeners) {
			if (listener instanceof NativeAdListener) {
				((NativeAdListener) listener).onAdLoaded(ad);
			}
		}
	}

	private void onAdOpened() {
		for (AdListener listener : mAdListeners) {
			listener.onAdOpened();
		}
		// Reloading after each click swaps the bound container to the next app from the database,
		// or reports a failure if none is returned.
		loadAd();
	}

	/**
	 * Fills a container view from an AndroidApp and makes every view inside it clickable. The
	 * container's tag records which NativeAd currently owns it.
	 */
	public static class CustomNativeAdData implements NativeAd, View.OnClickListener {
		private AndroidApp mApp;
		private Runnable mClickTask;
		private Runnable mApplyTask;

		public CustomNativeAdData(AndroidApp app) {
			this.mApp = app;
		}

		public void setClickTask(Runnable clickTask) {
			this.mClickTask = clickTask;
		}

		public void setApplyTask(Runnable applyTask) {
			this.mApplyTask = applyTask;
		}

		@Override
		public String getAdSocialContext() {
			return mApp.getCate();
		}

		@Override
		public String getAdCallToAction() {
			return mApp.getAppName();
		}

		@Override
		public String getAdBody() {
			return mApp.getDesc();
		}

		@Override
		public void showIcon(ImageView iv) {
			ImageLoader.getInstance().displayImage(mApp.getIconUrl(), iv);
		}

		@Override
		public void showImage(ImageView iv) {
			ImageLoader.getInstance().displayImage(mApp.getDetailUrl(), iv);
		}

		@Override
		public void applyAdView(View adContainer) {
			doViewApply(adContainer);
			registerViewForInteraction(adContainer);
		}

		private void doViewApply(View adContainer) {
			// The impression task runs each time the data is applied to a view, so applying it
			// twice logs two impressions.
			if (mApplyTask != null) {
				mApplyTask.run();
			}
			String titleForAd = getAdTitle();
			String socialContextForAd = getAdSocialContext();
			String titleForAdButton = getAdCallToAction();
			String textForAdBody = getAdBody();

			adContainer.setVisibility(View.VISIBLE);

			ImageView ivAdIcon = (ImageView) adContainer.findViewById(R.id.facebook_native_ad_icon);
			View ivAdImage = adContainer.findViewById(R.id.facebook_native_ad_image);
			TextView tvAdTitle = (TextView) adContainer.findViewById(R.id.facebook_native_ad_title);
			TextView tvAdDesc = (TextView) adContainer.findViewById(R.id.facebook_native_ad_desc);
			TextView tvSocical = (TextView) adContainer.findViewById(R.id.facebook_native_ad_social);
			Button btnAd = (Button) adContainer.findViewById(R.id.facebook_native_ad_btn);
			RatingBar ratingBar = (RatingBar) adContainer.findViewById(R.id.facebook_native_ad_rating);
			View adChoiceContainer = adContainer.findViewById(R.id.facebook_native_ad_choices_container);
			// The choices container is emptied so that no views left from an earlier ad remain.
			if (adChoiceContainer != null && adChoiceContainer instanceof ViewGroup)
				((ViewGroup) adChoiceContainer).removeAllViewsInLayout();

			if (tvAdTitle != null) {
				tvAdTitle.setText(titleForAd);
			}

			if (tvAdDesc != null) {
				tvAdDesc.setText(textForAdBody);
			}

			if (tvSocical != null) {
				tvSocical.setText(socialContextForAd);
			}

			if (btnAd != null) {
				btnAd.setText(titleForAdButton);
			}

			if (ivAdIcon != null) {
				showIcon(ivAdIcon);
			}

			if (ivAdImage != null) {
				// Replace a non-ImageView placeholder with an ImageView at the same position
				if (!(ivAdImage instanceof ImageView)) {
					// The id, layout params and child index are kept so that the replacement sits
					// in the same place. If the view is not found among its parent's children, it
					// is left as is and no image is shown.
					int viewId = ivAdImage.getId();
					ViewGroup parent = (ViewGroup) ivAdImage.getParent();
					ViewGroup.LayoutParams orign = ivAdImage.getLayoutParams();
					int index = getChildIndex(parent, ivAdImage);
					if (index != -1) {
						parent.removeView(ivAdImage);
						ivAdImage = new ImageView(adContainer.getContext());
						ivAdImage.setLayoutParams(orign);
						ivAdImage.setId(viewId);
						((ImageView) ivAdImage).setScaleType(ImageView.ScaleType.FIT_XY);
						parent.addView(ivAdImage, index);
					}
				}
				if (ivAdImage instanceof ImageView) {
					showImage((ImageView) ivAdImage);
				}
			}

			if (ratingBar != null) {
				showRating(ratingBar);
			}
		}

		/**
		 * Identity search over direct children; returns -1 when target is not one of them.
		 */
		private int getChildIndex(ViewGroup adContainer, View target) {
			int result = -1;
			for (int i = 0; i < adContainer.getChildCount(); i++) {
				View child = adContainer.getChildAt(i);
				if (child == target) {
					result = i;
					break;
				}
			}
			return result;
		}

		private void registerViewForInteraction(View adContainer) {
			registeAd(adContainer);
		}

		private void registeAd(View adContainer) {
			// The previous owner's unregisteView only clears the click listener on the container
			// itself, and setListener then overwrites the listeners on its children.
			if (adContainer.getTag() != null) {
				NativeAd ad = (NativeAd) adContainer.getTag();
				ad.unregisteView(adContainer);
			}
			adContainer.setTag(this);
			setListener(adContainer);
		}

		/**
		 * Views outside the container can be made to trigger the same click task.
		 */
		private void registerViewForInteraction(View adContainer, List<View> viewsToClick) {
			registeAd(adContainer);

			for (View view : viewsToClick) {
				view.setOnClickListener(this);
			}
		}

		private void setListener(View adContainer) {
			// The walk is recursive, so the container and every descendant run the click task, and
			// any earlier click listeners on them are replaced.
			if (adContainer instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) adContainer).getChildCount(); i++) {
					View child = ((ViewGroup) adContainer).getChildAt(i);
					setListener(child);
				}
			}
			adContainer.setOnClickListener(this);
		}

		@Override
		public String getAdTitle() {
			return mApp.getAppName();
		}

		@Override
		public void showRating(RatingBar ratingBar) {
			// The app level sets both the star count and the rating, so every shown star is
			// filled; for example, level 4 gives four full stars.
			int level = mApp.getLevel();
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setNumStars(level);
			ratingBar.setRating(level);
		}

		@Override
		public void onClick(View v) {
			Log.e("AD", "click ad");
			if (mClickTask != null) {
				mClickTask.run();
			}
		}

		@Override
		public void applyAdView(View adContainer, List<View> otherRegisteViews) {
			doViewApply(adContainer);
			registerViewForInteraction(adContainer, otherRegisteViews);
		}

		@Override
		public void unregisteView(View adContainer) {
			adContainer.setOnClickListener(null);
		}

	}

	@Override
	public synchronized void setAdListener(AdListener listener) {
		this.mAdListeners.add(listener);
	}

	@Override
	public void show() {

	}

	@Override
	public synchronized void release() {
		// Only the listener list is cleared; views that were already filled keep their click
		// listeners.
		if (mAdListeners != null) {
			mAdListeners.clear();
		}
	}
}
