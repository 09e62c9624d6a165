package com.facepp.http;

import org.bytedeco.opencv.opencv_core.Mat;
import org.json.JSONArray;
import org.json.JSONObject;

import static org.bytedeco.opencv.global.opencv_imgcodecs.IMREAD_GRAYSCALE;
import static org.bytedeco.opencv.global.opencv_imgcodecs.imdecode;

/**
 * Stand-in for the Face++ SDK's HttpRequests, with the Face++ server replaced by LocalDetector on
 * this machine. detectionDetect answers {"face":[{"face_id", "position":{"center":{x, y}, width,
 * height}}]} and detectionLandmark {"result":[{"face_id", "landmark":{left_eye_pupil:{x, y}, ...}}]}
 * (the ten eye points), all positions in percent of the uploaded picture's width and height. A face
 * id names the face's box in the picture, so the landmark call finds the eyes of the faces that the
 * detect call found in the same picture. No connection is made, so the timeout limits nothing.
 */
public class HttpRequests {
    public HttpRequests(String apiKey, String apiSecret, boolean isCN, boolean isDebug) {
    }

    public void setHttpTimeOut(int timeOut) {
    }

    public JSONObject detectionDetect(PostParameters params) throws Exception {
        try (Mat gray = picture(params)) {
            JSONArray faces = new JSONArray();
            for (int[] face : LocalDetector.faces(gray)) {
                JSONObject position = new JSONObject()
                        .put("center", point(face[0] + face[2] / 2f, face[1] + face[3] / 2f, gray))
                        .put("width", 100.0 * face[2] / gray.cols())
                        .put("height", 100.0 * face[3] / gray.rows());
                faces.put(new JSONObject().put("face_id", face[0] + "_" + face[1] + "_" + face[2] + "_" + face[3])
                        .put("position", position));
            }
            return new JSONObject().put("face", faces);
        }
    }

    public JSONObject detectionLandmark(PostParameters params) throws Exception {
        try (Mat gray = picture(params)) {
            JSONArray result = new JSONArray();
            for (String faceId : params.faceId) {
                String[] box = faceId.split("_");
                int[] face = new int[4];
                for (int i = 0; i < 4; i++) {
                    face[i] = Integer.parseInt(box[i]);
                }
                float[] eyes = LocalDetector.eyes(gray, face);
                JSONObject landmark = new JSONObject();
                for (int i = 0; i < LocalDetector.EYE_POINTS.length; i++) {
                    landmark.put(LocalDetector.EYE_POINTS[i], point(eyes[2 * i], eyes[2 * i + 1], gray));
                }
                result.put(new JSONObject().put("face_id", faceId).put("landmark", landmark));
            }
            return new JSONObject().put("result", result);
        }
    }

    /** The uploaded picture in grey, ready for LocalDetector; an undecodable upload is refused. */
    private static Mat picture(PostParameters params) {
        Mat gray = imdecode(new Mat(params.img), IMREAD_GRAYSCALE);
        if (gray.empty()) {
            throw new IllegalArgumentException("IMAGE_ERROR_UNSUPPORTED_FORMAT");
        }
        return LocalDetector.equalize(gray);
    }

    private static JSONObject point(float x, float y, Mat picture) throws Exception {
        return new JSONObject().put("x", 100.0 * x / picture.cols()).put("y", 100.0 * y / picture.rows());
    }
}
