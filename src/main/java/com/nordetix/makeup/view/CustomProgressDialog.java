package com.nordetix.makeup.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.nordetix.makeup.R;

/**
 * A borderless busy dialog: a spinning indicator over the given message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String message) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.customprogressdialog);
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}
}
