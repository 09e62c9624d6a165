/*
 * Holds app-wide constants: folders under the external storage root, a maximum image size, integer
 * request and result codes, and app identifiers.
 */
package com.nordetix.makeup.util;

import android.os.Environment;

public interface Constant {
    /**
     * These paths are built once, when the interface is first used. The temp and download folders
     * all sit inside this makeup folder.
     */
    String IMAGE_BASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/makeup/";
    String IMAGE_TEMP_PATH = Environment.getExternalStorageDirectory().getPath() + "/makeup/.temp";
    String DOWNLOAD__EYE_PATH = IMAGE_BASE_PATH + ".download/eye";
    String DOWNLOAD__STICKER_PATH = IMAGE_BASE_PATH + ".download/sticker";
    //get image max size
    int IMAGE_SIZE = 1080;
    /**
     * Request and result codes are plain ints, so each must stay distinct for results to be told
     * apart.
     */
    int REQUEST_CODE_SHARE = 10;
    //hair
    int HAIR_REQUEST = 200;
    // sticker
    int STICKER_REQUEST = 300;
    // eye
    int EYE_REQUEST = 400;

    int HOME_CAMERA_REQUEST = 150;

    int HOME_GRALLY_REQUEST = 151;
    int BACK_HOME = 202;
    int ONLY_BACK_HOME = 201;
    String FLURRY_KEY = "YOUR_FLURRY_KEY";

    int APPID=10075;
}
