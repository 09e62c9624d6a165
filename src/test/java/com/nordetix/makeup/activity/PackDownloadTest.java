/*
 * Runs the eye and sticker pack downloads against ContentServer, which is started once for the
 * class. The splash marks pack types whose server update time differs from the stored one. A
 * locked lens type is downloaded from EyeActivity, and a new sticker pack from the last entry of
 * StickerActivity's list. A stopped server closes the window. The download window is the app's
 * latest popup: window waits until its download button is enabled, which marks the arrival of the
 * pack's info, and waitFor idles the main looper while background work runs.
 */
package com.nordetix.makeup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordetix.makeup.MyApplication;
import com.nordetix.makeup.R;
import com.nordetix.makeup.bean.EyeInfo;
import com.nordetix.makeup.bean.StickerInfo;
import com.nordetix.makeup.dao.EyeDao;
import com.nordetix.makeup.dao.StickerDao;
import com.nordetix.makeup.http.ContentServer;
import com.nordetix.makeup.http.DownloadUtil;
import com.nordetix.makeup.util.Constant;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Eye and sticker packs downloaded from the content server (stubs/content-server). */
@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {
    /**
     * A fresh folder per test, removed afterwards. photo calls newFile with a fixed name, so it
     * can be used once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The app state the screens read, such as the new-type lists and eye points, is set on this
     * object directly.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void up() throws Exception {
        // Stopped only after all tests. serverDownClosesTheWindow stops it too and restarts it in
        // its finally block, so later tests still reach it.
        ContentServer.start();
    }

    @AfterClass
    public static void down() throws Exception {
        ContentServer.stop();
    }

    private Intent photo(Class<? extends Activity> screen) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffc8aa96);
        File file = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Both screens read the photo path from imagePath, and eyeBitmapAlpha goes along at the
        // full 255.
        return new Intent(app, screen).putExtra("imagePath", file.getPath()).putExtra("eyeBitmapAlpha", 255);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 20 ms sleep, at least 20 s in all. The last check
        // fails the test if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The download window once the pack's info has arrived (its download button enabled). */
    private PopupWindow window() throws InterruptedException {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        waitFor(() -> window.getContentView().findViewById(R.id.tv_download_now).isEnabled());
        return window;
    }

    private String text(PopupWindow window, int id) {
        return ((TextView) window.getContentView().findViewById(id)).getText().toString();
    }

    private static void assertDownloaded(String dir, String path, int from) {
        assertEquals(EyeInfo.FROM_INTERNET, from); // StickerInfo.FROM_INTERNET is the same 1
        assertEquals(new File(dir), new File(path).getParentFile());
        assertTrue(new File(path).isFile());
    }

    @Test
    public void startMarksServedPacksWhoseTimeDiffers() throws Exception {
        // Fetches radiate's current update time from the server and stores it, so radiate's stored
        // time matches and radiate must not be marked.
        long radiateTime = new DownloadUtil().download(1000, "radiate").getLong("updateTime");
        app.getSharedPreferences("config", 0).edit().putLong("eye_radiate_updateTime", radiateTime).commit();
        // The current lists are kept so the wait can test identity: it ends once the splash has
        // replaced both with new list objects.
        List<String> eyes = app.getWhichEyeTypeHasNew(), stickers = app.getWhichStickerTypeHasNew();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.isFinishing() && app.getWhichEyeTypeHasNew() != eyes
                && app.getWhichStickerTypeHasNew() != stickers);
        // Radiate is left out because its time matched.
        assertEquals(Arrays.asList("shape", "solidcolor", "texture", "wavepoint"), app.getWhichEyeTypeHasNew());
        assertEquals(Arrays.asList("glass"), app.getWhichStickerTypeHasNew());
    }

    @Test
    public void lockedLensTypeIsDownloadedAndListed() throws Exception {
        app.isDetected = true; // eyes already adjusted: the screen opens on the lens types
        app.points = new float[154];
        app.eyeballRadiusL = app.eyeballRadiusR = 20;
        Intent intent = photo(EyeActivity.class).putExtra("leftEyeballFilePath", "eye/animal/animal02.png")
                .putExtra("rightEyeballFilePath", "eye/animal/animal02.png");
        EyeActivity activity = Robolectric.buildActivity(EyeActivity.class, intent).setup().get();
        HListView hlv = activity.findViewById(R.id.hlv);

        hlv.performItemClick(null, 5, 5); // radiate, locked until downloaded
        PopupWindow window = window();
        assertEquals("RADIATE", text(window, R.id.tv_type));
        assertNotNull(((ImageView) window.getContentView().findViewById(R.id.eyeType2)).getDrawable());
        ImageView preview = window.getContentView().findViewById(R.id.iv_preview);
        // The preview loads asynchronously and shows as a bitmap once it arrives.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);

        window.getContentView().findViewById(R.id.tv_download_now).performClick();
        // A finished download closes the window, leaving its progress bar at 100.
        waitFor(() -> !window.isShowing());
        assertEquals(100, ((ProgressBar) window.getContentView().findViewById(R.id.pb_download)).getProgress());
        assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        List<EyeInfo> eyes = new EyeDao(activity).findByType("radiate");
        // The pack stores three lenses, each a file under the radiate download folder, and the
        // list now holds those three.
        assertEquals(3, eyes.size());
        for (EyeInfo eye : eyes) {
            assertDownloaded(Constant.DOWNLOAD__EYE_PATH + "/radiate", eye.getPath(), eye.getFrom());
        }
        assertEquals(3, hlv.getCount());
        // The preference is_radiate_download records that the pack is in place.
        assertTrue(activity.getSharedPreferences("config", 0).getBoolean("is_radiate_download", false));
        String zip = new File(Constant.DOWNLOAD__EYE_PATH, "radiate.zip").getCanonicalPath();
        // Reads /proc/self/fd, so this check needs Linux. No descriptor may resolve to the pack's
        // zip, so the download must have closed it.
        for (File fd : new File("/proc/self/fd").listFiles()) { // the files this process holds open
            assertFalse(zip.equals(fd.getCanonicalPath()));
        }
    }

    /**
     * Stores two bundled glass stickers and marks glass as new, as the start would. It then opens
     * the sticker screen on its glass category, so the list ends in a download entry.
     */
    private StickerActivity stickersWithNewGlassPack() throws Exception {
        List<StickerInfo> bundled = new ArrayList<StickerInfo>();
        for (String name : new String[] { "01", "02" }) { // stored at start as SplashActivity does
            StickerInfo info = new StickerInfo();
            info.setType("glass");
            info.setFrom(StickerInfo.FROM_LOCAL);
            info.setPath("sticker/glass/" + name + ".png");
            bundled.add(info);
        }
        new StickerDao(app).addStickers(bundled);
        app.setWhichStickerTypeHasNew(new ArrayList<String>(Arrays.asList("glass"))); // marked at start
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, photo(StickerActivity.class))
                .setup().get();
        activity.findViewById(R.id.iv_glass).performClick();
        return activity;
    }

    @Test
    public void newStickerPackIsDownloadedFromTheListsLastEntry() throws Exception {
        StickerActivity activity = stickersWithNewGlassPack();
        HListView hlv = activity.findViewById(R.id.hlv);
        assertEquals(3, hlv.getCount()); // two stickers and the download entry

        // Position 2, after the two stickers, is the download entry.
        hlv.performItemClick(null, 2, 2);
        PopupWindow window = window();
        assertEquals("GLASS", text(window, R.id.tv_type));
        window.getContentView().findViewById(R.id.tv_download_now).performClick();
        waitFor(() -> !window.isShowing());
        assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        List<StickerInfo> stickers = new StickerDao(activity).findByType("glass");
        // Two bundled stickers plus three downloaded, with the downloaded ones after the bundled
        // ones in stored order.
        assertEquals(5, stickers.size());
        for (StickerInfo sticker : stickers.subList(2, 5)) {
            assertDownloaded(Constant.DOWNLOAD__STICKER_PATH + "/glass", sticker.getPath(), sticker.getFrom());
        }
        assertEquals(5, hlv.getCount()); // no download entry any more

        hlv.performItemClick(null, 4, 4); // a downloaded sticker goes on the photo
        // The container holds exactly that one sticker.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.sticker_container)).getChildCount());
    }

    @Test
    public void serverDownClosesTheWindow() throws Exception {
        StickerActivity activity = stickersWithNewGlassPack();
        HListView hlv = activity.findViewById(R.id.hlv);
        hlv.performItemClick(null, 2, 2);
        PopupWindow window = window();
        // isUp must be false after stop; otherwise a server started outside the tests still
        // answers and the download would succeed.
        ContentServer.stop();
        assertFalse("a content server started outside the tests is still up; stop it", ContentServer.isUp());
        try {
            window.getContentView().findViewById(R.id.tv_download_now).performClick();
            waitFor(() -> !window.isShowing());
            assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());

            hlv.performItemClick(null, 2, 2); // the pack's info cannot be had either
            PopupWindow second = shadowOf(app).getLatestPopupWindow();
            // A new window opens and closes itself when the info request fails, and its download
            // button is never enabled.
            assertTrue(second != window && second.isShowing());
            waitFor(() -> !second.isShowing());
            assertFalse(second.getContentView().findViewById(R.id.tv_download_now).isEnabled());
            // Nothing was added: only the two bundled stickers remain.
            assertEquals(2, new StickerDao(activity).findByType("glass").size());
        } finally {
            // Restarted so later tests, and the class-level stop, find it running.
            ContentServer.start();
        }
    }
}
