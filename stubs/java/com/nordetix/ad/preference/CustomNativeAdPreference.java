package com.nordetix.ad.preference;

/**
 * Stand-in for the ad library's CustomNativeAdPreference: the show count of custom native ads (AdSize.CUSTOM_NATIVE).
 */
public class CustomNativeAdPreference extends AbsAdPreference {
}
