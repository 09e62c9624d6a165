package com.nordetix.apps.update;

/**
 * Stand-in for the update library's OnCheckUpdateStateListener.
 */
public interface OnCheckUpdateStateListener {
	void onCheckStart();

	void onNoUpdate();

	void onHasUpdate(ApplicationUpdate applicationUpdate);

	void onError();
}
