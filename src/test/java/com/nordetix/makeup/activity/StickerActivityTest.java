/*
 * Tests StickerActivity on a 200x200 grey photo with the barrette category picked. It covers a
 * two-finger pinch on FaceView, the layer and matrix returned on confirm, the five-sticker limit
 * and the renumbering after a delete. storeStickers fills the database as the splash does before
 * each test. start, add and touch each idle the main looper so posted work is done before
 * assertions, and the expected coordinates assume a 320x470 screen.
 */
package com.nordetix.makeup.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.makeup.R;
import com.nordetix.makeup.bean.StickerInfo;
import com.nordetix.makeup.dao.StickerDao;
import com.nordetix.makeup.util.StickerData;
import com.nordetix.makeup.view.FaceView;
import com.nordetix.makeup.view.StickerView;
import com.nordetix.makeup.view.StickerViewContainer;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

	static void idle() {
		// Runs every task already due, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the bundled stickers in the database as the splash does. */
	@Before
	public void storeStickers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<StickerInfo> infos = new ArrayList<StickerInfo>();
		for (String type : StickerData.STICKER__TYPES) {
			// One row per asset file, named by index with two digits: the third is
			// sticker/barrette/03.png, so the files must be numbered from 01 without gaps.
			for (int i = 1; i <= app.getAssets().list("sticker/" + type).length; i++) {
				StickerInfo info = new StickerInfo();
				info.setType(type);
				info.setFrom(StickerInfo.FROM_LOCAL);
				info.setPath(String.format("sticker/%s/%02d.png", type, i));
				infos.add(info);
			}
		}
		new StickerDao(app).addStickers(infos);
	}

	/** Opens the editor on a photo and picks barrette. */
	static StickerActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		File file = new File(app.getCacheDir(), "sticker.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(app, StickerActivity.class).putExtra("imagePath", file.getPath());
		StickerActivity a = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
		a.findViewById(R.id.iv_barrette).performClick();
		idle();
		// The category button is activated once picked.
		assertTrue(a.findViewById(R.id.iv_barrette).isActivated());
		return a;
	}

	static void add(StickerActivity a, int position) {
		HListView hlv = a.findViewById(R.id.hlv);
		// Passes the child view and uses the position as the id too.
		hlv.performItemClick(hlv.getChildAt(position), position, position);
		idle();
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	/** Two fingers at (x0, y) and (x1, y). */
	static MotionEvent twoFingers(int action, float x0, float x1, float y) {
		// Pointer ids 0 and 1 share one height. obtain builds a two-pointer event with precision 1
		// and no flags.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; i++) {
			ids[i].id = i;
			at[i].y = y;
		}
		at[0].x = x0;
		at[1].x = x1;
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aPinchAboutAStillMiddleRedrawsThePhotoZoomed() throws Exception {
		FaceView face = start().findViewById(R.id.faceView);
		// mapRadius(1) reads the matrix's uniform scale.
		float scale = face.getImageMatrix().mapRadius(1);
		touch(face, MotionEvent.ACTION_DOWN, 100, 200);
		// The second pointer goes down, with index 1 encoded in the action bits.
		face.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 220, 200));
		// Cleared so the check below sees only invalidations from the moves.
		shadowOf(face).clearWasInvalidated();
		face.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 40, 280, 200));
		face.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 10, 310, 200));
		// The fingers are 120 apart at pointer down, 240 after the first move and 300 after the
		// second, with the middle fixed at 160. The expected 1.25 is 300/240, so the zoom counts
		// from the first move's spread.
		assertEquals(1.25f * scale, face.getImageMatrix().mapRadius(1), 0.01);
		assertTrue(shadowOf(face).wasInvalidated());
	}

	@Test
	public void aPlacedStickerIsInTheConfirmedLayer() throws Exception {
		StickerActivity a = start();
		a.findViewById(R.id.iv_top_confirm).performClick();
		assertEquals(201, shadowOf(a).getResultCode()); // nothing placed
		a = start();
		StickerViewContainer container = a.findViewById(R.id.sticker_container);
		add(a, 0);
		assertEquals(1, container.getChildCount());
		Bitmap sticker = BitmapFactory.decodeStream(a.getAssets().open("sticker/barrette/01.png"));
		// placed centred on the 320x470 screen; the container starts at the window's top left
		int cx = (320 - sticker.getWidth()) / 2 + sticker.getWidth() / 2;
		int cy = (470 - sticker.getHeight()) / 2 + sticker.getHeight() / 2;
		View root = a.getWindow().getDecorView();
		// Dragged through the decor view, 50 right and 40 up.
		touch(root, MotionEvent.ACTION_DOWN, cx, cy);
		touch(root, MotionEvent.ACTION_MOVE, cx + 50, cy - 40);
		touch(root, MotionEvent.ACTION_UP, cx + 50, cy - 40);

		a.findViewById(R.id.iv_top_confirm).performClick();
		assertEquals(202, shadowOf(a).getResultCode());
		float[] values = new float[9];
		((FaceView) a.findViewById(R.id.faceView)).getImageMatrix().getValues(values);
		// The photo's matrix comes back exactly, as the result's faceMatrix extra.
		assertArrayEquals(values, shadowOf(a).getResultIntent().getFloatArrayExtra("faceMatrix"), 0f);
		// The confirmed layer is handed over in this static field, as wide as the container.
		Bitmap layer = MakeupActivity.stickerBitmap;
		assertEquals(container.getWidth(), layer.getWidth());
		int want = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
		assertEquals(255, Color.alpha(want));
		// The sticker's opaque centre pixel appears at its new centre.
		assertEquals(want, layer.getPixel(cx + 50, cy - 40));
		assertEquals(0, Color.alpha(layer.getPixel(cx - 25, cy + 25))); // where it was before the move
	}

	@Test
	public void theSixthStickerIsRefusedAndADeleteRenumbersTheRest() throws Exception {
		StickerActivity a = start();
		StickerViewContainer container = a.findViewById(R.id.sticker_container);
		// Five adds, alternating the first two stickers, reach the limit. The sixth gives the
		// sticker_max toast and adds nothing.
		for (int i = 0; i < 5; i++) {
			add(a, i % 2);
		}
		add(a, 0);
		assertEquals(5, container.getChildCount());
		assertEquals(a.getString(R.string.sticker_max), ShadowToast.getTextOfLatestToast());

		View[] old = new View[5];
		for (int i = 0; i < 5; i++) {
			old[i] = container.getChildAt(i);
		}
		// the cancel handle sits on the sticker's top left corner
		Bitmap sticker = BitmapFactory.decodeStream(a.getAssets().open("sticker/barrette/01.png"));
		touch(old[1], MotionEvent.ACTION_DOWN, (320 - sticker.getWidth()) / 2, (470 - sticker.getHeight()) / 2);
		assertEquals(4, container.getChildCount());
		for (int i = 0; i < 4; i++) {
			// Order is kept with the second sticker gone, and the card ids are renumbered 0 to 3.
			assertSame(old[i < 1 ? i : i + 1], container.getChildAt(i));
			assertEquals(i, ((StickerView) container.getChildAt(i)).getCardId());
		}
	}
}
