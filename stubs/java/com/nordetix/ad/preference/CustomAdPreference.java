package com.nordetix.ad.preference;

/**
 * Stand-in for the ad library's CustomAdPreference: the show count of custom popups (AdSize.CUSTOM_POPUP).
 */
public class CustomAdPreference extends AbsAdPreference {
}
