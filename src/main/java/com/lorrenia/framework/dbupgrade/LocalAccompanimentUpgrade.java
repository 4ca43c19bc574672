/*
 * Step for version 1: adds the nullable LAST_USE_TIME integer column to LOCAL_ACCOMPANIMENT_INFO,
 * with no transaction or catch.
 */
package com.lorrenia.framework.dbupgrade;

import org.greenrobot.greendao.database.Database;

/**
 * 更新本地伴奏库,增加上次使用的时间字段
 */

class LocalAccompanimentUpgrade extends UpgradeStep {

    @Override
    public void upgrade(Database db) {
        db.execSQL("ALTER  TABLE \"LOCAL_ACCOMPANIMENT_INFO\"  ADD  \"LAST_USE_TIME\" INTEGER;");

    }
}
