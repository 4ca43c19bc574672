/*
 * Step for version 7: creates the RecentPlaylist table from its DAO definition inside a
 * transaction, skipping it if the table exists, and logs rather than rethrows an SQLException.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import com.lorrenia.quasato.RecentPlaylistDao;

import org.greenrobot.greendao.database.Database;

class RecentPlaylistUpgrade extends UpgradeStep {
    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            RecentPlaylistDao.createTable(db, true);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper6", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
