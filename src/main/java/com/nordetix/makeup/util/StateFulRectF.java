/*
 * A RectF that also carries an integer face id.
 */
package com.nordetix.makeup.util;

import android.graphics.Rect;
import android.graphics.RectF;

public class StateFulRectF extends RectF {

	public void setFaceId(int faceId) {
		this.faceId = faceId;
	}

	public int getFaceId() {
		return faceId;
	}

	/**
	 * The Rect and no-argument constructors do not set this, so it keeps the int default of 0.
	 */
	public int faceId;

	public StateFulRectF(float l, float t, float r, float b, int faceId) {
		super(l, t, r, b);
		this.faceId = faceId;
	}

	public StateFulRectF(int faceId) {
		super();
		this.faceId = faceId;
	}

	public StateFulRectF(Rect r) {
		super(r);
	}

	public StateFulRectF() {
		super();
	}

}
