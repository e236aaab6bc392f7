/*
 * Runs lookups on the citys table of a SQLite database named citys.db, opened through the
 * SQLiteAssetHelper base class. Each static method builds a new helper, opens it for reading, runs
 * one SQLiteQueryBuilder query, then closes the cursor and the helper, so no connection is kept
 * between calls. getCityCode needs an exact name match and returns one code. getCityList needs a
 * trimmed substring match and returns CityInfo rows.
 */
package com.lormelia.core.weather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dravovo.mdroid.sqlite.SQLiteAssetHelper;
import com.lormelia.core.weather.model.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class DbCity extends SQLiteAssetHelper {
	/**
	 * Both static lookups use this name, but the constructor accepts any name.
	 */
	private static final String DATABASE_NAME = "citys.db";
	private static final int DATABASE_VERSION = 1;

	public DbCity(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}
	
	/**
	 * Returns citycode from the first row whose cityname equals the text, or 0 when no row
	 * matches. String.valueOf turns a null name into the text null. Unlike getCityList, this
	 * method throws any failure to the caller.
	 */
	public static int getCityCode(Context context,String cityName) {
		int result = 0;
		DbCity db = new DbCity(context, DATABASE_NAME);
		SQLiteDatabase db_city = db.getReadableDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String[] projection = new String[] { "citycode" };
		String table = "citys";

		builder.setTables(table);
		builder.appendWhere("cityname" + "=");
		builder.appendWhereEscapeString(String.valueOf(cityName));
		Cursor cursor = builder.query(db_city, projection, null, null, null, null, null);

		if (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return result;
	}
	
	/**
	 * Returns every row whose cityname contains the trimmed text, e.g. " Su " becomes the pattern
	 * '%Su%'. A blank name returns an empty list without opening the database. A null name throws
	 * from trim(), which runs before the try. On any exception the rows read so far are returned.
	 */
	public static List<CityInfo> getCityList(Context context,String cityName) {
		List<CityInfo> list = new ArrayList<CityInfo>();
		if(cityName.trim().equals("")){
			return list;
		}
		try {
			DbCity db = new DbCity(context, DATABASE_NAME);
			SQLiteDatabase db_city = db.getReadableDatabase();
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			String[] projection = new String[] { "citycode", "cityname", "prov" };
			String table = "citys";

			builder.setTables(table);
			builder.appendWhere("cityname" + " like ");
			builder.appendWhereEscapeString("%" + cityName.trim() + "%");
			Cursor cursor = builder.query(db_city, projection, null, null, null, null, null);

			while (cursor.moveToNext()) {
				int citycode = cursor.getInt(0);
				String name = cursor.getString(1);
				String prov = cursor.getString(2);
				CityInfo info = new CityInfo();
				info.province = prov;
				info.city = name;
				info.cityCode = citycode;
				list.add(info);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
}
