package com.nordetix.makeup.util;

/**
 * The six sticker types, named as their asset folders sticker/<type>/ and the server's categories.
 */
public interface StickerData {

    String[] STICKER__TYPES = {"barrette", "crown", "earring", "flower", "glass", "hat"};
    String[] STICKER_BARRETTE = {"sticker/barrette/01.png", "sticker/barrette/02.png"};
}
