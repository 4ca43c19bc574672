/*
 * Step for version 15: adds draft-progress and composing columns to MY_RECORDINGS, backfills them
 * for locally saved recordings, and creates the SMCompressControllerDBEntry table, all in one
 * transaction so any failing statement undoes the whole step.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import com.lorrenia.quasato.SMCompressControllerDBEntryDao;

import org.greenrobot.greendao.database.Database;

public class CompressControllerUpgrade extends UpgradeStep {
    @Override
    public void upgrade(Database db) {

        try {
            db.beginTransaction();
            addSaveDraftColumns(db);
            SMCompressControllerDBEntryDao.createTable(db, true);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper15", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }

    private void addSaveDraftColumns(Database db) {
        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"SAVE_DRAFT_PROGRESS\" INTEGER;");

        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"IS_COMPOSING\" Boolean;");

        // Runs after both ALTERs so the updates can fill the new columns, and needs PUBLISH_TYPE
        // from step 2 and IS_SAVE_LOCAL from step 8; e.g. a row with PUBLISH_TYPE 'public' and
        // IS_SAVE_LOCAL 1 ends as 'save', progress 100, IS_COMPOSING 0, while rows not saved
        // locally keep NULL in both new columns.
        db.execSQL(" update MY_RECORDINGS set PUBLISH_TYPE = 'save' where PUBLISH_TYPE = 'public' and IS_SAVE_LOCAL = '1' ");
        db.execSQL(" update MY_RECORDINGS set SAVE_DRAFT_PROGRESS = '100' where IS_SAVE_LOCAL = '1' ");
        db.execSQL(" update MY_RECORDINGS set IS_COMPOSING = '0' where IS_SAVE_LOCAL = '1' ");

    }

}
