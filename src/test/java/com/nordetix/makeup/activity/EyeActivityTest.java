/*
 * Robolectric tests of EyeActivity, driven through the screen as a user would. Each test writes a
 * JPEG photo and starts the editor with MakeupActivity's extras, then alternates inputs with
 * frame(). frame() runs posted work and draws, because EyeView maps points and paints only while
 * drawing. waitFor polls until detection, which runs off the main thread, shows a page. Eye
 * positions are checked in picture coordinates through EyeView.getPoints, and results are read
 * from the result intent and MakeupActivity.eyeBitmap.
 */
package com.nordetix.makeup.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.makeup.R;
import com.nordetix.makeup.adapter.EyeBallTypeAdapter;
import com.nordetix.makeup.bean.EyeInfo;
import com.nordetix.makeup.dao.EyeDao;
import com.nordetix.makeup.view.EyeView;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The eye editor as a user goes through it, from the photo MakeupActivity hands it. */
@RunWith(RobolectricTestRunner.class)
public class EyeActivityTest {
    // The astronaut's pupils in astronaut.jpg (512 x 512), read off the picture.
    private static final float LEFT_X = 203, LEFT_Y = 101, RIGHT_X = 246, RIGHT_Y = 103;

    /**
     * Each test's photos are created here and removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private File jpeg(Bitmap picture) throws Exception {
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so the decoded photo is close to the drawn bitmap, not
            // equal to it.
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static Bitmap astronaut() {
        return BitmapFactory.decodeStream(EyeActivityTest.class.getResourceAsStream("/astronaut.jpg"));
    }

    /** Starts the editor as MakeupActivity does, with the default lens. */
    private ActivityController<EyeActivity> start(File photo) {
        Intent intent = new Intent(app, EyeActivity.class).putExtra("imagePath", photo.getPath())
                .putExtra("leftEyeballFilePath", "eye/animal/animal02.png")
                .putExtra("rightEyeballFilePath", "eye/animal/animal02.png").putExtra("eyeBitmapAlpha", 100);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views have sizes when the test begins.
        return Robolectric.buildActivity(EyeActivity.class, intent).setup();
    }

    private EyeActivity open(File photo) {
        return start(photo).get();
    }

    private static Bitmap twoFaces() {
        // Two copies of the 512 x 512 astronaut side by side. The right face's pupils sit 512
        // pixels further right, which is the dx that assertEyes takes.
        Bitmap two = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(two);
        canvas.drawBitmap(astronaut(), 0, 0, null);
        canvas.drawBitmap(astronaut(), 512, 0, null);
        return two;
    }

    /** Runs the main looper (detection runs on other threads) until the page shows. */
    private static void waitFor(EyeActivity a, int page) throws Exception {
        View v = a.findViewById(page);
        // Polls for up to 30 s, drawing a frame every 20 ms; the assertion after the loop fails
        // the test on timeout.
        for (long end = System.currentTimeMillis() + 30000; v.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            frame(v);
        }
        assertEquals(View.VISIBLE, v.getVisibility());
    }

    /**
     * What the screen does between inputs: runs what was posted and draws a frame. Robolectric lays
     * out but never draws, and EyeView maps its points and paints the eye layer in onDraw.
     */
    private static void frame(View any) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = any.getRootView();
        // The bitmap is thrown away; drawing into it is what lets EyeView's onDraw run.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, and x and y are in the coordinates of the view
        // the event is dispatched to.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        frame(v);
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private static void click(EyeActivity a, int id) {
        a.findViewById(id).performClick();
        frame(a.findViewById(id));
    }

    /** Taps the photo at a point of the picture. */
    private static void tapPhoto(EyeView eyeView, float x, float y) {
        float[] p = {x, y};
        // Maps picture coordinates to view coordinates. For example, a matrix scaling by 2 and
        // shifting by 10 puts picture x 150 at view x 310.
        eyeView.getEyeViewMatrix().mapPoints(p);
        tap(eyeView, p[0], p[1]);
    }

    private static void tapItem(HListView list, int position) {
        View item = list.getChildAt(position);
        // The child index equals the adapter position only while the list shows its first item at
        // index 0. The tap lands at the child's centre.
        tap(list, item.getLeft() + item.getWidth() / 2f - list.getScrollX(), item.getHeight() / 2f);
    }

    /** Slider at a value: the bottom is 0, the top 100. */
    private static void slide(EyeActivity a, int progress) {
        View slider = a.findViewById(R.id.vsb_eyeball_adjust);
        // y is the slider's share from the top plus half a pixel. For 80, y is 0.2 of the height
        // plus 0.5, so VerticalSeekBar's max - (int)(max * y / height) gives 100 - 20 = 80.
        // Without the half pixel, a value just under 20 would truncate to 19 and give 81.
        tap(slider, slider.getWidth() / 2f, slider.getHeight() * (100 - progress) / 100f + 0.5f);
    }

