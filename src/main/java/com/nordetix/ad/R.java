package com.nordetix.ad;

public final class R {

    public static final class id {
        public static final int facebook_native_ad_btn = 2131296268;
        public static final int facebook_native_ad_choices_container = 2131296270;
        public static final int facebook_native_ad_desc = 2131296264;
        public static final int facebook_native_ad_icon = 2131296265;
        public static final int facebook_native_ad_image = 2131296266;
        public static final int facebook_native_ad_rating = 2131296269;
        public static final int facebook_native_ad_social = 2131296267;
        public static final int facebook_native_ad_title = 2131296263;
    }

    public static final class string {
        public static final int admob_key_interstitial = 2131361853;
        public static final int facebook_key_interstitial = 2131361854;
    }
}
