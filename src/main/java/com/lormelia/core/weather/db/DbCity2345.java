/*
 * Looks up area_id values in the china_area table of weather2345_city.db. getCursor opens a new
 * helper, stores it in the static mDbCity and returns an open cursor. Each public lookup reads the
 * first row, closes that cursor and only then calls closeDb, because the helper must stay open
 * while the cursor is read. Both lookups print any exception and return 0.
 */
package com.lormelia.core.weather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dravovo.mdroid.sqlite.SQLiteAssetHelper;

/**
 * 2345天气城市数据库
 */
public class DbCity2345 extends SQLiteAssetHelper {
	private static final String DATABASE_NAME = "weather2345_city.db";
	private static final int DATABASE_VERSION = 1;

	public DbCity2345(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	/**
	 * Shared by getCursor and closeDb. Each getCursor call replaces it with a new helper, and
	 * closeDb sets it back to null.
	 */
	private static DbCity2345 mDbCity;

	/**
	 * The selection is added to the WHERE clause as it stands, so callers must escape any values
	 * they build into it.
	 */
	private static Cursor getCursor(Context context,String tableName,String[] projection, String selection){
		mDbCity = new DbCity2345(context,DATABASE_NAME);
		SQLiteDatabase db = mDbCity.getReadableDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		
		builder.setTables(tableName);
		builder.appendWhere(selection);
		Cursor cursor = builder.query(db, projection, null, null, null, null, null);
		return cursor;
	}
	
	private static void closeDb(){
		if(mDbCity != null){
			mDbCity.close();
			mDbCity = null;
		}
	}
	
	/**
	 * Returns area_id for a row with this name and a positive city_id. With no match, it returns 0.
	 */
	public static int getCityId(Context context, String cityName) {
		int id=0;
		try{
			String[] projection = new String[] {"area_id"};
			// sqlEscapeString wraps the name in single quotes and doubles any quote inside it, so
			// O'Ha becomes 'O''Ha'.
			String selection = "name="+DatabaseUtils.sqlEscapeString(cityName)+" and city_id>0";
			Cursor cursor = getCursor(context,"china_area", projection, selection);
	        if (cursor.moveToFirst()) {
	            id = cursor.getInt(0);
	        }
	        cursor.close();
			closeDb();
		}catch (Exception e){
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Returns area_id from the first china_area row that has this name and a city_id equal to
	 * cityId, or 0 when no row matches or the query fails.
	 */
	public static int getDistrictId(Context context,int cityId, String district) {
		int id=0;
		try{
			String[] projection = new String[] {"area_id"};
			String selection = "name="+DatabaseUtils.sqlEscapeString(district)+" and city_id="+cityId;
			Cursor cursor = getCursor(context,"china_area", projection, selection);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
			closeDb();
		}catch (Exception e){
			e.printStackTrace();
		}
		return id;
	}
	
}
