/*
 * Step for version 18: adds the SM_ID text column to MY_RECORDINGS and drops the HASHTAG table in
 * the same transaction, so a failed ALTER also keeps HASHTAG; IF EXISTS lets the drop pass when
 * the table is absent.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 为 recording 表增加 SM_ID 字段。
 */
public class RecordingSmIdUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"SM_ID\" TEXT;");

            // 删除 HASHTAG 表
            db.execSQL("DROP TABLE IF EXISTS \"HASHTAG\"");

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper18", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
