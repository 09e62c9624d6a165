package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad: any Facebook ad, as its listeners name it.
 */
public interface Ad {
	void loadAd();

	void destroy();
}
