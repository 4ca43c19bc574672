/*
 * Maps PlayRecord objects to the LOGS table through greenDAO, using an auto-increment Long key.
 * The record's title, url and time are written to the DATA, UID and DATE columns, and bindValues
 * and both readEntity methods share these positions. The key SQLite assigns on insert is copied
 * back into the record by updateKeyAfterInsert.
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "LOGS".
*/
public class LogsDao extends AbstractDao<PlayRecord, Long> {

    public static final String TABLENAME = "LOGS";

    /**
     * Properties of entity PlayRecord.
    */
    public static class Properties {
        /**
         * Ordinals give each column's position from the cursor offset: 0 is _id, 1 is DATA, 2 is
         * UID and 3 is DATE.
         */
        public final static Property id= new Property(0, Long.class, "id", true, "_id");
        public final static Property data= new Property(1, String.class, "data", false, "DATA");
        public final static Property uid= new Property(2, String.class, "uid", false, "UID");
        public final static Property date = new Property(3, Long.class, "date", false, "DATE");
    }

    public LogsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, leaving an
        // existing table in place.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never hand out an id that an earlier, deleted row already
        // used.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATA\" TEXT NOT NULL ," + // 1: data
                "\"UID\" TEXT," + // 2: uid
                "\"DATE\" INTEGER);"); // 3: date
    }

    // Base DAO overrides, delegating to the typed methods below.

    protected final void bindValues(SQLiteStatement stmt, PlayRecord entity) {
        // Clearing keeps a skipped null id, uid or date from carrying over a value bound earlier
        // on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // DATA is NOT NULL, so the title is bound without a null check. Android's bindString
        // throws IllegalArgumentException when given null, so a record must have a title before it
        // is stored.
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
     * Same column binding as the SQLiteStatement overload, for greenDAO's statement wrapper.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, PlayRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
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

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public PlayRecord readEntity(Cursor cursor, int offset) {
        // DATA is read without a NULL check because the schema forbids NULL there; UID and DATE
        // may be NULL and come back as null.
        PlayRecord entity = new PlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // data
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // date
        );
        return entity;
    }
    
    /**
     * The new rowid is set on the record and returned as its key, so a record inserted without an
     * id ends up carrying the id SQLite picked.
     */
    protected final Long updateKeyAfterInsert(PlayRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key instead of an exception.
     */
    public Long getKey(PlayRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // entities of this table are updatable
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Overwrites all four fields of an existing record with the values from the row.
     */
    @Override
    protected void readEntity(Cursor cursor, PlayRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected boolean hasKey(PlayRecord entity) {
        // A record has a key only once its id has been set, either by the caller or after its
        // insert.
        return entity.getId() != null;
    }
}
