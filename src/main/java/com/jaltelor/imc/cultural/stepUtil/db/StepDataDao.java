/*
 * Stores one step total per day in a local SQLite table keyed by the date string, so saving a day
 * again overwrites its row. StepService writes through addNewData on every sensor reading. On
 * start it reads the current day back through getCurDataByDate.
 */
package com.jaltelor.imc.cultural.stepUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltelor.imc.cultural.stepUtil.bean.StepEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的每日步数, 每天一行
 */
public class StepDataDao {
    private static final String TABLE = "step";
    private final SQLiteOpenHelper mHelper;

    public StepDataDao(Context context) {
        // Uses the application context, so holding this helper does not keep an Activity or
        // Service alive.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "step.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // curDate is the primary key, which lets addNewData replace a day's row instead of
                // adding a duplicate.
                db.execSQL("CREATE TABLE " + TABLE + " (curDate TEXT PRIMARY KEY, totalSteps TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**该日期的步数, 没有则为null*/
    public StepEntity getCurDataByDate(String curDate) {
        // try-with-resources closes the cursor on every path, and the primary key means at most
        // one row can match.
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"curDate", "totalSteps"},
                "curDate=?", new String[]{curDate}, null, null, null)) {
            return cursor.moveToFirst() ? new StepEntity(cursor.getString(0), cursor.getString(1)) : null;
        }
    }

    public List<StepEntity> getAllDatas() {
        List<StepEntity> list = new ArrayList<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"curDate", "totalSteps"},
                null, null, null, null, "curDate")) {
            while (cursor.moveToNext()) {
                list.add(new StepEntity(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }

    /**新增或更新该日期的步数*/
    public void addNewData(StepEntity stepEntity) {
        ContentValues values = new ContentValues();
        values.put("curDate", stepEntity.getCurDate());
        values.put("totalSteps", stepEntity.getSteps());
        // CONFLICT_REPLACE removes any row with the same date and inserts this one, so repeated
        // saves keep only the latest total.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
