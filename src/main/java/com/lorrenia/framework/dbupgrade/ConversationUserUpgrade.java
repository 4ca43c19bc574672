/*
 * Step for version 13: rebuilds REQUEST_MESSAGE_ENTITY to the current DAO schema by copying its
 * rows through a renamed table, then creates the user info and conversation tables. Both parts
 * share one transaction, so an SQLException anywhere also rolls back the rename and is only
 * logged.
 */
package com.lorrenia.framework.dbupgrade;

import android.database.SQLException;
import android.util.Log;

import com.lorrenia.quasato.ConversationEntityDao;
import com.lorrenia.quasato.RequestMessageEntityDao;
import com.lorrenia.quasato.UserInfoEntityDao;

import org.greenrobot.greendao.database.Database;

/**
 * 更新表结构以添加 conversation 和 user 表
 */
class ConversationUserUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        try {
            db.beginTransaction();
            rebuildRequestMessageTable(db);

            UserInfoEntityDao.createTable(db, true);
            ConversationEntityDao.createTable(db, true);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DBUpgradeHelper13", "onUpgrade", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rename, recreate, copy, drop and retag must run in this order: the rename frees the table
     * name for createTable, and the copy reads _TEMP before it is dropped; a leftover _TEMP table
     * makes the rename fail and the whole step roll back.
     */
    private void rebuildRequestMessageTable(Database db) {
        String oldTableName = "\"REQUEST_MESSAGE_ENTITY\"";
        String tempTableName = "\"_TEMP\"";

        // 把旧表改名
        db.execSQL("ALTER TABLE " + oldTableName + " RENAME TO " + tempTableName);
        // 重建新表
        RequestMessageEntityDao.createTable(db, true);
        // 把旧表数据复制到新表
        db.execSQL("INSERT INTO " + "REQUEST_MESSAGE_ENTITY"
                + "(OWNER_ID,IS_SENDER,SENDER_ID, TARGET_ID,TARGET_SILENT,MESSAGE,TIME,IS_READ,IS_SHOWED)"
                + " SELECT OWNER_ID,IS_SENDER,TARGET_ID, TARGET_ID,TARGET_SILENT,MESSAGE,TIME,IS_READ,IS_SHOWED" + " FROM _TEMP");
        // 表结构更新 把旧表删除
        db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
        // 将消息类型设为 chat
        db.execSQL("UPDATE "+"REQUEST_MESSAGE_ENTITY"+" SET TYPE = \"chat\"");
    }
}
