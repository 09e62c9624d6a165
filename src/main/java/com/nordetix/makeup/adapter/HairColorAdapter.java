/*
 * Supplies cells that show half-scale thumbnails of the colours within one hair colour type, all
 * read from the bundled assets. It reuses the shared eyeball item layout but fills only its image
 * view, and it never changes the lock image's visibility.
 */
package com.nordetix.makeup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordetix.makeup.R;

import java.io.IOException;
import java.io.InputStream;

public class HairColorAdapter extends BaseAdapter {
	private Context context;
	private String[] hairColors;
	/**
	 * Serves as both the folder name and the file-name prefix for every colour in this adapter.
	 */
	private String hairColorType;

	public HairColorAdapter(Context context, String hairColorType,
			String[] hairColors) {
		this.context = context;
		this.hairColors = hairColors;
		this.hairColorType = hairColorType;
	}

	public int getCount() {
		return hairColors.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = View.inflate(context, R.layout.eyeball_adapter_item, null);

		holder.iv_fodder = (ImageView) view.findViewById(R.id.iv_fodder);

		// E.g. type "A" with colour "01" gives "hairColor/A/A01.png".
		String filename = "hairColor/" + hairColorType + "/" + hairColorType
				+ hairColors[position] + ".png";

		InputStream ips;
		try {
			ips = context.getAssets().open(filename);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeStream(ips, null, opts);
			ips.close();
			holder.iv_fodder.setImageBitmap(bitmap);
		} catch (IOException e) {
			// A missing asset is only printed; the cell is still returned, without an image.
			e.printStackTrace();
		}
		return view;
	}

	static class ViewHolder {
		public ImageView iv_fodder;
	};
}
