/*
 * Stands in for com.nordetix.moreapp.util.BitmapDecoder (the maker's shared utility library),
 * written from HomeActivity: copies a picked picture (content or file Uri) to a local file off the
 * main thread and reports through the caller's Handler: successWhat with the written path as obj,
 * the path ending in the picture's own type (".jpg", ".png", ".gif", ...) so a GIF can be refused,
 * or failWhat when the Uri can't be read as a picture.
 */
package com.nordetix.moreapp.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapDecoder {

	private final Context mContext;
	private final Handler mHandler;
	private final int mSuccessWhat;
	private final int mFailWhat;

	public BitmapDecoder(Context context, Handler handler, int successWhat, int failWhat) {
		mContext = context.getApplicationContext();
		mHandler = handler;
		mSuccessWhat = successWhat;
		mFailWhat = failWhat;
	}

	/** localPath is the file name without extension; the picture's type adds one. */
	public void copyBitmapFromUriAsync(final Uri uri, final String localPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = copy(uri, localPath);
				if (path == null) {
					mHandler.obtainMessage(mFailWhat).sendToTarget();
				} else {
					mHandler.obtainMessage(mSuccessWhat, path).sendToTarget();
				}
			}
		}, "BitmapDecoder").start();
	}

	/** Returns the written path, or null when the Uri holds no readable picture. */
	private String copy(Uri uri, String localPath) {
		try {
			byte[] picture;
			InputStream in = mContext.getContentResolver().openInputStream(uri);
			try {
				picture = in.readAllBytes();
			} finally {
				in.close();
			}
			String extension = pictureExtension(picture);
			if (extension == null) {
				return null;
			}
			String path = localPath + extension;
			OutputStream out = new FileOutputStream(path);
			try {
				out.write(picture);
			} finally {
				out.close();
			}
			return path;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The extension for the picture's type as its header tells, or null if it is no picture. */
	private static String pictureExtension(byte[] picture) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
		String mimeType = options.outMimeType;
		if (options.outWidth <= 0 || mimeType == null || !mimeType.startsWith("image/")) {
			return null;
		}
		String type = mimeType.substring("image/".length());
		if (type.equals("jpeg")) {
			return ".jpg";
		}
		if (type.equals("x-ms-bmp")) {
			return ".bmp";
		}
		return "." + type;
	}
}
