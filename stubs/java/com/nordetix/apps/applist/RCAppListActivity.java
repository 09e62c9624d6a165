package com.nordetix.apps.applist;

import com.nordetix.apps.AndroidApplicationsActivity;
import com.nordetix.apps.R;

/**
 * Stand-in for the cross-promotion library's RCAppListActivity ("more apps"): the same simple list
 * of the apps DatabaseHelper holds, under its own title.
 */
public class RCAppListActivity extends AndroidApplicationsActivity {
	@Override
	protected int getTitleId() {
		return R.string.more_apps;
	}
}
