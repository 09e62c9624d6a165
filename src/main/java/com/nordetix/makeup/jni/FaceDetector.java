/*
 * Declares two native methods that take a width, a height and a string and return float arrays of
 * face data.
 */
package com.nordetix.makeup.jni;

public class FaceDetector {

    public static native float[] findMultiface(float width, float height, String bitmap, int mIndex);

    public static native float[] FindFaceLandmarks(float width, float height, String bitmap);
}
