/*
 * Lists hair colour choices as ten families, a to j, each with five item codes and five matching
 * colour values. HAIR_COLOR_TYPES gives the families in order. Within a family, the code array and
 * the tone array run in parallel, so index k of HAIR_COLOR_B names the colour at index k of
 * HAIR_COLOR_TONE_B. All values are built when the interface is first used.
 */
package com.nordetix.makeup.util;

import android.graphics.Color;

public interface HairData {

    String HAIR_COLOR_TYPE_A = "a";
    String HAIR_COLOR_TYPE_B = "b";
    String HAIR_COLOR_TYPE_C = "c";
    String HAIR_COLOR_TYPE_D = "d";
    String HAIR_COLOR_TYPE_E = "e";
    String HAIR_COLOR_TYPE_F = "f";
    String HAIR_COLOR_TYPE_G = "g";
    String HAIR_COLOR_TYPE_H = "h";
    String HAIR_COLOR_TYPE_I = "i";
    String HAIR_COLOR_TYPE_J = "j";
    /**
     * The order of this array fixes each family's position. Adding a family means a new type
     * constant here plus a code array and a tone array of equal length.
     */
    String[] HAIR_COLOR_TYPES = {HAIR_COLOR_TYPE_A, HAIR_COLOR_TYPE_B, HAIR_COLOR_TYPE_C, HAIR_COLOR_TYPE_D,
            HAIR_COLOR_TYPE_E, HAIR_COLOR_TYPE_F, HAIR_COLOR_TYPE_G, HAIR_COLOR_TYPE_H, HAIR_COLOR_TYPE_I, HAIR_COLOR_TYPE_J};
    String[] HAIR_COLOR_A = {"01", "02", "03", "04", "05"};
    /**
     * Color.parseColor turns each #RRGGBB string into an opaque ARGB int, so "#eeefb9" becomes
     * 0xFFEEEFB9. A malformed string would throw when the interface is loaded.
     */
    int[] HAIR_COLOR_TONE_A = {Color.parseColor("#eeefb9"), Color.parseColor("#FCFEA5"), Color.parseColor("#f5e80c"),
            Color.parseColor("#f98406"), Color.parseColor("#edbe73")};

    String[] HAIR_COLOR_B = {"01", "02", "03", "04", "05"};
    int[] HAIR_COLOR_TONE_B = {Color.parseColor("#693b1a"), Color.parseColor("#6e3e0b"), Color.parseColor("#430a03"),
            Color.parseColor("#2e0601"), Color.parseColor("#240d04")};

    String[] HAIR_COLOR_C = {"01", "02", "03", "04", "05"};
    int[] HAIR_COLOR_TONE_C = {Color.parseColor("#760d36"), Color.parseColor("#88122e"), Color.parseColor("#a41566"),
            Color.parseColor("#c80013"), Color.parseColor("#f1286f")};

    String[] HAIR_COLOR_D = {"01", "02", "03", "04", "05"};
    /**
     * Upper-case and lower-case hex digits parse to the same values.
     */
    int[] HAIR_COLOR_TONE_D = {Color.parseColor("#090300"), Color.parseColor("#2E2C2C"), Color.parseColor("#6B6762"),
            Color.parseColor("#B0B0AF"), Color.parseColor("#f1F1F0")};

    String[] HAIR_COLOR_E = {"01", "02", "03", "04", "05"};
    int[] HAIR_COLOR_TONE_E = {Color.parseColor("#AC69F0"), Color.parseColor("#F4A3FF"), Color.parseColor("#A925D9"),
            Color.parseColor("#7C4092"), Color.parseColor("#35124F")};

    String[] HAIR_COLOR_F = {"01", "02", "03", "04", "05"};
    int[] HAIR_COLOR_TONE_F = {Color.parseColor("#00D8D1"), Color.parseColor("#00E4FF"), Color.parseColor("#1D85F9"),
            Color.parseColor("#511DF9"), Color.parseColor("#280D80")};

    String[] HAIR_COLOR_G = {"01", "02", "03", "04", "05"};
    int[] HAIR_COLOR_TONE_G = {Color.parseColor("#18F6CA"), Color.parseColor("#1CE396"), Color.parseColor("#14973F"),
            Color.parseColor("#064838"), Color.parseColor("#A4E938")};

    String[] HAIR_COLOR_H = {"01", "02", "03", "04", "05"};
    int[] HAIR_COLOR_TONE_H = {Color.parseColor("#F47864"), Color.parseColor("#FF5E5E"), Color.parseColor("#F16374"),
            Color.parseColor("#C7357A"), Color.parseColor("#6E150C")};

    String[] HAIR_COLOR_I = {"01", "02", "03", "04", "05"};
    int[] HAIR_COLOR_TONE_I = {Color.parseColor("#9CFEC6"), Color.parseColor("#9CFEF2"), Color.parseColor("#9CA1FE"),
            Color.parseColor("#FE9CF2"), Color.parseColor("#FEBA9C")};

    String[] HAIR_COLOR_J = {"01", "02", "03", "04", "05"};
    /**
     * Every family has exactly five codes and five tones, so a new tone needs a matching code at
     * the same index.
     */
    int[] HAIR_COLOR_TONE_J = {Color.parseColor("#3C124D"), Color.parseColor("#1A033E"), Color.parseColor("#035240"),
            Color.parseColor("#524B03"), Color.parseColor("#612245")};
}
