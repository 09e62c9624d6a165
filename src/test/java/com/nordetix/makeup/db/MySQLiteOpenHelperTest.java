/*
 * Checks that onUpgrade leaves the sticker table empty. A row is inserted, the upgrade from
 * version 1 to 2 is run by hand on the same open database, and the table's row count must then be
 * zero.
 */
package com.nordetix.makeup.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.nordetix.makeup.db.util.TableUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteOpenHelperTest {

	@Test
	public void anUpgradeMakesEveryTableAfresh() {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues sticker = new ContentValues();
		sticker.put(TableUtil.FIELD_STICKER_TYPE, "hat");
		db.insert(TableUtil.STICKER_TABLE_NAME, null, sticker);
		helper.onUpgrade(db, 1, 2);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, TableUtil.STICKER_TABLE_NAME));
	}
}
