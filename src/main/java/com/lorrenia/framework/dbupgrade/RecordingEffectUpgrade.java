/*
 * Step for version 4: adds seven capture and effect columns to MY_RECORDINGS, three INTEGER and
 * four TEXT, in a single transaction.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 增加特效字段
 */
class RecordingEffectUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            // An SQLException on any statement, such as a duplicate column when the step is rerun,
            // skips setTransactionSuccessful, so endTransaction rolls back every column added
            // before it.
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"RESOLUTION\" TEXT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"CAMERA_TYPE\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"TONE\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"BEAUTY\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VIDEO_FILTER\" TEXT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"AUTO_TUNE\" TEXT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"AUDIO_EFFECT\" TEXT;");

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper4", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
