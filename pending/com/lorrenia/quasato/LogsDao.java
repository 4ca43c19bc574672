package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.b;
import org.greenrobot.greendao.f;

/**
 * DAO for table "LOGS".
*/
public class LogsDao extends f {

    /**
     * Rows are mapped to PlayRecord; Title goes to DATA, Url to UID and Time to DATE.
     */
    public static final String TABLENAME = "LOGS";

    /**
     * Properties of entity PlayRecord.
    */
    public static class Properties {
        public final static b id= new b(0, Long.class, "id", true, "_id");
        public final static b data= new b(1, String.class, "data", false, "DATA");
        public final static b uid= new b(2, String.class, "uid", false, "UID");
        public final static b date = new b(3, Long.class, "date", false, "DATE");
    }


    public LogsDao(org.greenrobot.greendao.for_.f config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.do_.f db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps ids from being reused after rows are deleted.
        db.f("CREATE TABLE " + constraint + "\"LOGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATA\" TEXT NOT NULL ," + // 1: data
                "\"UID\" TEXT," + // 2: uid
                "\"DATE\" INTEGER);"); // 3: date
    }

    // Base DAO overrides, delegating to the typed methods below.
    @Override
    public Object d(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object e(Cursor cursor, int offset) {
        return readRow(cursor, offset);
    }

    @Override
    public Object f(Object entity) {
        return getKey((PlayRecord) entity);
    }

    @Override
    protected Object f(Object entity, long rowId) {
        return updateKeyAfterInsert((PlayRecord) entity, rowId);
    }

    @Override
    protected void f(SQLiteStatement stmt, Object entity) {
        bindEntity(stmt, (PlayRecord) entity);
    }

    @Override
    protected void f(org.greenrobot.greendao.do_.d stmt, Object entity) {
        bindEntity(stmt, (PlayRecord) entity);
    }

    protected final void bindEntity(SQLiteStatement stmt, PlayRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // DATA is NOT NULL and is bound without a check, so a null title fails here.
        stmt.bindString(2, entity.getTitle());
 
        String uid = entity.getUrl();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        Long date = entity.getTime();
        if (date != null) {
            stmt.bindLong(4, date);
        }
    }

    /**
     * Must bind the same values in the same order as the SQLiteStatement overload above.
     */
    protected final void bindEntity(org.greenrobot.greendao.do_.d stmt, PlayRecord entity) {
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.f(1, id);
        }
        stmt.f(2, entity.getTitle());
 
        String uid = entity.getUrl();
        if (uid != null) {
            stmt.f(3, uid);
        }
 
        Long date = entity.getTime();
        if (date != null) {
            stmt.f(4, date);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * DATA is read without a null check because the column cannot hold NULL.
     */
    public PlayRecord readRow(Cursor cursor, int offset) {
        PlayRecord entity = new PlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // data
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // date
        );
        return entity;
    }
    
    /**
     * Writes the assigned rowid back so the entity can be updated or deleted by key.
     */
    protected final Long updateKeyAfterInsert(PlayRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(PlayRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // entities of this table are updatable
    @Override
    protected final boolean f() {
        return true;
    }
    
}
