/*
 * Fills a grid with half-scale sticker thumbnails of one type, each read from bundled assets or
 * from a file on disk, as chosen by the item's source value. When hasNew is set, one extra cell
 * follows the listed stickers. It shows the type's first bundled image under the sticker download
 * icon. getView chooses the cell kind by position, and setView loads a listed item through
 * getInputStream.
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
import com.nordetix.makeup.bean.StickerInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StickerAdapter extends BaseAdapter {
	private Context context;

	private List<StickerInfo> stickerInfos;
	/**
	 * Used only to build the asset path of the extra download cell.
	 */
	private String stickerType;
	private boolean hasNew = false;

	public StickerAdapter(Context context, List<StickerInfo> stickerInfos,
			boolean hasNew) {
		this.context = context;
		this.stickerInfos = stickerInfos;
		// Read from the first item, so an empty list makes the constructor throw
		// IndexOutOfBoundsException.
		this.stickerType = stickerInfos.get(0).getType();
		this.hasNew = hasNew;
	}

	public int getCount() {
		// E.g. 6 stickers with hasNew give 7 cells, and the download cell sits at position 6.
		return hasNew ? stickerInfos.size() + 1 : stickerInfos.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the StickerInfo at that position.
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
			StickerInfo stickerInfo = stickerInfos.get(position);
			setView(holder, stickerInfo);
		} else {
			// the extra last item offers the download
			if (position == getCount() - 1) {
				// For type T this opens "sticker/T/01.png"; the eye adapter instead repeats the
				// type in the file name.
				String filename = "sticker/" + stickerType + "/01.png";
				InputStream ips;
				try {
					ips = context.getAssets().open(filename);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					Bitmap bitmap = BitmapFactory.decodeStream(ips, null, opts);
					ips.close();
					holder.iv_fodder.setImageBitmap(bitmap);
					holder.iv_download.setVisibility(View.VISIBLE);
					// Uses the sticker download icon rather than the one used by the eye adapters.
					holder.iv_download
							.setImageResource(R.drawable.sticker_download);
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				StickerInfo stickerInfo = stickerInfos.get(position);
				setView(holder, stickerInfo);
			}
		}
		return view;
	}

	/**
	 * Any exception from opening, decoding or closing, including close on a null stream, is
	 * printed and leaves the thumbnail blank.
	 */
	private void setView(ViewHolder holder, StickerInfo eyeInfo) {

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
	private InputStream getInputStream(StickerInfo eyeInfo) throws IOException {
		String filename = eyeInfo.getPath();
		InputStream ips = null;
		int from = eyeInfo.getFrom();
		// A source value matching neither case leaves ips null.
		switch (from) {
		case StickerInfo.FROM_LOCAL:
			System.out.println("FROM_LOCAL");
			ips = context.getAssets().open(filename);
			break;
		case StickerInfo.FROM_INTERNET:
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
