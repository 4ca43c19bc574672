/*
 * Step for version 11: adds five integer columns to MY_RECORDINGS for sentence counts, voice and
 * music volume and delay time. They are added in one transaction, so a failure on any of them,
 * such as an already present column, rolls back all five and is only logged; existing rows read
 * NULL in each.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 更新 MY_RECORDINGS 以增加句数、音量和延迟字段
 */
class RecordingSentenceUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {

        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"USER_SENTENCES\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VOICE_VOLUME\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"LYRIC_SENTENCES\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"MUSIC_VOLUME\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"DELAY_TIME\" INTEGER;");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper11", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
