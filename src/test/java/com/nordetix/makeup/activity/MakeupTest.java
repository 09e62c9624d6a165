/*
 * Exercises MakeupActivity on a 1080x720 JPEG of one colour. composed renders makeupView to a
 * bitmap, so the effect of an editor's result can be compared. The share helpers wait for the save
 * status text and read the media-scan broadcast to find the saved file. Editors hand their layer
 * over through a static field on MakeupActivity before their result arrives.
 */
package com.nordetix.makeup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nordetix.makeup.R;
import com.nordetix.makeup.util.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MakeupTest {

	private String photo;
	private MakeupActivity makeup;

	@Before
	public void start() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		// A single colour keeps the pixel checks independent of picture content. The size is
		// checked again on the saved file.
		Bitmap bitmap = Bitmap.createBitmap(1080, 720, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 180, 160));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		photo = file.getPath();
		makeup = Robolectric.buildActivity(MakeupActivity.class, new Intent().putExtra(MakeupActivity.IMAGE_PATH, photo))
				.setup().get();
		// Runs the work posted during setup before any test draws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Draws the view at its laid-out size into a fresh bitmap, for sameAs comparisons.
	 */
	private Bitmap composed() {
		View view = makeup.findViewById(R.id.makeupView);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void aConfirmedEditorResultIsLaidOverThePhoto() {
		Bitmap before = composed();
		makeup.findViewById(R.id.bt_hair).performClick();
		Intent hair = shadowOf(makeup).getNextStartedActivity();
		assertEquals(HairActivity.class.getName(), hair.getComponent().getClassName());
		assertEquals(photo, hair.getStringExtra(MakeupActivity.IMAGE_PATH));
		Bitmap layer = Bitmap.createBitmap(1080, 720, Bitmap.Config.ARGB_8888);
		layer.eraseColor(Color.BLUE);
		MakeupActivity.hairBitmap = layer; // as the hair editor hands it over
		// Result code 201 must leave the picture as it was, while 202 with alpha 255 must change
		// it.
		shadowOf(makeup).receiveResult(hair, 201, null);
		assertTrue(before.sameAs(composed()));
		shadowOf(makeup).receiveResult(hair, 202, new Intent().putExtra("hairBitmapAlpha", 255));
		assertFalse(before.sameAs(composed()));
	}

	/** Clicks share and waits until the share menu shows the given save status. */
	private void clickShareUntil(int saveStatus) throws Exception {
		TextView status = makeup.findViewById(R.id.save_text);
		// Cleared so that text from an earlier share cannot end the wait early.
		status.setText("");
		makeup.findViewById(R.id.iv_top_share).performClick();
		// Saving runs off the main thread, so this polls every 20 ms for up to 30 s. The assertion
		// then reports the last text.
		long end = System.currentTimeMillis() + 30000;
		while (!status.getText().toString().equals(makeup.getString(saveStatus)) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(makeup.getString(saveStatus), status.getText().toString());
	}

	/** Clicks share and waits until the share menu reports the picture saved; returns the JPEG. */
	private File share() throws Exception {
		clickShareUntil(R.string.save_success);
		// The first broadcast is the scan of the saved file. Clearing the broadcasts lets the next
		// share read its own at index 0.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		File saved = new File(scan.getData().getPath());
		// Saved pictures go straight into Constant.IMAGE_BASE_PATH.
		assertEquals(new File(Constant.IMAGE_BASE_PATH), saved.getParentFile());
		return saved;
	}

	@Test
	public void shareSavesAJpegOfThePhotoAndTheSwitchAddsTheWatermark() throws Exception {
		File file = share();
		Bitmap plain = BitmapFactory.decodeFile(file.getPath());
		assertEquals(1080, plain.getWidth());
		assertEquals(720, plain.getHeight());
		assertTrue(file.delete());
		makeup.findViewById(R.id.watermark_switch).performClick();
		Bitmap marked = BitmapFactory.decodeFile(share().getPath());
		int x = 1080 - 4;
		int y = 720 - 4;
		// Four pixels in from the bottom-right corner, the watermark lowers red by more than 40
		// below the plain save, while the top-left pixel is untouched.
		assertTrue(Color.red(marked.getPixel(x, y)) < Color.red(plain.getPixel(x, y)) - 40);
		assertEquals(plain.getPixel(10, 10), marked.getPixel(10, 10));
	}

	@Test
	public void aFailedSaveSharesNothing() throws Exception {
		File folder = new File(Constant.IMAGE_BASE_PATH), aside = new File(folder.getPath() + ".aside");
		// Moves any existing folder aside and puts a plain file at its path, so the save must
		// fail. The finally block undoes both steps in reverse order.
		assertTrue(!folder.exists() || folder.renameTo(aside));
		assertTrue(folder.createNewFile()); // a file where the folder should be: nothing can be saved
		try {
			clickShareUntil(R.string.save_fail);
			makeup.findViewById(R.id.share_more).performClick();
			// After a failed save, the more-share button starts nothing.
			assertEquals(null, shadowOf(makeup).getNextStartedActivity());
		} finally {
			assertTrue(folder.delete());
			assertTrue(!aside.exists() || aside.renameTo(folder));
		}
	}

	@Test
	public void sharingToAnAppNotInstalledSaysSo() throws Exception {
		// A successful save comes first, so the share targets have a picture to send.
		share();
		makeup.findViewById(R.id.share_to_instagram).performClick();
		assertEquals(makeup.getString(R.string.Instagram_not_installed), ShadowToast.getTextOfLatestToast());
		makeup.findViewById(R.id.share_to_facebook).performClick();
		assertEquals(makeup.getString(R.string.Facebook_not_installed), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(makeup).getNextStartedActivity());
	}
}
