/*
 * Sends Umeng analytics events through MobclickAgent, grouped into the nested classes Home, Share,
 * Hair, Eye and Sticker. Each nested class holds one fixed event name and a private onEvent helper
 * that forwards that name plus a label. Every public method is a one-line call that passes its own
 * literal label. Labels are not always the method name, so reports must be read by the label
 * actually sent. The classes share no state, and the methods can be called in any order.
 */
package com.nordetix.makeup.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Holds only static nested classes, so nothing is instantiated and each group is used on its own.
 */
public class EventUtil {
    /**
     * 通过友盟统计主页上的点击事件
     */
    public static class Home {
        /**
         * Event name shared by every Home label; changing it moves all these counts under a
         * different event in the reports.
         */
        private static final String EVENT_NAME = "Home";

        /**
         * Forwards to MobclickAgent.onEvent with the fixed event name and the given label; the
         * context is passed straight through and is not kept here.
         */
        private static void onEvent(Context context, String label) {
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }

        /**
         * home_more_apps
         *
         * @param context
         */
        public static void home_more_apps(Context context) {

            // The label sent is "more apps", with a space and no home_ prefix, rather than the
            // method name.
            onEvent(context, "more apps");
        }

        /**
         * home_more
         *
         * @param context
         */
        public static void home_more(Context context) {
            // Unlike home_more_apps, this label matches the method name.
            onEvent(context, "home_more");
        }

        /**
         * home_camera
         *
         * @param context
         */
        public static void home_camera(Context context) {
            onEvent(context, "home_camera");
        }

        /**
         * home_gallery
         *
         * @param context
         */
        public static void home_gallery(Context context) {
            // The label ends with a space, and that space is part of the string sent, so it is
            // counted apart from a label without it.
            onEvent(context, "home_gallery ");
        }

        /**
         * home_googleplay
         *
         * @param context
         */
        public static void home_googleplay(Context context) {
            onEvent(context, "home_googleplay");
        }

        /**
         * more_rate
         *
         * @param context
         */
        public static void more_rate(Context context) {
            onEvent(context, "more_rate");
        }

        /**
         * more_feedback
         *
         * @param context
         */
        public static void more_feedback(Context context) {
            onEvent(context, "more_feedback");
        }

        /**
         * more_update
         *
         * @param context
         */
        public static void more_update(Context context) {
            onEvent(context, "more_update");
        }

        /**
         * more_share
         *
         * @param context
         */
        public static void more_share(Context context) {
            // The trailing space is part of this label too.
            onEvent(context, "more_share ");
        }

        /**
         * more_care
         *
         * @param context
         */
        public static void more_care(Context context) {
            // As in more_share, the label ends with a space.
            onEvent(context, "more_care ");
        }

        /**
         * home_instagram
         *
         * @param context
         */
        public static void home_instagram(Context context) {
            // This label also carries a trailing space, like home_gallery.
            onEvent(context, "home_instagram ");
        }
    }

    /**
     * 通过友盟统计分享页上的点击事件
     */
    public static class Share {

        /**
         * Event name for all sharing-screen labels, which keeps their counts apart from the Home
         * ones.
         */
        private static final String EVENT_NAME = "Share";

        /**
         * Same forwarding as Home.onEvent, but under the Share event name.
         */
        private static void onEvent(Context context, String label) {
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }

        /**
         * share_save
         */
        public static void share_save(Context context) {
            onEvent(context, "share_save");
        }

        /**
         * share_Instagram
         */
        public static void share_Instagram(Context context) {
            // The label is all lower case, unlike the method name.
            onEvent(context, "share_instagram");
        }

        /**
         * share_Facebook
         */
        public static void share_Facebook(Context context) {
            onEvent(context, "share_facebook");
        }

        /**
         * share_More
         */
        public static void share_More(Context context) {
            onEvent(context, "share_more");
        }

        /**
         * 水印被点击开启 water_on
         *
         * @param context
         */
        public static void share_water_on(Context context) {
            // Sends "water_on" without the share_ prefix, while share_water_off sends a label that
            // keeps the prefix, so the two labels do not pair up by name.
            onEvent(context, "water_on");
        }

        /**
         * 水印被点击关闭 share_water_off
         *
         * @param context
         */
        public static void share_water_off(Context context) {
            // The off label keeps the share_ prefix.
            onEvent(context, "share_water_off");
        }

        /**
         * share_shape
         *
         * @param context
         */
        public static void share_shape(Context context) {
            onEvent(context, "share_shape");
        }

        /**
         * share_nocrop
         *
         * @param context
         */
        public static void share_nocrop(Context context) {
            onEvent(context, "share_nocrop");
        }

        /**
         * share_instamark
         *
         * @param context
         */
        public static void share_instamark(Context context) {
            onEvent(context, "share_instamark");
        }

        /**
         * share_beauty
         *
         * @param context
         */
        public static void share_beauty(Context context) {
            onEvent(context, "share_beauty");
        }

        /**
         * share_frame
         *
         * @param context
         */
        public static void share_frame(Context context) {
            onEvent(context, "share_frame");
        }

