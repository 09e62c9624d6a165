/*
 * Robolectric tests of HairActivity through its touch and click surface. start writes a grey photo
 * and opens the editor, closeTip dismisses the first-time tip each step shows, stroke sends a
 * finger path through the activity, and toStep2 gets past the marking step. Results are checked in
 * the result intent and in MakeupActivity.hairBitmap, mapping window points to photo pixels with
 * the 1.44 scale and the (16,56) offset.
 */
package com.nordetix.makeup.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.nordetix.makeup.R;
import com.nordetix.makeup.adapter.HairColorAdapter;
import com.nordetix.makeup.adapter.HairColorTypeAdapter;
import com.nordetix.makeup.util.HairData;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HairActivityTest {

	static void idle() {
		// Runs everything posted to the main looper, so the editor's reaction to an input is
		// finished before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A grey 200x200 photo; on the 320x400 hair view it shows scaled 1.44 from (16,56). */
	static HairActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		File file = new File(app.getCacheDir(), "hair.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(app, HairActivity.class).putExtra("imagePath", file.getPath());
		HairActivity a = Robolectric.buildActivity(HairActivity.class, intent).setup().get();
		idle();
		return a;
	}

	/** Closes the first-time tip that is showing. */
	static void closeTip() {
		// The tip is the most recent dialog shown; the assertion fails if the step showed none.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		tip.findViewById(R.id.hair_step_1_cancel).performClick();
		assertFalse(tip.isShowing());
	}

	/** One finger down at the first point, through the others, up at the last (window coordinates). */
	static void stroke(HairActivity a, float... xy) {
		long t = SystemClock.uptimeMillis();
		// Index of the last x. With four points (8 values) it is 6, giving a down at 0, moves at 2
		// and 4 and an up at 6. A single point gives only a down, leaving the finger on the
		// screen.
		int last = xy.length - 2;
		for (int i = 0; i <= last; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
			a.dispatchTouchEvent(e);
			e.recycle();
			idle();
		}
	}

	/** Step 1 done: the first tip closed, nothing marked, the second tip closed and step 2 showing. */
	static HairActivity toStep2(boolean mark) throws Exception {
		HairActivity a = start();
		closeTip();
		if (mark) {
			// A closed outline from window (40,70) round to (280,230) and back, marking the region
			// inside it.
			stroke(a, 40, 70, 160, 70, 280, 70, 280, 150, 280, 230, 160, 230, 40, 230, 40, 150, 40, 70);
		}
		// bt_next ends step 1 and opens the second tip, which must be closed before step 2's
		// controls are checked.
		a.findViewById(R.id.bt_next).performClick();
		closeTip();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_step2_op).getVisibility());
		return a;
	}

	@Test
	public void markPaintEraseColourAndConfirmReturnTheHairLayer() throws Exception {
		HairActivity a = toStep2(true);
		a.findViewById(R.id.bt_hair_edit).performClick();
		assertTrue(a.findViewById(R.id.iv_hair_add).isActivated());
		stroke(a, 40, 290, 100, 290, 160, 290, 220, 290, 280, 290);
		a.findViewById(R.id.iv_hair_sub).performClick();
		stroke(a, 40, 210, 100, 210, 160, 210, 220, 210, 280, 210);
		a.findViewById(R.id.iv_hair_add).performClick();
		// Down and up at one point, which must leave the layer unchanged.
		stroke(a, 300, 100, 300, 100); // a tap adds nothing

		a.findViewById(R.id.bt_hair_color).performClick();
		idle();
		HListView hlv = a.findViewById(R.id.hlv);
		// Item 0 of the colour types opens that type's colours.
		hlv.performItemClick(hlv.getChildAt(0), 0, 0);
		idle();
		assertTrue(hlv.getAdapter() instanceof HairColorAdapter);
		// Colour 2 of that type, whose value HAIR_COLOR_TONE_A[2] is what the marked and painted
		// pixels must match.
		hlv.performItemClick(hlv.getChildAt(2), 2, 2);
		((SeekBar) a.findViewById(R.id.vsb_hair_alpha)).setProgress(100);
		a.findViewById(R.id.iv_top_confirm).performClick();

		assertEquals(202, shadowOf(a).getResultCode());
		// A full alpha slider is expected to give 154 in the result.
		assertEquals(154, shadowOf(a).getResultIntent().getIntExtra("hairBitmapAlpha", 0));
		Bitmap layer = MakeupActivity.hairBitmap;
		assertEquals(200, layer.getWidth());
		int tone = HairData.HAIR_COLOR_TONE_A[2];
		// Window (160,110) maps to ((160-16)/1.44, (110-56)/1.44) = (100, 37.5), read here as
		// (100,38). Likewise y 290 gives 162.5, read as 162, and y 210 gives 106.9, read as 107.
		int marked = layer.getPixel(100, 38); // window (160,110): inside the marked region
		int painted = layer.getPixel(100, 162); // window (160,290): on the painted stroke
		assertTrue(Color.alpha(marked) > 240);
		assertTrue(Color.alpha(painted) > 120);
		for (int p : new int[] {marked, painted}) {
			// Each channel must be within 4 of the chosen tone.
			assertEquals(Color.red(tone), Color.red(p), 4);
			assertEquals(Color.green(tone), Color.green(p), 4);
			assertEquals(Color.blue(tone), Color.blue(p), 4);
		}
		assertTrue(Color.alpha(layer.getPixel(100, 107)) < 120); // window (160,210): erased
		assertTrue(Color.alpha(layer.getPixel(5, 195)) < 16); // far from all strokes
	}

	@Test
	public void aStrokeEndsWhenItsFingerLiftsOverTheBarOrASecondFingerLands() throws Exception {
		HairActivity a = toStep2(false);
		a.findViewById(R.id.bt_hair_edit).performClick();
		View panel = a.findViewById(R.id.rl_hair_edit), hair = a.findViewById(R.id.hairView);
		int[] at = new int[2];
		hair.getLocationInWindow(at);
		// Ends 5 pixels above the hair view's bottom edge, over the bar, so the panel must stay
		// visible.
		stroke(a, 160, 250, 160, at[1] + hair.getHeight() - 5); // lifted within the bottom 60 dp
		assertEquals(View.VISIBLE, panel.getVisibility());

		// A single point is only a down, so the finger stays on and the panel hides while the
		// stroke is in progress.
		stroke(a, 160, 250);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		// A second finger landing, built by StickerActivityTest.twoFingers with pointer index 1
		// encoded in the action, must end the stroke and show the panel again.
		a.dispatchTouchEvent(StickerActivityTest.twoFingers(
				MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 200, 250));
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void aLockedColourTypeAsksToShareAndSharingUnlocksIt() throws Exception {
		HairActivity a = toStep2(false);
		a.findViewById(R.id.bt_hair_color).performClick();
		idle();
		HListView hlv = a.findViewById(R.id.hlv);
		assertEquals(View.GONE, hlv.getChildAt(4).findViewById(R.id.iv_lock).getVisibility());
		assertEquals(View.VISIBLE, hlv.getChildAt(5).findViewById(R.id.iv_lock).getVisibility());

		hlv.performItemClick(hlv.getChildAt(5), 5, 5);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(a.getString(R.string.share_msg), shadowOf(ask).getMessage().toString());
		assertTrue(hlv.getAdapter() instanceof HairColorTypeAdapter);

		// The negative button is the share choice; it starts a chooser and records isShared in the
		// config preferences.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // share now
		idle();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isShared", false));
		assertEquals(View.GONE, hlv.getChildAt(5).findViewById(R.id.iv_lock).getVisibility());
		hlv.performItemClick(hlv.getChildAt(5), 5, 5);
		assertTrue(hlv.getAdapter() instanceof HairColorAdapter);
		assertEquals(HairData.HAIR_COLOR_F.length, hlv.getAdapter().getCount());
	}
}
