/*
 * Step for version 19: adds a NO_SING_RATE column to MY_RECORDINGS; the FLOAT type name gives it
 * SQLite REAL affinity, existing rows read NULL, and a failure is rolled back and logged.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 增加表中的 NO_SING_RATE 字段
 */
public class NoSingRateUpgrade extends UpgradeStep{

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"NO_SING_RATE\" FLOAT;");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper19", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
