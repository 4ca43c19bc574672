/*
 * Step for version 23, the last in the chain: adds LYRIC_START and LYRIC_END integer columns to
 * MY_RECORDINGS together, so if either ALTER fails both are rolled back and the error is only
 * logged.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 增加歌词演唱范围字段
 */
public class LyricRangeUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {

        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"LYRIC_START\" INT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"LYRIC_END\" INT;");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper23", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
