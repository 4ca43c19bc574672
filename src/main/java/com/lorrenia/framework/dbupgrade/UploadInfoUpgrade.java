/*
 * Step for version 17: adds the nullable UPLOAD_INFO_IN_JSON text column to MY_RECORDINGS inside a
 * transaction that is rolled back, with only a log entry, if SQLite rejects the statement.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 增加 upload info in json 字段
 */
public class UploadInfoUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"UPLOAD_INFO_IN_JSON\" TEXT;");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper17", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
