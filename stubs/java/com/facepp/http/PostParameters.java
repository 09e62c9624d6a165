package com.facepp.http;

/**
 * Stand-in for the Face++ SDK's PostParameters: holds the uploaded picture and the face ids that
 * HttpRequests hands to the local detection (see HttpRequests).
 */
public class PostParameters {
    byte[] img;
    String[] faceId;

    public PostParameters setImg(byte[] img) {
        this.img = img;
        return this;
    }

    public PostParameters setFaceId(String[] faceId) {
        this.faceId = faceId;
        return this;
    }
}
