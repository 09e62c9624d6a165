package com.nordetix.ad.preference;

/**
 * Stand-in for the ad library's FBNativeAdSharePreference: the show count of the share page's Facebook native ad (AdSize.FACEBOOK_NATIVE_SHARE).
 */
public class FBNativeAdSharePreference extends AbsAdPreference {
}
