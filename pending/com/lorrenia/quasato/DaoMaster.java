package com.lorrenia.quasato;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Master of DAO (schema version 24): knows all DAOs.
 */
public class DaoMaster extends org.greenrobot.greendao.c {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(org.greenrobot.greendao.do_.f db, boolean ifNotExists) {
        // Creates one table per entity; ifNotExists lets this run against a database that already
        // has some of them.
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

    public static abstract class DevOpenHelper extends org.greenrobot.greendao.do_.c {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Schema version 24 here must match the version passed in the DaoMaster constructor
            // and the log line.
            super(context, name, factory, 24);
        }

        @Override
        public void f(org.greenrobot.greendao.do_.f db) {
            Log.i("greenDAO", "Creating tables for schema version 24");
            createAllTables(db, false);
        }
    }

    public DaoMaster(org.greenrobot.greendao.do_.f db) {
        super(db, 24);
        // Each DAO class registered here needs a matching createTable call in createAllTables.
        f(ConversationEntityDao.class);
        f(LatencyDBEntityDao.class);
        f(LogsDao.class);
        f(MuiltiPartDBEntityDao.class);
        f(MyRecordingsDao.class);
        f(RecentPlaylistDao.class);
        f(RequestMessageEntityDao.class);
        f(SMCompressControllerDBEntryDao.class);
        f(SongDataEntityDao.class);
        f(UserAlbumPhotoLocalDao.class);
        f(UserInfoEntityDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(f, org.greenrobot.greendao.if_.e.Session, d);
    }

}
