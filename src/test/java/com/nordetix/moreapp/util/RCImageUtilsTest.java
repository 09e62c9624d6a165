package com.nordetix.moreapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The photo decode every editor screen starts from: sampled, and turned upright by its EXIF. */
@RunWith(RobolectricTestRunner.class)
public class RCImageUtilsTest {

	private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

	@Test
	public void sampledAndTurnedByExifOrientation() throws Exception {
		// 400x300, left half red, right half blue, taken with the camera turned (EXIF rotate 90)
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(picture);
		canvas.clipRect(0, 0, 200, 300);
		canvas.drawColor(Color.RED);
		File file = new File(dir, "turned.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		int angle = RCImageUtils.getImageAngle(file.getPath());
		assertEquals(90, angle);
		// halved once: a quarter would be smaller than the 100x100 asked for
		Bitmap upright = RCImageUtils.decodeSampledBitmapFromFile(file.getPath(), 100, 100, angle);
		assertEquals(150, upright.getWidth());
		assertEquals(200, upright.getHeight());
		// turned clockwise: the red left side is now on top
		assertEquals(Color.RED, nearest(upright.getPixel(75, 20)));
		assertEquals(Color.BLUE, nearest(upright.getPixel(75, 180)));

		// smaller than asked for, angle 0: decoded whole, as it is
		Bitmap whole = RCImageUtils.decodeSampledBitmapFromFile(file.getPath(), 1080, 1080, 0);
		assertEquals(400, whole.getWidth());
		assertEquals(Color.RED, nearest(whole.getPixel(20, 150)));
	}

	private static int nearest(int color) {
		return Color.red(color) > Color.blue(color) ? Color.RED : Color.BLUE;
	}

	@Test
	public void unreadableFileGivesNullAndNoTurn() throws Exception {
		File text = new File(dir, "notes.jpg");
		Files.write(text.toPath(), "not a picture".getBytes());
		String missing = new File(dir, "missing.jpg").getPath();
		assertEquals(0, RCImageUtils.getImageAngle(text.getPath()));
		assertEquals(0, RCImageUtils.getImageAngle(missing));
		assertNull(RCImageUtils.decodeSampledBitmapFromFile(text.getPath(), 1080, 1080, 0));
		assertNull(RCImageUtils.decodeSampledBitmapFromFile(missing, 1080, 1080, 90));
	}
}
