/*
 * Step for version 14: creates the LatencyDBEntity table through its DAO inside a transaction; the
 * true argument leaves an existing table untouched, and any SQLException is rolled back and
 * logged.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import com.lorrenia.quasato.LatencyDBEntityDao;

import org.greenrobot.greendao.database.Database;

/**
 * 增加 LatencyDBEntity 表以存储 latency
 */
public class LatencyUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            LatencyDBEntityDao.createTable(db, true);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper14", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
