/*
 * Stands in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), the side-menu library that
 * HomeActivity (left menu) and MakeupActivity (right share menu) use. Written from those callers:
 * attached with SLIDING_CONTENT it takes over the activity's content, lays a menu panel behind it
 * at the chosen side and slides the content aside to show the panel. The panel is as wide as
 * setBehindWidth says, or the screen less setBehindOffsetRes. Touch modes and fade degree are
 * accepted and change nothing: there is no swipe and no fade.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	public static final int SLIDING_CONTENT = 1;

	private static final long SLIDE_DURATION = 250;

	private final FrameLayout mViewBehind;
	private final FrameLayout mViewAbove;
	private int mMode = LEFT;
	/** Panel width in px, or -1 when it is the width less mBehindOffset. */
	private int mBehindWidth = -1;
	private int mBehindOffset;
	private boolean mMenuShowing;
	/** 0 content shown, 1 menu shown; animated between. */
	private float mOpenFraction;
	private ValueAnimator mAnimator;

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new FrameLayout(context);
		mViewAbove = new FrameLayout(context);
		mViewBehind.setVisibility(View.INVISIBLE);
		addView(mViewBehind);
		addView(mViewAbove);
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setTouchModeBehind(int touchMode) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mBehindWidth = -1;
		requestLayout();
	}

	/**
	 * Moves the activity's content into this view and puts this view in its place (the callers
	 * pass SLIDING_CONTENT, the only style here).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View content = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			mViewAbove.addView(content);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		mViewBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, mViewBehind, true);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		mViewBehind.setVisibility(View.VISIBLE);
		slideTo(1f);
	}

	public void showContent() {
		mMenuShowing = false;
		slideTo(0f);
	}

	private void slideTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
		mAnimator.setDuration(SLIDE_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOpenFraction = (Float) animation.getAnimatedValue();
				applyOffset();
				if (mOpenFraction == 0f && !mMenuShowing) {
					mViewBehind.setVisibility(View.INVISIBLE);
				}
			}
		});
		mAnimator.start();
	}

	private void applyOffset() {
		float offset = mViewBehind.getWidth() * mOpenFraction;
		mViewAbove.setTranslationX(mMode == RIGHT ? -offset : offset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int behind = mBehindWidth >= 0 ? mBehindWidth : width - mBehindOffset;
		behind = Math.max(0, Math.min(behind, width));
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mViewAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		mViewBehind.measure(MeasureSpec.makeMeasureSpec(behind, MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mViewAbove.layout(0, 0, width, height);
		int behind = mViewBehind.getMeasuredWidth();
		int left = mMode == RIGHT ? width - behind : 0;
		mViewBehind.layout(left, 0, left + behind, height);
		applyOffset();
	}
}
