/*
 * Stands in for it.sephiroth.android.library.widget.AbsHListView (HListView library), written
 * from the Eye, Hair and Sticker screens: the horizontal scrolling of the list (drag and fling),
 * the OnScrollListener with its scroll states, the first and last visible positions, tap to item
 * click, and invalidateViews. HListView lays out the items.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * This stub scrolls the whole row with scrollTo, clamped between zero and how far the last child
 * reaches. It reports the first and last visible positions as child indices, found by checking
 * each child's bounds against the scrolled edges. The library's list instead shifts its recycled
 * children so getScrollX stays zero, and gives those positions from the first child's adapter
 * position. A tap here only fires the item click listener. There is no pressed state, long click,
 * edge glow or key handling, all of which the library's list has.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
		invokeOnItemScrollListener();
	}

	/** Binds every item again from the adapter at the next layout. */
	public void invalidateViews() {
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	public int getFirstVisiblePosition() {
		int left = getScrollX() + getPaddingLeft();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i).getRight() > left) {
				return i;
			}
		}
		return 0;
	}

	public int getLastVisiblePosition() {
		int right = getScrollX() + getWidth() - getPaddingRight();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getLeft() < right) {
				return i;
			}
		}
		return -1;
	}

	/** Scroll range in px: how far the row reaches past the visible width. */
	protected int getMaxScrollX() {
		int count = getChildCount();
		if (count == 0) {
			return 0;
		}
		int contentRight = getChildAt(count - 1).getRight() + getPaddingRight();
		return Math.max(0, contentRight - getWidth());
	}

	protected void scrollToClamped(int x) {
		scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
	}

	protected void invokeOnItemScrollListener() {
		if (mOnScrollListener != null) {
			int first = getFirstVisiblePosition();
			int visible = getChildCount() == 0 ? 0 : getLastVisiblePosition() - first + 1;
			mOnScrollListener.onScroll(this, first, visible, getCount());
		}
	}

	private void reportScrollStateChange(int newState) {
		if (newState != mScrollState) {
			mScrollState = newState;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, newState);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		invokeOnItemScrollListener();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A touch during a fling stops it and carries on as a drag.
			mDragging = !mScroller.isFinished();
			if (mDragging) {
				mScroller.abortAnimation();
				removeCallbacks(mFlingRunnable);
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	private void startDragIfMoved(float x) {
		if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
			mDragging = true;
			mLastX = x;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mDragging) {
				mDownX = mLastX = x;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(x);
			if (mDragging) {
				scrollToClamped(getScrollX() + (int) (mLastX - x));
				mLastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinimumVelocity && getMaxScrollX() > 0) {
					mScroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScrollX(), 0, 0);
					reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
					postOnAnimation(mFlingRunnable);
				} else {
					reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else {
				int position = positionAt(x + getScrollX());
				if (position >= 0) {
					performItemClick(getChildAt(position), position,
							getAdapter().getItemId(position));
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** The item whose child covers content x, or -1. */
	private int positionAt(float x) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()) {
				return i;
			}
		}
		return -1;
	}

	/** Moves the list one animation frame along the fling, until it stops. */
	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mScroller.computeScrollOffset()) {
				return;
			}
			scrollToClamped(mScroller.getCurrX());
			if (mScroller.isFinished()) {
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				postOnAnimation(this);
			}
		}
	};
}
