/*
 * Holds the table and column names shared by the create statements and by the DAO inserts and
 * queries. The three tables use the same column names for type, path, source and timestamp, so the
 * per-table constants hold equal strings.
 */
package com.nordetix.makeup.db.util;

public class TableUtil {

	// eye_table
	public static final String EYE_TABLE_NAME = "eye_table";

	public static final String FIELD_EYE_ID = "_id";
	public static final String FIELD_EYE_TYPE = "TYPE";
	public static final String FIELD_EYE_PATH = "PATH";
	/**
	 * The leading underscore keeps this column name from being the SQL keyword FROM, so it can
	 * appear unquoted in create statements and queries.
	 */
	public static final String FIELD_EYE_FROM = "_FROM";
	public static final String FIELD_EYE_MD5 = "_md5";
	public static final String FIELD_EYE_TIMESTEMP = "TIMESTEMP";

	// hair_table
	public static final String HAIR_TABLE_NAME = "hair_table";

	public static final String FIELD_HAIR_ID = "_id";
	public static final String FIELD_HAIR_TYPE = "TYPE";
	public static final String FIELD_HAIR_PATH = "PATH";
	public static final String FIELD_HAIR_FROM = "_FROM";
	public static final String FIELD_HAIR_VALUE = "VALUE";
	public static final String FIELD_HAIR_TIMESTEMP = "TIMESTEMP";

	// sticker_table
	public static final String STICKER_TABLE_NAME = "sticker_table";

	public static final String FIELD_STICKER_ID = "_id";
	public static final String FIELD_STICKER_TYPE = "TYPE";
	public static final String FIELD_STICKER_PATH = "PATH";
	public static final String FIELD_STICKER_FROM = "_FROM";
	public static final String FIELD_STICKER_MD5 = "_md5";
	public static final String FIELD_STICKER_TIMESTEMP = "TIMESTEMP";

}
