/*
 * Step for version 21: adds an integer VERSION column to MY_RECORDINGS inside a transaction; if
 * SQLite rejects it, for instance as a duplicate column, it is rolled back and only logged.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public class RecordingVersionUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VERSION\" INT;");
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.e("DBUpgradeHelper21", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
