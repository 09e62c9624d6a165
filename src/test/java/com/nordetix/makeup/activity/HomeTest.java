/*
 * Checks HomeActivity's entry points under Robolectric: the side menu and its feedback mail,
 * gallery picks, the camera flow and back handling. A gallery pick is copied to
 * Constant.IMAGE_TEMP_PATH and then either opens MakeupActivity or is refused with a toast. The
 * camera writes to a file that Home names under Constant.IMAGE_BASE_PATH. Each test gets a fresh
 * activity from start, and slide and pick advance the main looper so animations and background
 * copies finish before the assertions.
 */
package com.nordetix.makeup.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.nordetix.makeup.R;
import com.nordetix.makeup.util.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private HomeActivity home;

	@Before
	public void start() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private void slide() {
		// Half a second of looper time lets the menu's slide finish, so isShown reflects the end
		// state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void iconOpensTheMenuWhoseFeedbackRowWritesAnEmail() {
		View feedback = home.findViewById(R.id.ll_home_feedback);
		assertFalse(feedback.isShown());
		home.findViewById(R.id.icon).performClick();
		slide();
		assertTrue(feedback.isShown());
		feedback.performClick();
		// The feedback row starts a chooser whose wrapped intent is the mail itself.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("Makeup feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("1.0:"));
	}

	/** Picks a picture from the gallery whose bytes are given, and waits for the copy's outcome. */
	private Intent pick(final byte[] picture) throws Exception {
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The supplier makes a new stream on each open, so the picture can be read more than once.
		shadowOf(home.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
		home.findViewById(R.id.bt_grally).performClick();
		Intent get = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		// Hands back the gallery result as a successful pick of that URI.
		shadowOf(home).receiveResult(get, Activity.RESULT_OK, new Intent().setData(uri));
		// The copy finishes off the main thread. The loop idles every 20 ms until Makeup is
		// started or a toast appears, for at most 30 s, and a refusal or timeout returns null.
		long end = System.currentTimeMillis() + 30000;
		Intent next;
		while ((next = shadowOf(home).getNextStartedActivity()) == null && ShadowToast.getLatestToast() == null
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return next;
	}

	@Test
	public void aPickedPictureIsCopiedAndOpensInMakeup() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Intent makeup = pick(jpeg.toByteArray());
		assertEquals(MakeupActivity.class.getName(), makeup.getComponent().getClassName());
		String path = makeup.getStringExtra(MakeupActivity.IMAGE_PATH);
		assertTrue(path, path.startsWith(Constant.IMAGE_TEMP_PATH) && path.endsWith(".jpg"));
		// The copy must match the picked bytes exactly.
		assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void aPickedGifIsRefused() throws Exception {
		// a 1x1 GIF
		byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff,
				(byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
		// A GIF is refused: no screen starts and the unsupported-image toast shows.
		assertNull(pick(gif));
		assertEquals(home.getString(R.string.not_support_image), ShadowToast.getTextOfLatestToast());
		// The refusal comes after the copy, so a .gif file is left in the temp folder.
		assertTrue(new File(Constant.IMAGE_TEMP_PATH).listFiles((dir, name) -> name.endsWith(".gif")).length > 0);
	}

	@Test
	public void aPickThatIsNoPictureIsRefused() throws Exception {
		// Bytes that are no picture at all get the same refusal.
		assertNull(pick("not a picture".getBytes()));
		assertEquals(home.getString(R.string.not_support_image), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCameraPictureOpensInMakeup() throws Exception {
		// Registers a media provider so the content URI that Home puts in EXTRA_OUTPUT can be
		// created.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		File folder = new File(Constant.IMAGE_BASE_PATH);
		// Names present before the click, so the file Home creates is the one new .jpg.
		List<String> before = folder.exists() ? Arrays.asList(folder.list()) : Collections.emptyList();
		home.findViewById(R.id.bt_camera).performClick();
		Intent capture = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		// the camera writes its picture at the file Home named
		File[] named = folder.listFiles((dir, name) -> name.endsWith(".jpg") && !before.contains(name));
		assertEquals(1, named.length);
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// Writes a red 600x400 JPEG into that file, as the camera would.
		try (FileOutputStream out = new FileOutputStream(named[0])) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// The result carries no data, so Home must open the file it named.
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		Intent makeup = shadowOf(home).getNextStartedActivity();
		assertEquals(named[0].getPath(), makeup.getStringExtra(MakeupActivity.IMAGE_PATH));
		View shown = Robolectric.buildActivity(MakeupActivity.class, makeup).setup().get().findViewById(R.id.makeupView);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap screen = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
		shown.draw(new Canvas(screen));
		// The view's centre pixel must be red within JPEG tolerance: red above 200, green below
		// 50.
		int middle = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
		assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) < 50);
	}

	@Test
	public void backClosesTheMenuThenFinishesEveryRegisteredScreen() {
		// A second Home screen, to show that the final back finishes it too.
		Activity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.side_navigation).performClick();
		slide();
		// The first back closes the open menu without finishing.
		home.onBackPressed();
		slide();
		assertFalse(home.findViewById(R.id.ll_home_grade).isShown());
		assertFalse(home.isFinishing());
		// The second back finishes both screens.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertTrue(other.isFinishing());
	}
}
