package com.facepp.http;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.global.opencv_objdetect;
import org.bytedeco.opencv.opencv_core.Mat;
import org.bytedeco.opencv.opencv_core.Rect;
import org.bytedeco.opencv.opencv_core.RectVector;
import org.bytedeco.opencv.opencv_objdetect.CascadeClassifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.bytedeco.opencv.global.opencv_imgcodecs.IMREAD_GRAYSCALE;
import static org.bytedeco.opencv.global.opencv_imgcodecs.imread;
import static org.bytedeco.opencv.global.opencv_imgproc.equalizeHist;

/**
 * Stands in for the detection behind the Face++ server (HttpRequests) and behind the native
 * detector libnative_sample (stubs/jni/native_sample.c calls findFaceLandmarks), with the served
 * desktop OpenCV: its frontal-face cascade finds the faces, and its eye cascade the eyes in the upper
 * 60% of each face. A half of a face where no eye is found gets the box where eyes sit in a face.
 */
public class LocalDetector {
    /** Face++'s names of the ten eye points, in the order eyes() gives them. */
    static final String[] EYE_POINTS = {"left_eye_left_corner", "left_eye_top", "left_eye_right_corner",
            "left_eye_bottom", "left_eye_pupil", "right_eye_left_corner", "right_eye_top",
            "right_eye_right_corner", "right_eye_bottom", "right_eye_pupil"};
    /** Where FaceppDetect puts the same points (x; y in the next slot) in its 154 floats. */
    private static final int[] SLOTS = {68, 64, 60, 72, 76, 80, 84, 88, 92, 78};

    private static CascadeClassifier faceCascade;
    private static CascadeClassifier eyeCascade;

    /**
     * Called by libnative_sample: the eyes of the largest face in the image file, in FaceppDetect's
     * 154-float layout, scaled by ratioW and ratioH; -1, -1 when the file cannot be read and -3, -3
     * when no face is found.
     */
    public static float[] findFaceLandmarks(float ratioW, float ratioH, String path) throws IOException {
        float[] point = new float[154];
        try (Mat gray = imread(path, IMREAD_GRAYSCALE)) {
            if (gray.empty()) {
                point[0] = -1;
                point[1] = -1;
                return point;
            }
            List<int[]> faces = faces(equalize(gray));
            if (faces.isEmpty()) {
                point[0] = -3;
                point[1] = -3;
                return point;
            }
            int[] largest = faces.get(0);
            for (int[] face : faces) {
                if (face[2] > largest[2]) {
                    largest = face;
                }
            }
            float[] eyes = eyes(gray, largest);
            for (int i = 0; i < SLOTS.length; i++) {
                point[SLOTS[i]] = eyes[2 * i] * ratioW;
                point[SLOTS[i] + 1] = eyes[2 * i + 1] * ratioH;
            }
        }
        return point;
    }

    static Mat equalize(Mat gray) {
        equalizeHist(gray, gray);
        return gray;
    }

    /** The faces in an equalised grey picture as {x, y, width, height}, from left to right. */
    static synchronized List<int[]> faces(Mat gray) throws IOException {
        loadCascades();
        RectVector found = new RectVector();
        faceCascade.detectMultiScale(gray, found);
        List<int[]> faces = new ArrayList<>();
        for (Rect r : found.get()) {
            faces.add(new int[] {r.x(), r.y(), r.width(), r.height()});
        }
        faces.sort((a, b) -> a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]);
        return faces;
    }

    /**
     * The ten eye points of a face found by faces(), as x, y pairs in EYE_POINTS order: the largest
     * eye box in each half of the face, its centre as the pupil, corners and lids around it.
     */
    static synchronized float[] eyes(Mat gray, int[] face) throws IOException {
        loadCascades();
        RectVector found = new RectVector();
        eyeCascade.detectMultiScale(new Mat(gray, new Rect(face[0], face[1], face[2], face[3] * 6 / 10)), found);
        int[][] boxes = {{face[2] * 12 / 100, face[3] * 22 / 100, face[2] * 29 / 100, face[3] * 29 / 100},
                {face[2] * 59 / 100, face[3] * 22 / 100, face[2] * 29 / 100, face[3] * 29 / 100}};
        boolean[] seen = new boolean[2];
        for (Rect e : found.get()) {
            int half = e.x() + e.width() / 2 < face[2] / 2 ? 0 : 1;
            if (!seen[half] || e.width() > boxes[half][2]) {
                boxes[half] = new int[] {e.x(), e.y(), e.width(), e.height()};
                seen[half] = true;
            }
        }
        float[] points = new float[20];
        for (int i = 0; i < 2; i++) {
            float x = face[0] + boxes[i][0] + boxes[i][2] / 2f;
            float y = face[1] + boxes[i][1] + boxes[i][3] / 2f;
            float dx = boxes[i][2] * 0.35f;
            float dy = boxes[i][3] * 0.14f;
            float[] eye = {x - dx, y, x, y - dy, x + dx, y, x, y + dy, x, y};
            System.arraycopy(eye, 0, points, 10 * i, 10);
        }
        return points;
    }

    private static void loadCascades() throws IOException {
        if (faceCascade == null) {
            faceCascade = cascade("haarcascade_frontalface_alt2.xml");
            eyeCascade = cascade("haarcascade_eye.xml");
        }
    }

    private static CascadeClassifier cascade(String name) throws IOException {
        return new CascadeClassifier(Loader.cacheResource(opencv_objdetect.class, "/org/bytedeco/opencv/"
                + Loader.getPlatform() + "/share/opencv4/haarcascades/" + name).getPath());
    }
}
