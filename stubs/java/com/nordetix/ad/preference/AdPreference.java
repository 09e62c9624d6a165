package com.nordetix.ad.preference;

/**
 * Stand-in for the ad library's AdPreference: the show count of interstitials (AdSize.INTERSTITIAL).
 */
public class AdPreference extends AbsAdPreference {
}
