/*
 * Supplies one cell per hair colour type, each with a half-scale thumbnail read from the assets
 * folder hairColorTypes. The last five types, or all of them when there are fewer than six, show
 * the lock image while the "config" preferences flag isShared is false. One flag covers every
 * locked type. The lock keeps the image the layout gives it.
 */
package com.nordetix.makeup.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordetix.makeup.R;

import java.io.IOException;
import java.io.InputStream;

public class HairColorTypeAdapter extends BaseAdapter {
	
	private Context context;
	private String[] hairColorTypes;
	
	public HairColorTypeAdapter(Context context, String[] hairColorTypes){
		this.context = context;
		this.hairColorTypes = hairColorTypes;
	}
	public int getCount() {
		return hairColorTypes.length;
	}

	public Object getItem(int position) {
		return hairColorTypes[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = View.inflate(context, R.layout.eyeball_adapter_item, null);

		holder.iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
		holder.iv_fodder = (ImageView) view.findViewById(R.id.iv_fodder);
		
		// Hidden first so that only the trailing cells checked below can show it.
		holder.iv_lock.setVisibility(View.GONE);
		
		String filename = "hairColorTypes/" + hairColorTypes[position] + ".png";
		try {
			InputStream ips = context.getAssets().open(filename);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeStream(ips, null, opts);
			ips.close();
			holder.iv_fodder.setImageBitmap(bitmap);
			// the last five types stay locked until the app has been shared
			if(position > getCount()-6){
				// E.g. with 8 types the test is position > 2, so positions 3 to 7 read the flag.
				SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
				boolean isShared = sp.getBoolean("isShared", false);
				if(!isShared){
					holder.iv_lock.setVisibility(View.VISIBLE);
				}
			}
		} catch (IOException e) {
			// When the asset fails to open or decode, the lock check is skipped, so the cell shows
			// neither thumbnail nor lock.
			e.printStackTrace();
		}
		return view;
	}
	static class ViewHolder {
		public ImageView iv_fodder;
		public ImageView iv_lock;
	};
}
