package com.nordetix.ad.preference;

/**
 * Stand-in for the ad library's FacebookFullScreenAdPreference: the show count of Facebook full-screen ads (AdSize.FACEBOOK_FULL_SCREEN).
 */
public class FacebookFullScreenAdPreference extends AbsAdPreference {
}
