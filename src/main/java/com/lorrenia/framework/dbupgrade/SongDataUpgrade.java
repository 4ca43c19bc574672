/*
 * Step for version 12: creates the SongDataEntity table through its DAO within a transaction,
 * leaving an existing table alone, and logs any SQLException instead of passing it on.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import com.lorrenia.quasato.SongDataEntityDao;

import org.greenrobot.greendao.database.Database;

class SongDataUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {

        try {
            db.beginTransaction();
            SongDataEntityDao.createTable(db, true);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper12", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