    private static int inked(Bitmap layer) {
        int n = 0;
        for (int y = 0; y < layer.getHeight(); y++) {
            for (int x = 0; x < layer.getWidth(); x++) {
                // Counts pixels that are not fully transparent.
                n += Color.alpha(layer.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return n;
    }

    private static void assertEyes(EyeActivity a, float dx) {
        float[] p = ((EyeView) a.findViewById(R.id.eyeView)).getPoints();
        // Indices 76 and 77 hold the left pupil and 78 and 79 the right one, each checked within 6
        // pixels.
        assertEquals(dx + LEFT_X, p[76], 6);
        assertEquals(LEFT_Y, p[77], 6);
        assertEquals(dx + RIGHT_X, p[78], 6);
        assertEquals(RIGHT_Y, p[79], 6);
    }

    @Test
    public void markedEyesWithAChosenLensConfirmTheEyeLayer() throws Exception {
        List<EyeInfo> catalogue = new ArrayList<>(); // as the splash stores the bundled lenses
        for (String name : app.getAssets().list("eye/animal")) {
            EyeInfo info = new EyeInfo();
            info.setType("animal");
            // Each row keeps its asset path, so the lens taps later return those paths.
            info.setPath("eye/animal/" + name);
            catalogue.add(info);
        }
        new EyeDao(app).addEyes(catalogue);
        Bitmap plain = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A flat colour with no face, so detection fails and the mark-the-eyes page shows.
        plain.eraseColor(Color.rgb(200, 170, 150));
        File photo = jpeg(plain);

        EyeActivity a = open(photo);
        waitFor(a, R.id.ll_sel_eye); // no face: the user marks the eyes
        assertEquals(app.getString(R.string.no_face_found), ShadowToast.getTextOfLatestToast());
        EyeView eyeView = a.findViewById(R.id.eyeView);
        tapPhoto(eyeView, 250, 130); // right to left: the left eye is the one further left
        tapPhoto(eyeView, 150, 130);
        click(a, R.id.bt_sel_eye_next);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_adjust_eye).getVisibility());
        // A copy of the marked points, compared at the end with what a reopened editor restores.
        float[] marked = eyeView.getPoints().clone();
        // The tap at picture x 150 became the left pupil and the one at 250 the right, though they
        // were tapped the other way round.
        assertEquals(150, marked[76], 0.5);
        assertEquals(250, marked[78], 0.5);
        for (int i = 0; i < 4; i++) { // outline, eyeball (made larger), right outline, right eyeball
            click(a, R.id.bt_adjust_eye_next);
            if (eyeView.getEyeMode() == EyeView.EyeMode.LEFT_EYE_CENTER) {
                float radius = eyeView.getEyeballRadiusL();
                slide(a, 80);
                // Sliding to 80 makes the left eyeball radius 1.6 times what it was when its step
                // opened, within 1 pixel.
                assertEquals(radius * 1.6f, eyeView.getEyeballRadiusL(), 1);
            }
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_eye_edit).getVisibility());

        HListView list = a.findViewById(R.id.hlv);
        tapItem(list, 0); // animal
        // Item 2 of the animal lenses; with the style not yet changed, it applies to both eyes.
        tapItem(list, 2); // both eyes get animal03
        click(a, R.id.bt_eye_edit_style);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // From here lens taps change the left eye only, so the right eye keeps animal03.
        popup.findViewById(R.id.mode_left).performClick();
        tapItem(list, 0); // only the left eye gets animal01
        // 60 on the slider becomes the alpha 255 * 60 / 100 = 153 checked in the result.
        slide(a, 60); // lens alpha
        click(a, R.id.iv_up);
        // iv_up returned the list to the lens types.
        assertTrue(list.getAdapter() instanceof EyeBallTypeAdapter);
        click(a, R.id.bt_eye_edit_adjust); // fine-tune: through the adjust pages again
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_adjust_eye).getVisibility());
        for (int i = 0; i < 4; i++) {
            click(a, R.id.bt_adjust_eye_next);
        }
        click(a, R.id.iv_top_confirm);
        ShadowActivity result = shadowOf(a);
        // 202 is the code a confirm leaves; stepping back out of the editor leaves 201 instead.
        assertEquals(202, result.getResultCode());
        Intent data = result.getResultIntent();
        assertEquals("eye/animal/animal01.png", data.getStringExtra("leftEyeballFilePath"));
        assertEquals("eye/animal/animal03.png", data.getStringExtra("rightEyeballFilePath"));
        assertEquals(153, data.getIntExtra("eyeBitmapAlpha", 0));
        // The view matrix travels as its nine values.
        assertEquals(9, data.getFloatArrayExtra("eyeViewMatrix").length);
        assertTrue(inked(MakeupActivity.eyeBitmap) > 200);

        // Opening it again on this photo skips detection: the edit page with the marked eyes.
        Intent again = new Intent(app, EyeActivity.class).putExtras(data).putExtra("imagePath", photo.getPath());
        EyeActivity b = Robolectric.buildActivity(EyeActivity.class, again).setup().get();
        assertEquals(View.VISIBLE, b.findViewById(R.id.rl_eye_edit).getVisibility());
        float[] restored = ((EyeView) b.findViewById(R.id.eyeView)).getPoints();
        // Restored to within 0.01, so the marked points come back as they were.
        assertEquals(marked[76], restored[76], 0.01);
        assertEquals(marked[78], restored[78], 0.01);
    }

    @Test
    public void previousStepsBackThroughTheAdjustPagesAndLeaves() throws Exception {
        EyeActivity a = open(jpeg(astronaut()));
        waitFor(a, R.id.ll_adjust_eye);
        EyeView eyeView = a.findViewById(R.id.eyeView);
        View slider = a.findViewById(R.id.ll_vsb_eyeball_adjust);
        for (int i = 0; i < 3; i++) {
            click(a, R.id.bt_adjust_eye_next);
        }
        // The modes each previous click must reach, in order, from the page that three next clicks
        // opened.
        EyeView.EyeMode[] back = {EyeView.EyeMode.RIGHT_EYE, EyeView.EyeMode.LEFT_EYE_CENTER, EyeView.EyeMode.LEFT_EYE};
        for (EyeView.EyeMode mode : back) {
            // Each step must change the mode, not find it already there.
            assertNotEquals(mode, eyeView.getEyeMode());
            click(a, R.id.bt_adjust_eye_pre);
            assertEquals(mode, eyeView.getEyeMode());
            // the size slider shows on the eyeball steps only
            assertEquals(mode == EyeView.EyeMode.LEFT_EYE_CENTER ? View.VISIBLE : View.GONE, slider.getVisibility());
        }
        float[] pupil = {eyeView.getPoints()[76], eyeView.getPoints()[77]}; // left eye framed in the middle
        eyeView.getEyeViewMatrix().mapPoints(pupil);
        // After stepping back to the left outline, the left pupil is centred horizontally in the
        // view, within 1 pixel.
        assertEquals(eyeView.getWidth() / 2f, pupil[0], 1);
        click(a, R.id.bt_adjust_eye_pre);
        // One more previous on the first page finishes the editor with result code 201.
        assertTrue(a.isFinishing());
        assertEquals(201, shadowOf(a).getResultCode());
    }

    @Test
    public void onePhotoOpensTheAdjustPageAtItsEyes() throws Exception {
        EyeActivity a = open(jpeg(astronaut()));
        waitFor(a, R.id.ll_adjust_eye);
        assertEyes(a, 0);
        for (Thread t : Thread.getAllStackTraces().keySet()) { // and the detection's thread ends
            // Threads are picked out by an EyeActivity inner-class frame on their stack; each gets
            // 5 s to end.
            if (Arrays.toString(t.getStackTrace()).contains(EyeActivity.class.getName() + "$")) {
                t.join(5000);
                assertFalse(t.isAlive());
            }
        }
    }

    @Test
    public void twoFacesAskForOneThenFindTheChosenFacesEyes() throws Exception {
        EyeActivity a = open(jpeg(twoFaces()));
        waitFor(a, R.id.ll_sel_face_tip);
        // Taps between the right face's pupils, 20 pixels below them, at picture point (736.5,
        // 121).
        tapPhoto((EyeView) a.findViewById(R.id.eyeView), 512 + (LEFT_X + RIGHT_X) / 2, LEFT_Y + 20);
        waitFor(a, R.id.ll_adjust_eye);
        assertEyes(a, 512);
    }

    @Test
    public void aChosenFaceWithoutEyesFoundLetsTheUserMarkThem() throws Exception {
        EyeActivity a = open(jpeg(twoFaces()));
        waitFor(a, R.id.ll_sel_face_tip);
        Field image = EyeActivity.class.getDeclaredField("mImage"); // the chosen face is not found again
        image.setAccessible(true);
        // With a blank image swapped in by reflection, the detection after the face tap finds no
        // eyes.
        image.set(a, Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888));
        tapPhoto((EyeView) a.findViewById(R.id.eyeView), 512 + (LEFT_X + RIGHT_X) / 2, LEFT_Y + 20);
        waitFor(a, R.id.ll_sel_eye);
        assertEquals(app.getString(R.string.no_face_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileDetectingDropsTheLateResults() throws Exception {
        ActivityController<EyeActivity> editor = start(jpeg(astronaut()));
        // The editor is torn down at once, while detection may still be running.
        editor.pause().stop().destroy();
        // Three seconds of looper runs let any late detection message arrive; the test fails only
        // if one throws.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle(); // throws what the detection's messages throw
        }
    }

    @Test
    public void offlineTheNativeDetectorFindsTheEyes() throws Exception {
        // With no active network, the eyes must still be found at the astronaut's pupils.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EyeActivity a = open(jpeg(astronaut()));
        waitFor(a, R.id.ll_adjust_eye);
        assertEyes(a, 0);
    }
}
