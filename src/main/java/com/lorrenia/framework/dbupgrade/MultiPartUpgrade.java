/*
 * Step for version 8: creates the MuiltiPartDBEntity table and adds eight columns to MY_RECORDINGS
 * in one transaction; any SQLException rolls back the table creation as well and is only logged.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import com.lorrenia.quasato.MuiltiPartDBEntityDao;

import org.greenrobot.greendao.database.Database;

/**
 * 增加录音分块信息表，并为 MY_RECORDINGS 增加字段
 */
class MultiPartUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            MuiltiPartDBEntityDao.createTable(db, true);
            addRecordingColumns(db);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper8", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Existing rows get NULL in every new column; IS_SAVE_LOCAL added here is what step 15 later
     * filters on to backfill draft fields, so it must exist before that step runs.
     */
    private void addRecordingColumns(Database db) {
        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"IS_SAVE_LOCAL\" INTEGER;");
        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"SONG_IMG_URL\" TEXT;");

        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"RECORDING_FILE_SIZE\" INTEGER;");
        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"LYRIC_URL\" TEXT;");

        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"HOOK_START\" INTEGER;");
        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"HOOK_END\" INTEGER;");

        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"CREATE_AT\" INTEGER;");

        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"IS_CLICKED_IN_DRAFTS\" INTEGER;");
    }
}
