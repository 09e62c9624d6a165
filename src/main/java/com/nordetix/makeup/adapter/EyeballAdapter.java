/*
 * Fills a grid with thumbnails of the eye styles of one type, each read from bundled assets or
 * from a file on disk, as chosen by the item's source value. When hasNew is set, one extra cell
 * follows the listed items and shows the type's first bundled image under a download icon. getView
 * chooses the cell kind by position. setView decodes a listed item through getInputStream, and
 * every image is decoded at half size.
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
import com.nordetix.makeup.bean.EyeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class EyeballAdapter extends BaseAdapter {
	private Context context;

	private List<EyeInfo> eyeInfos;
	/**
	 * Used only to build the asset path of the extra download cell.
	 */
	private String eyeType;
	private boolean hasNew = false;

	public EyeballAdapter(Context context, List<EyeInfo> eyeInfos,
			boolean hasNew) {
		this.context = context;
		this.eyeInfos = eyeInfos;
		// Read from the first item, so an empty list makes the constructor throw
		// IndexOutOfBoundsException.
		this.eyeType = eyeInfos.get(0).getType();
		this.hasNew = hasNew;
	}

	public int getCount() {
		// E.g. 4 items with hasNew give 5 cells, and the download cell sits at position 4.
		return hasNew ? eyeInfos.size() + 1 : eyeInfos.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the EyeInfo at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = View.inflate(context, R.layout.eyeball_adapter_item, null);

		holder.iv_fodder = (ImageView) view.findViewById(R.id.iv_fodder);
		holder.iv_download = (ImageView) view.findViewById(R.id.iv_lock);
		holder.iv_download.setVisibility(View.GONE);

		if (!hasNew) {
			EyeInfo eyeInfo = eyeInfos.get(position);
			setView(holder, eyeInfo);
		} else {
			// the extra last item offers the download
			if (position == getCount() - 1) {
				// For type T this opens "eye/T/T01.png".
				String filename = "eye/" + eyeType + "/" + eyeType + "01.png";
				InputStream ips;
				try {
					ips = context.getAssets().open(filename);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					Bitmap bitmap = BitmapFactory.decodeStream(ips, null, opts);
					ips.close();
					holder.iv_fodder.setImageBitmap(bitmap);
					holder.iv_download.setVisibility(View.VISIBLE);
					holder.iv_download.setImageResource(R.drawable.download);
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				EyeInfo eyeInfo = eyeInfos.get(position);
				setView(holder, eyeInfo);
			}
		}
		return view;
	}

	/**
	 * Any exception from opening, decoding or closing, including close on a null stream, is
	 * printed and leaves the thumbnail blank.
	 */
	private void setView(ViewHolder holder, EyeInfo eyeInfo) {

		try {

			InputStream ips = getInputStream(eyeInfo);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeStream(ips, null, opts);
			ips.close();
			holder.iv_fodder.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 0: bundled asset, 1: downloaded file
	private InputStream getInputStream(EyeInfo eyeInfo) throws IOException {
		String filename = eyeInfo.getPath();
		InputStream ips = null;
		int from = eyeInfo.getFrom();
		// A source value matching neither case leaves ips null.
		switch (from) {
		case EyeInfo.FROM_LOCAL:
			System.out.println("FROM_LOCAL");
			ips = context.getAssets().open(filename);
			break;
		case EyeInfo.FROM_INTERNET:
			System.out.println("from internet");
			// The same path field is read as a file-system path here but as an asset path in the
			// local case.
			ips = new FileInputStream(new File(filename));
			break;
		}
		return ips;
	}

	static class ViewHolder {
		public ImageView iv_fodder;
		public ImageView iv_download;
	};
}
