/*
 * Step for version 22: adds a lowercase share_content text column to REQUEST_MESSAGE_ENTITY, the
 * table rebuilt in step 13; a rejected ALTER is rolled back and logged without stopping step 23.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 消息分享升级脚本
 */
public class RequestShareContentUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"REQUEST_MESSAGE_ENTITY\" ADD \"share_content\" TEXT;");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper22", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
