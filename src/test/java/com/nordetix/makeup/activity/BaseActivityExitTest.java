package com.nordetix.makeup.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.nordetix.makeup.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Screens register through BaseActivity, so MyApplication.exit() finishes every one of them. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityExitTest {

	@Test
	public void exitFinishesEveryRegisteredScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File photo = new File(app.getCacheDir(), "exit.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		HairActivity hair = Robolectric.buildActivity(HairActivity.class,
				new Intent(app, HairActivity.class).putExtra("imagePath", photo.getPath())).setup().get();
		assertFalse(home.isFinishing() || hair.isFinishing());

		MyApplication.getApplication().exit();

		assertTrue(home.isFinishing());
		assertTrue(hair.isFinishing());
	}
}
