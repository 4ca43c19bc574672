/*
 * Step for version 6: adds the nullable EXTRAS text column to MY_RECORDINGS in a transaction,
 * which is rolled back with only a log entry if SQLite rejects it.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 增加表中的 EXTRAS 字段
 */
public class RecordingExtrasUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"EXTRAS\" TEXT;");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper6", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
