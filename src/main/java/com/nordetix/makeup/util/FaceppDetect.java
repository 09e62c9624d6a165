/*
 * Asks the Face++ HTTP API for faces in a bitmap and turns its answers into pixel coordinates.
 * Both methods compress the bitmap to an in-memory JPEG, upload it with detectionDetect and read
 * the face array. The API reports positions as percentages, which are scaled by the bitmap's width
 * and height. findFaceLandmarks then makes a second request for landmarks and packs one face's eye
 * points into fixed slots of a float array. isMoreThanOneFace instead stores a box for every face
 * in the static faceRects list, which all callers share. Every call makes blocking network
 * requests.
 */
package com.nordetix.makeup.util;

import android.graphics.Bitmap;

import com.facepp.http.HttpRequests;
import com.facepp.http.PostParameters;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class FaceppDetect {
    /**
     * Holds the boxes from the last isMoreThanOneFace call that found two or more faces. It is
     * null until such a call, and calls that find fewer faces leave it unchanged.
     */
    public static ArrayList<StateFulRectF> faceRects;

    /**
     * Returns 154 floats. On success, only the eye slots written below hold pixel values and all
     * other slots stay 0. With no face, slots 0 and 1 are -3. Network and JSON errors are thrown
     * to the caller.
     */
    public static float[] findFaceLandmarks(Bitmap mImage, int mCurrentId) throws Exception {

        // Each local holds one landmark in pixels before it is copied into its slot.
        float left_eye_right_corner_x;
        float left_eye_right_corner_y;
        float left_eye_top_x;
        float left_eye_top_y;
        float left_eye_left_corner_x;
        float left_eye_left_corner_y;
        float left_eye_bottom_x;
        float left_eye_bottom_y;
        float left_eye_pupil_x;
        float left_eye_pupil_y;
        float right_eye_pupil_x;
        float right_eye_pupil_y;
        float right_eye_left_corner_x;
        float right_eye_left_corner_y;
        float right_eye_top_x;
        float right_eye_top_y;
        float right_eye_right_corner_x;
        float right_eye_right_corner_y;
        float right_eye_bottom_x;
        float right_eye_bottom_y;

        HttpRequests httpRequests = new HttpRequests("YOUR_FACEPP_API_KEY", "YOUR_FACEPP_API_SECRET", true, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        httpRequests.setHttpTimeOut(5000);
        // Encodes the image as a JPEG at quality 100. The same byte array is sent again in the
        // landmark request, so the image is encoded once but uploaded twice.
        mImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] array = stream.toByteArray();
        JSONObject result;
        System.out.println("detectionDetect start");
        result = httpRequests.detectionDetect(new PostParameters().setImg(array));
        System.out.println("detectionDetect end");

        //检测结果
        int faceCount = result.getJSONArray("face").length();
        // Holds one face_id per detected face, in the order the API returned them.
        String[] values = new String[faceCount];

        // Picks the face index, which equals mCurrentId when 0 <= mCurrentId < faceCount and
        // otherwise stays 0. For example, mCurrentId 5 with 2 faces gives 0, and mCurrentId 1 with
        // 2 faces gives 1.
        int curnetIndex = 0;

        for (int i = 0; i < faceCount; i++) {
            if (mCurrentId == i) {
                curnetIndex = i;
                break;
            }
        }

        for (int i = 0; i < faceCount; i++) {
            //收集人脸的标识
            values[i] = result.getJSONArray("face").getJSONObject(i).getString("face_id");
        }

        // Java zero-fills a new array, so every slot not written below reads as 0.
        float[] point = new float[154];
        if (faceCount >= 1) {
            System.out.println("detectionLandmark start");
            // Requests landmarks for all face ids at once; every point below is read from the
            // entry at the chosen index of the result array.
            result = httpRequests.detectionLandmark(new PostParameters().setImg(array).setFaceId(values));
            System.out.println("detectionLandmark end");


            //left eye
            left_eye_right_corner_x = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("left_eye_right_corner").getDouble("x")
                    / 100 * mImage.getWidth();
            // Coordinates come back as percentages of the image size. An x of 40.0 on an
            // 800-pixel-wide bitmap gives 40.0 / 100 * 800 = 320, and every point below uses the
            // same scaling.
            left_eye_right_corner_y = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("left_eye_right_corner").getDouble("y")
                    / 100 * mImage.getHeight();
            point[60] = left_eye_right_corner_x;
            point[61] = left_eye_right_corner_y;

            left_eye_top_x = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("left_eye_top").getDouble("x")
                    / 100 * mImage.getWidth();
            left_eye_top_y = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("left_eye_top").getDouble("y")
                    / 100 * mImage.getHeight();
            point[64] = left_eye_top_x;
            point[65] = left_eye_top_y;

            left_eye_left_corner_x = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("left_eye_left_corner").getDouble("x")
                    / 100 * mImage.getWidth();
            left_eye_left_corner_y = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("left_eye_left_corner").getDouble("y")
                    / 100 * mImage.getHeight();
            point[68] = left_eye_left_corner_x;
            point[69] = left_eye_left_corner_y;

            left_eye_bottom_x = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("left_eye_bottom").getDouble("x")
                    / 100 * mImage.getWidth();
            left_eye_bottom_y = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("left_eye_bottom").getDouble("y")
                    / 100 * mImage.getHeight();
            point[72] = left_eye_bottom_x;
            point[73] = left_eye_bottom_y;

            left_eye_pupil_x = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("left_eye_pupil").getDouble("x")
                    / 100 * mImage.getWidth();
            left_eye_pupil_y = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("left_eye_pupil").getDouble("y")
                    / 100 * mImage.getHeight();
            point[76] = left_eye_pupil_x;
            point[77] = left_eye_pupil_y;

            //right_eye
            right_eye_pupil_x = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("right_eye_pupil").getDouble("x")
                    / 100 * mImage.getWidth();
            right_eye_pupil_y = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("right_eye_pupil").getDouble("y")
                    / 100 * mImage.getHeight();
            // The left-eye points sit four slots apart, from 60 to 76. The right pupil follows at
            // 78, then the other right-eye points at 80, 84, 88 and 92, and the slots in between
            // stay 0.
            point[78] = right_eye_pupil_x;
            point[79] = right_eye_pupil_y;

            right_eye_left_corner_x = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("right_eye_left_corner").getDouble("x")
                    / 100 * mImage.getWidth();
            right_eye_left_corner_y = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("right_eye_left_corner").getDouble("y")
                    / 100 * mImage.getHeight();
            point[80] = right_eye_left_corner_x;
            point[81] = right_eye_left_corner_y;

            right_eye_top_x = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("right_eye_top").getDouble("x")
                    / 100 * mImage.getWidth();
            right_eye_top_y = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("right_eye_top").getDouble("y")
                    / 100 * mImage.getHeight();
            point[84] = right_eye_top_x;
            point[85] = right_eye_top_y;

            right_eye_right_corner_x = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("right_eye_right_corner").getDouble("x")
                    / 100 * mImage.getWidth();
            right_eye_right_corner_y = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("right_eye_right_corner").getDouble("y")
                    / 100 * mImage.getHeight();
            point[88] = right_eye_right_corner_x;
            point[89] = right_eye_right_corner_y;

            right_eye_bottom_x = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("right_eye_bottom").getDouble("x")
                    / 100 * mImage.getWidth();
            right_eye_bottom_y = (float) result.getJSONArray("result").getJSONObject(curnetIndex).getJSONObject("landmark").getJSONObject("right_eye_bottom").getDouble("y")
                    / 100 * mImage.getHeight();
            point[92] = right_eye_bottom_x;
            point[93] = right_eye_bottom_y;
        } else {
            // no face detected
            point[0] = -3;
            // The -3 in slots 0 and 1 marks that no face was found, which lets a caller tell this
            // case apart from a real result.
            point[1] = -3;
        }

        return point;
    }

    /**
     * Returns true only when the API finds two or more faces, and in that case replaces faceRects
     * with one box per face. With one face, no face or any exception, it returns false.
     */
    public static boolean isMoreThanOneFace(Bitmap mImage) {
        JSONObject result;
        float center_x = 0, center_y = 0, width = 0, height = 0;

        try {
            HttpRequests httpRequests = new HttpRequests("YOUR_FACEPP_API_KEY", "YOUR_FACEPP_API_SECRET", true,
                    false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Uses a smaller timeout value than findFaceLandmarks: 3000 here against 5000 there.
            httpRequests.setHttpTimeOut(3000);
            mImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] array = stream.toByteArray();
            result = httpRequests.detectionDetect(new PostParameters().setImg(array));

            int faceCount = result.getJSONArray("face").length();

            //大于1张脸
            if (faceCount >= 2) {
                // The new list is assigned before it is filled, so an exception inside the loop
                // leaves faceRects holding only the faces added so far.
                faceRects = new ArrayList<>();
                for (int i = 0; i < faceCount; i++) {
                    center_x = (float) result.getJSONArray("face").getJSONObject(i).getJSONObject("position").getJSONObject("center").getDouble("x");
                    center_y = (float) result.getJSONArray("face").getJSONObject(i).getJSONObject("position").getJSONObject("center").getDouble("y");
                    width = (float) result.getJSONArray("face").getJSONObject(i).getJSONObject("position").getDouble("width");
                    height = (float) result.getJSONArray("face").getJSONObject(i).getJSONObject("position").getDouble("height");

                    // Scales centre and size from percentages to pixels: x values by the bitmap
                    // width and y values by its height.
                    center_x = center_x / 100 * mImage.getWidth();
                    width = width / 100 * mImage.getWidth();
                    center_y = center_y / 100 * mImage.getHeight();
                    height = height / 100 * mImage.getHeight();
                    // Builds the box from the centre and size. For example, centre_x 500 and width
                    // 200 give left 400 and right 600.
                    float left = center_x - width / 2;
                    float top = center_y - height / 2;
                    float right = width / 2 + center_x;
                    float bootom = height / 2 + center_y;
                    // Stores the loop index i with the box, so each box carries the position of
                    // its face in the API's face array.
                    StateFulRectF face = new StateFulRectF(left, top, right, bootom, i);

                    faceRects.add(face);
                }

                return true;
            }

        } catch (Exception e) {
            // Any failure, including network and JSON errors, is printed and reported as false.
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
