/*
 * Reads a sign's archive text from the bundled SQLite database "astro.db", opened through
 * SQLiteAssetHelper. Each lookup creates a new helper, runs one query on a readable database,
 * reads the first row, then closes the cursor and the helper.
 */
package com.lormelia.core.module.astro;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dravovo.mdroid.sqlite.SQLiteAssetHelper;

public class DbAstro extends SQLiteAssetHelper {
	private static final String DATABASE_NAME = "astro.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Holds the helper from the latest getCursor call so that closeDb can close it; each query
	 * replaces it.
	 */
	private static DbAstro mDbAstro;

	public DbAstro(Context context, String databaseName) {
		super(context, databaseName, null, DATABASE_VERSION);
	}

	private static Cursor getCursor(Context context, String TABLE_NAME,
			String[] prods, String WHERE_AND) {
		mDbAstro = new DbAstro(context, DATABASE_NAME);
		SQLiteDatabase db = mDbAstro.getReadableDatabase();
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(TABLE_NAME);
		// The WHERE text is appended as given, so callers must escape values, as
		// getAstroArchivesInfo does with sqlEscapeString.
		query.appendWhere(WHERE_AND);
		return query.query(db, prods, null, null, null, null, null);
	}

	private static void closeDb() {
		if (mDbAstro != null) {
			mDbAstro.close();
			mDbAstro = null;
		}
	}

	// 获得星座档案信息
	public static AstroDbInfo getAstroArchivesInfo(Context mContext, String astroName) {
		AstroDbInfo info = new AstroDbInfo();
		try {
			// Column "lable" is read into label. If no row matches, moveToFirst returns false and
			// getString throws. The exception is caught, and the returned AstroDbInfo keeps
			// whatever fields were set before the failure.
			Cursor cursor = getCursor(mContext, "astro", new String[]{"info", "lable", "keyword", "meet"}, "name=" + DatabaseUtils.sqlEscapeString(astroName));
			cursor.moveToFirst();
			info.info = cursor.getString(0).trim();// 信息
			info.label = cursor.getString(1).trim();// 标签
			info.keyword = cursor.getString(2).trim();// 关键词
			info.meet = cursor.getString(3).trim();// 契合
			cursor.close();
			closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

}
