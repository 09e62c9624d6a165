package com.nordetix.apps;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Stand-in for the cross-promotion library's LoadAndroidAppTask, which fetches the promoted app
 * list into DatabaseHelper. No server is reached: the task loads nothing and the list stays as it
 * is.
 */
public class LoadAndroidAppTask extends AsyncTask<Void, Void, Void> {
	private LoadAndroidAppTask() {
	}

	/**
	 * A new task each call, since a task runs only once.
	 */
	public static LoadAndroidAppTask getInstance(Context context) {
		return new LoadAndroidAppTask();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
