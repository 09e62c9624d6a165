/*
 * Keeps sticker records in sticker_table, following the same pattern as the eye table access.
 * addStickers opens the writable database, inserts one row per record with its source, path, type
 * and download timestamp, then closes the database. findByType selects the rows of one type and
 * rebuilds a record for each. Every call opens and closes its own connection.
 */
package com.nordetix.makeup.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetix.makeup.bean.StickerInfo;
import com.nordetix.makeup.db.MySQLiteOpenHelper;
import com.nordetix.makeup.db.util.TableUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerDao {

	private MySQLiteOpenHelper dbHelper;

	public StickerDao(Context context) {
		dbHelper = new MySQLiteOpenHelper(context);
	}

	/**
	 * Uses one connection for the whole list and one insert per record with no transaction; an
	 * empty list writes nothing.
	 */
	public void addStickers(List<StickerInfo> stickerInfoList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (StickerInfo stickerInfo : stickerInfoList) {
			ContentValues values = new ContentValues();
			values.put(TableUtil.FIELD_STICKER_FROM, stickerInfo.getFrom());
			values.put(TableUtil.FIELD_STICKER_PATH, stickerInfo.getPath());
			values.put(TableUtil.FIELD_STICKER_TYPE, stickerInfo.getType());
			values.put(TableUtil.FIELD_STICKER_TIMESTEMP, stickerInfo.getDownloadTimestamp());
			db.insert(TableUtil.STICKER_TABLE_NAME, null, values);
		}
		db.close();
	}

	public List<StickerInfo> findByType(String type) {
		List<StickerInfo> stickerInfoList = new ArrayList<StickerInfo>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TableUtil.STICKER_TABLE_NAME, null, TableUtil.FIELD_STICKER_TYPE + "=?",
				new String[] { type }, null, null, null);

		while (cursor.moveToNext()) {
			StickerInfo stickerInfo = new StickerInfo();
			// Only type, path and source are set on each result; type is taken from the argument,
			// not the row.
			stickerInfo.setType(type);

			int columnIndexPath = cursor.getColumnIndex(TableUtil.FIELD_STICKER_PATH);
			String path = cursor.getString(columnIndexPath);
			stickerInfo.setPath(path);

			int columnIndexFrom = cursor.getColumnIndex(TableUtil.FIELD_STICKER_FROM);
			int from = cursor.getInt(columnIndexFrom);
			stickerInfo.setFrom(from);

			stickerInfoList.add(stickerInfo);

		}
		cursor.close();
		db.close();
		return stickerInfoList;
	}

}
