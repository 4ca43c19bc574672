/*
 * Each subclass applies one schema change to the open database when onUpgrade calls upgrade.
 */
package com.lorrenia.framework.dbupgrade;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级步骤,单独写每一步的升级sql
 */

abstract class UpgradeStep {


    public abstract void upgrade(Database db);
}
