package com.nordetix.ad.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the ad library's RCExitAdDialog: the exit dialog that shows an ad with an exit
 * button. No ad network is reached, so it never has an ad and is never ready to show; the caller
 * then exits directly.
 */
public class RCExitAdDialog extends Dialog {
	public static final int STYLE_FULLSCREEN = 1;

	private ExitClickListener mExitClickListener;

	public RCExitAdDialog(Context context, int style) {
		super(context);
	}

	public void setExitClickListener(ExitClickListener listener) {
		mExitClickListener = listener;
	}

	public boolean isReadyToShow() {
		return false;
	}

	public void release() {
		mExitClickListener = null;
		dismiss();
	}

	public interface ExitClickListener {
		void onClick(RCExitAdDialog exitAd);
	}
}
