package com.nordetix.ad.preference;

/**
 * Stand-in for the ad library's FBNativeAdHomePreference: the show count of the home page's Facebook native ad (AdSize.FACEBOOK_NATIVE_HOME).
 */
public class FBNativeAdHomePreference extends AbsAdPreference {
}
