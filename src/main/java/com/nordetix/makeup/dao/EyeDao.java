/*
 * Stores and reads eye records in eye_table through a database helper that each instance creates
 * for itself. addEye and addEyes open the writable database, put each record's source, path, type
 * and download timestamp into the matching columns, insert the row and close the database.
 * findByType queries rows of one type and rebuilds records from them. Each method opens and closes
 * its own connection, so no database handle stays open between calls.
 */
package com.nordetix.makeup.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetix.makeup.bean.EyeInfo;
import com.nordetix.makeup.db.MySQLiteOpenHelper;
import com.nordetix.makeup.db.util.TableUtil;

import java.util.ArrayList;
import java.util.List;

public class EyeDao {

	private MySQLiteOpenHelper dbHelper;

	public EyeDao(Context context) {
		dbHelper = new MySQLiteOpenHelper(context);
	}

	public void addEye(EyeInfo eyeInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(TableUtil.FIELD_EYE_FROM, eyeInfo.getFrom());
		values.put(TableUtil.FIELD_EYE_PATH, eyeInfo.getPath());
		values.put(TableUtil.FIELD_EYE_TYPE, eyeInfo.getType());
		values.put(TableUtil.FIELD_EYE_TIMESTEMP, eyeInfo.getDownloadTimestamp());

		db.insert(TableUtil.EYE_TABLE_NAME, null, values);
		db.close();
	}

	/**
	 * All records are inserted over one connection, one insert call each and with no transaction;
	 * an empty list opens and closes the database without writing anything.
	 */
	public void addEyes(List<EyeInfo> eyeInfoList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (EyeInfo eyeInfo : eyeInfoList) {
			ContentValues values = new ContentValues();
			values.put(TableUtil.FIELD_EYE_FROM, eyeInfo.getFrom());
			values.put(TableUtil.FIELD_EYE_PATH, eyeInfo.getPath());
			values.put(TableUtil.FIELD_EYE_TYPE, eyeInfo.getType());
			values.put(TableUtil.FIELD_EYE_TIMESTEMP, eyeInfo.getDownloadTimestamp());
			db.insert(TableUtil.EYE_TABLE_NAME, null, values);
		}
		db.close();
	}

	public List<EyeInfo> findByType(String type) {
		List<EyeInfo> eyeInfoList = new ArrayList<EyeInfo>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The type is passed as a bound selection argument rather than joined into the SQL text; a
		// null column list returns every column.
		Cursor cursor = db.query(TableUtil.EYE_TABLE_NAME, null, TableUtil.FIELD_EYE_TYPE + "=?",
				new String[] { type }, null, null, null);

		while (cursor.moveToNext()) {
			EyeInfo eyeInfo = new EyeInfo();
			// The type comes from the argument because every matched row has it; only path and
			// source are then read from the row.
			eyeInfo.setType(type);

			int columnIndexPath = cursor.getColumnIndex(TableUtil.FIELD_EYE_PATH);
			String path = cursor.getString(columnIndexPath);
			eyeInfo.setPath(path);

			int columnIndexFrom = cursor.getColumnIndex(TableUtil.FIELD_EYE_FROM);
			int from = cursor.getInt(columnIndexFrom);
			eyeInfo.setFrom(from);

			eyeInfoList.add(eyeInfo);

		}
		cursor.close();
		db.close();
		return eyeInfoList;
	}

}
