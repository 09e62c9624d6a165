/*
 * Integer codes for the eye and sticker content categories.
 */
package com.nordetix.makeup.http;

public interface Category {
	/**
	 * 眼睛类别
	 */
	public static final int CATEGORY_EYE = 1000;
	public static final int CATEGORY_STICKER = 3000;
}
