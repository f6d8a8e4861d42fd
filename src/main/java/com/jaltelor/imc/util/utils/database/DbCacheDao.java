/*
 * Keeps one text value per url in a single SQLite table: get reads it back, put inserts or
 * overwrites it, and deleteAll empties the table. All three go through one shared Helper, which
 * opens the database file and creates the table on first use. The constructor passes the
 * application context, so callers from different screens share the same Helper.
 */
package com.jaltelor.imc.util.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 功能描述    网络请求结果的本地缓存 (按请求地址保存最近一次的返回内容)
 */
public class DbCacheDao {

    private static final String TABLE = "cache";
    private final Helper mHelper;

    public DbCacheDao(Context context) {
        mHelper = Helper.get(context.getApplicationContext());
    }

    /**缓存的内容, 没有则为null*/
    public String get(String url) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"data"}, "url=?",
                new String[]{url}, null, null, null)) {
            // The url is the primary key, so at most one row matches; no matching row gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void put(String url, String data) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("data", data);
        // CONFLICT_REPLACE makes put an upsert: a second put for the same url replaces the earlier
        // data instead of failing on the primary key.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**清除缓存*/
    public void deleteAll() {
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    private static final class Helper extends SQLiteOpenHelper {
        private static Helper sInstance;
        private final Context mContext;

        static synchronized Helper get(Context context) {
            // A new Helper is built only when the context differs from the one the cached instance
            // holds. DbCacheDao always passes the application context, so one instance is normally
            // reused.
            if (sInstance == null || sInstance.mContext != context) {
                sInstance = new Helper(context);
            }
            return sInstance;
        }

        private Helper(Context context) {
            super(context, "imc_cache.db", null, 1);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
