package com.nordetix.makeup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.nordetix.makeup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Home: where the side menu (SlidingMenu) opens, and picks that BitmapDecoder can't read. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuAndPickTest {

	private HomeActivity home;

	@Before
	public void setUp() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private int screenX(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return at[0];
	}

	@Test
	public void menuSlidesInFromTheLeftAtTwoThirdsAndSideNavigationClosesIt() {
		View grade = home.findViewById(R.id.ll_home_grade);
		View content = home.findViewById(R.id.iv_home_bg);
		int screenWidth = home.getWindow().getDecorView().getWidth();
		home.findViewById(R.id.side_navigation).performClick();
		idle(400);
		assertTrue(home.findViewById(R.id.ll_home_instagram).isShown());
		assertEquals(0, screenX(grade));
		assertEquals(screenWidth * 2 / 3, grade.getWidth(), 1);
		assertEquals(screenWidth * 2 / 3, screenX(content), 1);

		grade.performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("details?id=" + home.getPackageName()));

		home.findViewById(R.id.side_navigation).performClick();
		idle(400);
		assertFalse(home.findViewById(R.id.ll_home_instagram).isShown());
		assertEquals(0, screenX(content));
	}

	@Test
	public void aPickThatIsNoPictureOrCannotBeReadIsRefused() throws Exception {
		File text = new File(home.getCacheDir(), "notes");
		Files.write(text.toPath(), "not a picture".getBytes());
		for (File picked : new File[] { text, new File(home.getCacheDir(), "missing") }) {
			ShadowToast.reset();
			home.findViewById(R.id.bt_grally).performClick();
			Intent request = shadowOf(home).getNextStartedActivity();
			shadowOf(home).receiveResult(request, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(picked)));
			for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
				Thread.sleep(10);
				idle(10);
			}
			assertEquals(home.getString(R.string.not_support_image), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}
}
