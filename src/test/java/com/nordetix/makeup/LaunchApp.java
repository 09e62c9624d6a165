/*
 * Robolectric test that walks the app from its launcher activity. Each screen is built with the
 * intent that started it, the main looper is run and a picture is saved. The next started activity
 * then becomes the next screen, until HomeActivity shows or a timeout ends the walk.
 */
package com.nordetix.makeup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nordetix.makeup.activity.HomeActivity;
import com.nordetix.makeup.http.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -q test -Dtest=LaunchApp; its name keeps it out of the plain
 * test run): starts the activity the manifest names for MAIN/LAUNCHER as the launcher does, with
 * the content server stand-in up, follows each screen to the next until HomeActivity shows, saves
 * target/screens/NN-<screen>.png of each screen reached and prints them.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// Remembered so that the finally block stops the content server only when this test
		// started it.
		boolean serverWasUp = ContentServer.isUp();
		ContentServer.start();
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// Takes the first activity matching MAIN/LAUNCHER in the package; an empty result
			// throws and fails the test.
			ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(intent, 0).get(0).activityInfo;
			intent.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			List<String> reached = new ArrayList<>();
			while (intent != null) {
				Activity screen = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				reached.add(screen.getClass().getSimpleName());
				// The count makes the prefix, so the third screen reached is saved as
				// target/screens/03-<its class name>.png.
				save(screen, String.format("target/screens/%02d-%s.png", reached.size(), screen.getClass().getSimpleName()));
				intent = null;
				// Polls every 20 ms for up to 60 s, and skips the wait once HomeActivity shows. A
				// timeout leaves intent null, which ends the walk.
				for (long end = System.currentTimeMillis() + 60000; intent == null && !(screen instanceof HomeActivity)
						&& System.currentTimeMillis() < end; Thread.sleep(20)) {
					shadowOf(Looper.getMainLooper()).idle();
					intent = shadowOf(screen).getNextStartedActivity();
				}
			}
			System.out.println("Screens reached: " + String.join(" -> ", reached) + " (pictures in target/screens/)");
			// Passes only when the last screen reached is HomeActivity.
			assertEquals(HomeActivity.class.getSimpleName(), reached.get(reached.size() - 1));
		} finally {
			if (!serverWasUp) {
				ContentServer.stop();
			}
		}
	}

	private static void save(Activity screen, String path) throws Exception {
		View root = screen.getWindow().getDecorView();
		// Sized as the laid-out decor view; Bitmap.createBitmap throws if either size is zero.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
