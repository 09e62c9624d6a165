/*
 * Supplies one cell per eye-ball type name, each showing a half-scale thumbnail read from the app
 * assets at <name>.png. Every cell is inflated from the shared eyeball item layout with its lock
 * image hidden. Among the trailing types, any whose download flag in the "config" preferences is
 * still false gets the lock image, set to the download icon, made visible.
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

public class EyeBallTypeAdapter extends BaseAdapter {
	
	private Context context;
	private String[] eyeBallTypes;
	/**
	 * Filled inside getView, and only when a trailing cell is drawn.
	 */
	private SharedPreferences sp;

	public EyeBallTypeAdapter(Context context, String[] eyeBallTypes) {
		this.context = context;
		this.eyeBallTypes = eyeBallTypes;
	}
	public int getCount() {
		return eyeBallTypes.length;
	}

	public Object getItem(int position) {
		return eyeBallTypes[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = View.inflate(context, R.layout.eyeball_adapter_item, null);

		holder.iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
		holder.iv_fodder = (ImageView) view.findViewById(R.id.iv_fodder);
		
		holder.iv_lock.setVisibility(View.GONE);
		
		String filename = eyeBallTypes[position] + ".png";
		try {
				InputStream ips = context.getAssets().open(filename);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at half width and height, e.g. a 200x200 asset becomes a 100x100 bitmap.
				opts.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeStream(ips, null, opts);
				ips.close();
				holder.iv_fodder.setImageBitmap(bitmap);

				// the last five types are locked until downloaded
				if (position > getCount() - 6) {
					// With 10 types the test above is position > 4, so positions 5 to 9 are
					// checked; with fewer than six types every position is.
					sp = context.getSharedPreferences("config",
							Context.MODE_PRIVATE);
					// Keeps the text after the last slash, e.g. "a/b" gives the key
					// "is_b_download"; with no slash, lastIndexOf returns -1 and the whole entry
					// is kept.
					String eyeType = eyeBallTypes[position].substring(eyeBallTypes[position].lastIndexOf("/")+1);
					System.out.println("EyeBallTypeAdapter eyeType" + eyeType);
					boolean isDownloaded = sp.getBoolean("is_"+eyeType+"_download", false);
					if (!isDownloaded) {
						holder.iv_lock.setImageResource(R.drawable.download);
						holder.iv_lock.setVisibility(View.VISIBLE);
					}
				}
		} catch (IOException e) {
			// A missing or unreadable asset leaves the thumbnail empty and skips the lock check,
			// so the cell shows no lock.
			e.printStackTrace();
		}
		return view;
	}

	static class ViewHolder {
		public ImageView iv_fodder;
		public ImageView iv_lock;
	};
}
