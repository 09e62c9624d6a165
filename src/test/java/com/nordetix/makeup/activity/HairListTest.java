/*
 * Drives HairActivity's horizontal list with synthetic touch events under Robolectric. A small
 * JPEG is passed as the imagePath extra, and the colour button fills the list with types. Tapping
 * one type opens its colours. After a drag, returning to the types must show the same first
 * visible position. The helpers share hlv and downTime: tapItem and drag set downTime first, so
 * every event of one gesture carries the same down time.
 */
package com.nordetix.makeup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.makeup.R;
import com.nordetix.makeup.adapter.HairColorAdapter;
import com.nordetix.makeup.adapter.HairColorTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import it.sephiroth.android.library.widget.HListView;

/** The hair colour lists (HListView): a tap picks the item under it; the type list's place is kept at rest. */
@RunWith(RobolectricTestRunner.class)
public class HairListTest {

	private HListView hlv;
	private long downTime;

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void touch(int action, float x, long at) {
		// Events are timed from downTime plus the given offset rather than the clock. They sit at
		// half the list's height, so they land inside the row.
		MotionEvent ev = MotionEvent.obtain(downTime, downTime + at, action, x, hlv.getHeight() / 2f, 0);
		hlv.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void tapItem(int position) {
		View item = hlv.getChildAt(position);
		downTime = SystemClock.uptimeMillis();
		// Centre of the child in the list's visible frame: left 200, scroll 0 and width 100 give x
		// 250.
		float x = item.getLeft() - hlv.getScrollX() + item.getWidth() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, 0);
		// The up follows 50 ms after the down, a short press well under a long press.
		touch(MotionEvent.ACTION_UP, x, 50);
		idle();
	}

	/** A drag from x0 to x1: the list scrolls, flings and comes to rest. */
	private void drag(float x0, float x1) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x0, 0);
		for (int i = 1; i <= 10; i++) {
			// Ten moves 200 ms apart split the path evenly: going from 900 to 300, the first move
			// is at 840.
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, i * 200);
		}
		touch(MotionEvent.ACTION_UP, x1, 2400);
		// Five seconds of looper time let the fling settle before the position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void tapsPickTheItemUnderThemAndTheRestingPlaceIsRestored() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		HairActivity hair = Robolectric.buildActivity(HairActivity.class,
				new Intent().putExtra("imagePath", photo.getPath())).setup().get();
		hlv = (HListView) hair.findViewById(R.id.hlv);
		hair.findViewById(R.id.bt_hair_color).performClick();
		idle();
		assertEquals(10, hlv.getChildCount());
		assertTrue(hlv.getLastVisiblePosition() < 9); // the row is wider than the screen

		// Child index 2 gives type "c", so types are lettered from "a" by position.
		tapItem(2);
		assertTrue(hlv.getAdapter() instanceof HairColorAdapter);
		assertEquals("c", hair.hairColorType);

		// back to the types, scroll them, and the first visible type is kept at rest
		hair.findViewById(R.id.iv_up).performClick();
		idle();
		drag(hlv.getWidth() * 0.9f, hlv.getWidth() * 0.3f);
		int first = hlv.getFirstVisiblePosition();
		// The drag must have scrolled, but only to a first position between 1 and 3.
		assertTrue(first > 0 && first < 4);
		tapItem(first + 1);
		// The tapped child's letter: with first at 2, the tap hits index 3 and expects "d".
		assertEquals(String.valueOf((char) ('a' + first + 1)), hair.hairColorType);
		hair.findViewById(R.id.iv_up).performClick();
		idle();
		assertTrue(hlv.getAdapter() instanceof HairColorTypeAdapter);
		assertEquals(first, hlv.getFirstVisiblePosition());

	}
}
