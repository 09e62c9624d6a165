/*
 * Runs SplashActivity twice on the same app data. Each run must show for at least 1.5 s, start
 * HomeActivity and finish. Afterwards the database must hold one row per bundled eye and sticker
 * asset, so a second start stores nothing again.
 */
package com.nordetix.makeup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.nordetix.makeup.db.MySQLiteOpenHelper;
import com.nordetix.makeup.db.util.TableUtil;
import com.nordetix.makeup.util.EyeballData;
import com.nordetix.makeup.util.StickerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Idles the main looper until the activity has started another one (background work included). */
	static Intent nextStarted(Activity activity, long timeoutMs) throws InterruptedException {
		// Idles every 20 ms until a started intent appears or timeoutMs passes, and returns null
		// on timeout.
		long end = System.currentTimeMillis() + timeoutMs;
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return next;
	}

	@Test
	public void splashOpensHomeAndStoresTheCatalogueOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Counts the asset files of every eye and sticker category, which is the number of rows
		// the stored catalogue should yield.
		int assets = 0;
		for (String type : EyeballData.EYEBALL_CATEGORY) {
			assets += app.getAssets().list("eye/" + type).length;
		}
		for (String type : StickerData.STICKER__TYPES) {
			assets += app.getAssets().list("sticker/" + type).length;
		}
		for (int start = 0; start < 2; start++) {
			long t0 = System.currentTimeMillis();
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent next = nextStarted(splash, 60000);
			assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
			// At least 1500 ms of real time pass before Home is started.
			assertTrue(System.currentTimeMillis() - t0 >= 1500);
			for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
				Thread.sleep(10); // the splash's timer thread finishes it right after starting Home
			}
			assertTrue(splash.isFinishing());
			// Opens Home from the splash's intent, as the app would, before the next start.
			Robolectric.buildActivity(HomeActivity.class, next).setup();
		}
		SQLiteDatabase db = new MySQLiteOpenHelper(app).getReadableDatabase();
		// Two starts still give one row per asset, and one known path is stored only once.
		assertEquals(assets, DatabaseUtils.queryNumEntries(db, TableUtil.EYE_TABLE_NAME) + DatabaseUtils.queryNumEntries(db, TableUtil.STICKER_TABLE_NAME));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, TableUtil.EYE_TABLE_NAME, TableUtil.FIELD_EYE_PATH + "=?", new String[] {"eye/animal/animal02.png"}));
	}
}
