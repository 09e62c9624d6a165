package com.nordetix.makeup.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class WatermarkUtil {

	/**
	 * Draws the watermark into the canvas's bitmap, in the bottom right corner.
	 */
	public static void watermarkBitmap(Canvas canvas, Bitmap watermark) {
		canvas.drawBitmap(watermark, canvas.getWidth() - watermark.getWidth(),
				canvas.getHeight() - watermark.getHeight(), null);
	}
}
