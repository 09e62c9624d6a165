package com.nordetix.makeup.activity;

import android.app.Activity;
import android.os.Bundle;

import com.nordetix.makeup.MyApplication;

/**
 * Base of the app's screens: each registers itself with MyApplication, whose exit() finishes them,
 * until it is destroyed.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getApplication().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getApplication().removeActivity(this);
	}
}
