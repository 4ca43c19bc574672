/*
 * Step for version 2: adds PUBLISH_DES and PUBLISH_TYPE text columns to MY_RECORDINGS in one
 * transaction; step 15 later rewrites PUBLISH_TYPE values.
 */
package com.lorrenia.framework.dbupgrade;

import org.greenrobot.greendao.database.Database;

/**
 * 更新publish字段
 */
class PublishFieldsUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        db.beginTransaction();
        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"PUBLISH_DES\" TEXT;");
        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"PUBLISH_TYPE\" TEXT;");
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
