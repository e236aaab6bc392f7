package com.dravovo.mdroid.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * A database shipped in assets/databases/ (name or name.zip), copied on first open: the served
 * android-sqlite-asset-helper.
 */
public class SQLiteAssetHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
