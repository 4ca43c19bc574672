/*
 * Step for version 9: adds player, start recording, chorus rule, score, grade and media type
 * columns to MY_RECORDINGS in one transaction that rolls back and logs on any SQLException.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 增加表中的 PLAYER、START_RECORDING_ID、评分等字段
 */
class RecordingPlayerUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"PLAYER\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"START_RECORDING_ID\" TEXT;");
            // SQLite accepts LONG as a type name; since it lacks INT it gets NUMERIC rather than
            // INTEGER affinity, though whole numbers still store as integers.
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"CHORUS_RULE_ID\" LONG;");

            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"SCORE\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"GRADE\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"MEDIA_TYPE\" INTEGER;");

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper9", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