        /**
         * share_font
         *
         * @param context
         */
        public static void share_font(Context context) {
            onEvent(context, "share_font");
        }

        /**
         * share_photocollage
         *
         * @param context
         */
        public static void share_photocollage(Context context) {
            onEvent(context, "share_photocollage");
        }

        /**
         * share_face2face
         *
         * @param context
         */
        public static void share_face2face(Context context) {
            onEvent(context, "share_face2face");
        }
    }

    /**
     * 使用友盟统计用户使用头发功能的情况
     */
    public static class Hair {

        /**
         * Event name for hair-tool labels.
         */
        private static final String EVENT_NAME = "Hair";

        /**
         * Forwards under the Hair event name.
         */
        private static void onEvent(Context context, String label) {
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }

        /**
         * hair_add
         *
         * @param context
         */
        public static void hair_add(Context context) {
            onEvent(context, "hair_add");
        }

        /**
         * hair_eraser
         *
         * @param context
         */
        public static void hair_eraser(Context context) {
            onEvent(context, "hair_eraser");
        }

        /**
         * 标签为 "hair_color" + 颜色类型位置 + "1"
         */
        public static void hair_color(Context context, int positon) {
            // Builds the label by appending the position and then a literal 1. For example,
            // positon 3 gives "hair_color31", and positon 0 gives "hair_color01".
            onEvent(context, "hair_color" + String.valueOf(positon) + "1");
        }
    }

    /**
     * 使用友盟统计眼睛功能的使用次数
     */
    public static class Eye {
        /**
         * Event name for eye-tool labels; every public method below sends a label equal to its own
         * name.
         */
        private static final String EVENT_NAME = "Eye";

        /**
         * Forwards under the Eye event name.
         */
        private static void onEvent(Context context, String label) {
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }

        /**
         * eye_adjust
         *
         * @param context
         */
        public static void eye_adjust(Context context) {
            onEvent(context, "eye_adjust");
        }

        /**
         * eye_mode
         *
         * @param context
         */
        public static void eye_mode(Context context) {
            onEvent(context, "eye_mode");
        }

        /**
         * eye_animal
         *
         * @param context
         */
        public static void eye_animal(Context context) {
            onEvent(context, "eye_animal");
        }

        /**
         * eye_flag
         *
         * @param context
         */
        public static void eye_flag(Context context) {
            onEvent(context, "eye_flag");
        }

        /**
         * eye_flower
         *
         * @param context
         */
        public static void eye_flower(Context context) {
            onEvent(context, "eye_flower");
        }

        /**
         * eye_galaxy
         *
         * @param context
         */
        public static void eye_galaxy(Context context) {
            onEvent(context, "eye_galaxy");
        }

        /**
         * eye_pattern
         *
         * @param context
         */
        public static void eye_pattern(Context context) {
            onEvent(context, "eye_pattern");
        }

        /**
         * eye_radiate
         *
         * @param context
         */
        public static void eye_radiate(Context context) {
            onEvent(context, "eye_radiate");
        }

        /**
         * eye_shape
         *
         * @param context
         */
        public static void eye_shape(Context context) {
            onEvent(context, "eye_shape");
        }

        /**
         * eye_solidcolor
         *
         * @param context
         */
        public static void eye_solidcolor(Context context) {
            onEvent(context, "eye_solidcolor");
        }

        /**
         * eye_texture
         *
         * @param context
         */
        public static void eye_texture(Context context) {
            onEvent(context, "eye_texture");
        }

        /**
         * eye_wavepoint
         *
         * @param context
         */
        public static void eye_wavepoint(Context context) {
            onEvent(context, "eye_wavepoint");
        }
    }

    /**
     * 使用友盟统计用户使用贴纸的次数
     */
    public static class Sticker {

        /**
         * Event name for sticker labels; each label below equals its method name.
         */
        private static final String EVENT_NAME = "Sticker";

        /**
         * Forwards under the Sticker event name.
         */
        private static void onEvent(Context context, String label) {
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }

        /**
         * sticker_barrette
         */
        public static void sticker_barrette(Context context) {
            onEvent(context, "sticker_barrette");
        }

        /**
         * sticker_corwn
         *
         * @param context
         */
        public static void sticker_corwn(Context context) {
            // The label is spelled exactly like the method name, sticker_corwn.
            onEvent(context, "sticker_corwn");
        }

        /**
         * sticker_earring
         *
         * @param context
         */
        public static void sticker_earring(Context context) {
            onEvent(context, "sticker_earring");
        }

        /**
         * sticker_flower
         *
         * @param context
         */
        public static void sticker_flower(Context context) {
            onEvent(context, "sticker_flower");
        }

        /**
         * sticker_glass
         */

        public static void sticker_glass(Context context) {
            onEvent(context, "sticker_glass");
        }

        /**
         * sticker_hat
         */
        public static void sticker_hat(Context context) {
            // Adding a sticker event means adding a new method with its own literal; there is no
            // shared list of labels to update.
            onEvent(context, "sticker_hat");
        }
    }
}
