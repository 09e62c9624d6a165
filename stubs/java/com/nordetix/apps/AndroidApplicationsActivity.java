package com.nordetix.apps;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cross-promotion library's AndroidApplicationsActivity: a screen listing, under
 * a title, the names of the apps DatabaseHelper holds (none here, no server being reached).
 */
public class AndroidApplicationsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setId(R.id.title);
		title.setText(getTitleId());
		title.setTextSize(20);
		title.setPadding(24, 24, 24, 24);
		root.addView(title);

		List<String> names = new ArrayList<String>();
		for (AndroidApp app : DatabaseHelper.getDatabase(this).getApps()) {
			names.add(app.getAppName());
		}
		ListView list = new ListView(this);
		list.setId(R.id.lv_apps);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	protected int getTitleId() {
		return R.string.com_nordetix_android_apps_title;
	}
}
