/*
 * Step for version 5: creates the UserAlbumPhotoLocal table from its DAO definition in a
 * transaction, keeping an existing table, and logs and swallows any SQLException so later steps
 * still run.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import com.lorrenia.quasato.UserAlbumPhotoLocalDao;

import org.greenrobot.greendao.database.Database;

class UserAlbumPhotoUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            UserAlbumPhotoLocalDao.createTable(db, true);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper5", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
