/*
 * Step for version 20: adds VOICE_START_TIME and VOICE_END_TIME integer columns and
 * HAS_VOICE_FIRST_FEW_SENTENCES to MY_RECORDINGS as one transaction. BOOLEAN is not a native
 * SQLite type, so that column gets NUMERIC affinity; all three read NULL for existing rows.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 更新 MY_RECORDINGS 以增加人声起止时间和 HAS_VOICE_FIRST_FEW_SENTENCES 字段
 */
public class RecordingVoiceTimeUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VOICE_START_TIME\" INT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VOICE_END_TIME\" INT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"HAS_VOICE_FIRST_FEW_SENTENCES\" BOOLEAN;");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper20", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
