package com.nordetix.ad.preference;

/**
 * Stand-in for the ad library's NoControllCustomNativeAdPreference: the show count of custom native ads shown in no set order (AdSize.NO_CONTROLL_CUSTOM_NATIVE).
 */
public class NoControllCustomNativeAdPreference extends AbsAdPreference {
}
