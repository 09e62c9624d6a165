package com.nordetix.makeup.util;

/**
 * The ten eyeball (lens) types. EYEBALL_CATEGORY and EYEBALL_TYPES keep the same order, which is
 * the position order EyeActivity.onItemClick switches on; the last five are the downloadable ones.
 */
public interface EyeballData {

    String[] EYEBALL_CATEGORY = {"animal", "flag", "flower", "galaxy", "pattern", "radiate", "shape",
            "solidcolor", "texture", "wavepoint"};
    /**
     * Asset paths of the type icons without ".png"; the part after the last "/" is the type.
     */
    String[] EYEBALL_TYPES = {"eyeTypes/animal", "eyeTypes/flag", "eyeTypes/flower", "eyeTypes/galaxy",
            "eyeTypes/pattern", "eyeTypes/radiate", "eyeTypes/shape", "eyeTypes/solidcolor", "eyeTypes/texture",
            "eyeTypes/wavepoint"};
    String[] EYEBALL_ANIMAL = {"eye/animal/animal01.png", "eye/animal/animal02.png", "eye/animal/animal03.png"};
}
