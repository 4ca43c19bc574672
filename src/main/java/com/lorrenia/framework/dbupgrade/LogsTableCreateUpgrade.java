/*
 * Step for version 3: creates the LOGS table with an autoincrement id, required DATA text, UID and
 * DATE; IF NOT EXISTS makes it a no-op when the table is present, and an execSQL failure passes up
 * through onUpgrade.
 */
package com.lorrenia.framework.dbupgrade;

import org.greenrobot.greendao.database.Database;

/**
 * 日志表创建
 */
class LogsTableCreateUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        db.beginTransaction();
        String sql = "CREATE TABLE IF NOT EXISTS \"LOGS\" " +
                "(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DATA\" TEXT NOT NULL ," +
                "\"UID\" TEXT," +
                "\"DATE\" INTEGER" +
                ");";
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
