/*
 * Step for version 16: adds the nullable text column COMPOSE_PARAMS_IN_JSON to MY_RECORDINGS
 * inside one transaction, which is rolled back and only logged if SQLite rejects the statement.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 增加 compose params in json 字段
 */
public class ComposeParamsUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"COMPOSE_PARAMS_IN_JSON\" TEXT;");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper16", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }
}
