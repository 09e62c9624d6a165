package com.nordetix.apps.update;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Stand-in for the update library's CheckUpdateTask. No update server is reached: the listener
 * hears that the check started, then that there is no update.
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, ApplicationUpdate> {
	private OnCheckUpdateStateListener mListener;

	public CheckUpdateTask(Context context, OnCheckUpdateStateListener listener, UpdateCheckMode mode) {
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		mListener.onCheckStart();
	}

	@Override
	protected ApplicationUpdate doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(ApplicationUpdate update) {
		if (update == null) {
			mListener.onNoUpdate();
		} else {
			mListener.onHasUpdate(update);
		}
	}
}
