package org.opencv.android;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.global.opencv_imgcodecs;
import org.bytedeco.opencv.global.opencv_objdetect;

/**
 * Stand-in for the OpenCV Android SDK's OpenCVLoader. The served OpenCV Android AAR holds only
 * Android-ABI native libraries, which this host cannot load, so initDebug() loads the served desktop
 * OpenCV (org.bytedeco, the parts the detection in com.facepp.http.LocalDetector uses) and says
 * whether it loaded.
 */
public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            Loader.load(opencv_objdetect.class);
            Loader.load(opencv_imgcodecs.class);
            return true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }
}
