package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdError: an error code and message.
 */
public class AdError {
	private final int mErrorCode;
	private final String mErrorMessage;

	public AdError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
