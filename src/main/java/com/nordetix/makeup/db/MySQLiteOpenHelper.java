/*
 * Creates and versions the SQLite database makeup_db, which holds the eye, hair and sticker
 * tables. Android calls onCreate when the database file does not exist yet, and it runs each
 * create statement in order. When DATABASE_VERSION is raised above the stored version, onUpgrade
 * drops all three tables and recreates them, so every stored row is discarded.
 */
package com.nordetix.makeup.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordetix.makeup.db.util.TableUtil;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "makeup_db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * The table names are written out literally here. They must stay equal to the TableUtil names
	 * used by the DAOs and by onUpgrade, while the column names come from TableUtil.
	 */
	private String[] sqls = new String[] {

	"create table eye_table(_id integer primary key autoincrement,"
			+ TableUtil.FIELD_EYE_TYPE + " varchar, "
			+ TableUtil.FIELD_EYE_PATH + " varchar, "
			+ TableUtil.FIELD_EYE_FROM + " integer, "
			+ TableUtil.FIELD_EYE_TIMESTEMP + " long)",

	"create table hair_table(_id integer primary key autoincrement,"
			+ TableUtil.FIELD_HAIR_TYPE + " varchar, "
			+ TableUtil.FIELD_HAIR_PATH + " varchar, "
			+ TableUtil.FIELD_HAIR_FROM + " integer, "
			+ TableUtil.FIELD_HAIR_VALUE + " varchar, "
			+ TableUtil.FIELD_HAIR_TIMESTEMP + " long)",
	"create table sticker_table(_id integer primary key autoincrement,"
			+ TableUtil.FIELD_STICKER_TYPE + " varchar, "
			+ TableUtil.FIELD_STICKER_PATH + " varchar, "
			+ TableUtil.FIELD_STICKER_FROM + " integer, "
			+ TableUtil.FIELD_STICKER_TIMESTEMP + " long)", };

	public MySQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < sqls.length; i++) {
			db.execSQL(sqls[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		String sql = "DROP TABLE IF EXISTS " + TableUtil.EYE_TABLE_NAME;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TableUtil.HAIR_TABLE_NAME;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TableUtil.STICKER_TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

}
