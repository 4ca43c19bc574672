/*
 * Step for version 10: creates the REQUEST_MESSAGE_ENTITY table via its DAO in a transaction; step
 * 13 later rebuilds this table and step 22 adds a column to it.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import com.lorrenia.quasato.RequestMessageEntityDao;

import org.greenrobot.greendao.database.Database;

/**
 * 增加消息表
 */
class RequestMessageUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {

        try {
            db.beginTransaction();
            RequestMessageEntityDao.createTable(db, true);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper10", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
