/*
 * Sets up the greenDAO database at schema version 24 for eleven entity tables. createAllTables
 * issues each DAO's createTable call, DevOpenHelper runs it when a new database is created, and
 * the constructor registers the same eleven DAO classes so newSession can hand their
 * configurations to a DaoSession over the same database.
 */
package com.lorrenia.quasato;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Master of DAO (schema version 24): knows all DAOs.
 */
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Membership and order mirror the registerDaoClass list in the constructor, so a DAO added
        // to one list needs the same entry in the other.
        ConversationEntityDao.createTable(db, ifNotExists);
        LatencyDBEntityDao.createTable(db, ifNotExists);
        LogsDao.createTable(db, ifNotExists);
        MuiltiPartDBEntityDao.createTable(db, ifNotExists);
        MyRecordingsDao.createTable(db, ifNotExists);
        RecentPlaylistDao.createTable(db, ifNotExists);
        RequestMessageEntityDao.createTable(db, ifNotExists);
        SMCompressControllerDBEntryDao.createTable(db, ifNotExists);
        SongDataEntityDao.createTable(db, ifNotExists);
        UserAlbumPhotoLocalDao.createTable(db, ifNotExists);
        UserInfoEntityDao.createTable(db, ifNotExists);
    }

    public static abstract class DevOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Uses the same literal 24 as the DaoMaster constructor and the onCreate log line;
            // changing the schema version means changing all three.
            super(context, name, factory, 24);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version 24");
            // Passing false requests plain table creation without an if-not-exists guard, which
            // fits onCreate because it runs on a newly created database.
            createAllTables(db, false);
        }
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, 24);
        registerDaoClass(ConversationEntityDao.class);
        registerDaoClass(LatencyDBEntityDao.class);
        registerDaoClass(LogsDao.class);
        registerDaoClass(MuiltiPartDBEntityDao.class);
        registerDaoClass(MyRecordingsDao.class);
        registerDaoClass(RecentPlaylistDao.class);
        registerDaoClass(RequestMessageEntityDao.class);
        registerDaoClass(SMCompressControllerDBEntryDao.class);
        registerDaoClass(SongDataEntityDao.class);
        registerDaoClass(UserAlbumPhotoLocalDao.class);
        registerDaoClass(UserInfoEntityDao.class);
    }

    public DaoSession newSession() {
        // Uses the Session identity scope; the overload below lets the caller pick another.
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
