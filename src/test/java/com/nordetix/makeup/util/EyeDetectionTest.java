/*
 * Runs the native FaceDetector.FindFaceLandmarks on image files written to a temporary folder and
 * checks the float array it returns. The first two slots hold -3 when the picture has no face and
 * -1 when the file cannot be read. Otherwise slots 76 to 79 hold the two pupils, scaled by the
 * ratios passed in. OpenCV and the native library are loaded inside each test, after the file is
 * ready.
 */
package com.nordetix.makeup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.nordetix.makeup.jni.FaceDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;

/** The native detector's answers that the eye editor falls back on offline. */
@RunWith(RobolectricTestRunner.class)
public class EyeDetectionTest {
    // The astronaut's pupils in astronaut.jpg (512 x 512), read off the picture.
    private static final float LEFT_X = 203, LEFT_Y = 101, RIGHT_X = 246, RIGHT_Y = 103;

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards, so newFile and Files.copy,
     * which does not replace, never meet a leftover file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static InputStream photoStream() {
        return EyeDetectionTest.class.getResourceAsStream("/astronaut.jpg");
    }

    /** Pupils (slots 76 and 78) near the astronaut's, shifted by dx and scaled by scale. */
    private static void assertEyes(float[] p, float dx, float scale) {
        // Allows 5 pixels either way. With dx 0 and scale 0.5, the left pupil is expected near
        // (101.5, 50.5).
        assertEquals((dx + LEFT_X) * scale, p[76], 5);
        assertEquals(LEFT_Y * scale, p[77], 5);
        assertEquals((dx + RIGHT_X) * scale, p[78], 5);
        assertEquals(RIGHT_Y * scale, p[79], 5);
    }

    @Test
    public void nativeDetectorSaysWhenThereIsNoFace() throws Exception {
        // A single flat colour gives the detector no face to find.
        Bitmap plain = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(200, 170, 150));
        File file = tmp.newFile("plain.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            plain.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        loadNativeDetector();
        float[] p = FaceDetector.FindFaceLandmarks(1, 1, file.getPath());
        assertEquals(-3, p[0], 0);
        assertEquals(-3, p[1], 0);
    }

    @Test
    public void nativeDetectorFindsTheEyesOrSaysTheFileIsUnreadable() throws Exception {
        File file = new File(tmp.getRoot(), "astronaut.jpg");
        Files.copy(photoStream(), file.toPath());
        loadNativeDetector();
        assertEyes(FaceDetector.FindFaceLandmarks(0.5f, 0.5f, file.getPath()), 0, 0.5f);

        // This file is never created, so the call gets the unreadable-file answer.
        float[] p = FaceDetector.FindFaceLandmarks(1, 1, new File(tmp.getRoot(), "gone.jpg").getPath());
        assertEquals(-1, p[0], 0);
        assertEquals(-1, p[1], 0);
    }

    /** As EyeActivity.loadJniLibrary does it. */
    private static void loadNativeDetector() {
        assertTrue(OpenCVLoader.initDebug());
        System.loadLibrary("native_sample");
    }
}
