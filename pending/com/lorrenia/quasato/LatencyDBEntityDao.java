package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.b;
import org.greenrobot.greendao.f;

/**
 * DAO for table "LATENCY_DBENTITY".
*/
public class LatencyDBEntityDao extends f {

    /**
     * Columns and property ordinals 0 to 8 must stay in the same order as the bind and read code.
     */
    public static final String TABLENAME = "LATENCY_DBENTITY";

    /**
     * Properties of entity LatencyDBEntity.
    */
    public static class Properties {
        public final static b id= new b(0, Long.class, "id", true, "_id");
        public final static b adaptationType= new b(1, int.class, "adaptationType", false, "ADAPTATION_TYPE");
        public final static b samplerate= new b(2, int.class, "samplerate", false, "SAMPLERATE");
        public final static b channelCount = new b(3, int.class, "channelCount", false, "CHANNEL_COUNT");
        public final static b streamType= new b(4, int.class, "streamType", false, "STREAM_TYPE");
        public final static b infoFrom= new b(5, int.class, "infoFrom", false, "INFO_FROM");
        public final static b latencyTime = new b(6, int.class, "latencyTime", false, "LATENCY_TIME");
        public final static b isHeadPhonePlug= new b(7, boolean.class, "isHeadPhonePlug", false, "IS_HEAD_PHONE_PLUG");
        public final static b isNeedUpload = new b(8, boolean.class, "isNeedUpload", false, "IS_NEED_UPLOAD");
    }


    public LatencyDBEntityDao(org.greenrobot.greendao.for_.f config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.do_.f db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite can reuse the rowid of a deleted row for a null id.
        db.f("CREATE TABLE " + constraint + "\"LATENCY_DBENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADAPTATION_TYPE\" INTEGER NOT NULL ," + // 1: adaptationType
                "\"SAMPLERATE\" INTEGER NOT NULL ," + // 2: samplerate
                "\"CHANNEL_COUNT\" INTEGER NOT NULL ," + // 3: channelCount
                "\"STREAM_TYPE\" INTEGER NOT NULL ," + // 4: streamType
                "\"INFO_FROM\" INTEGER NOT NULL ," + // 5: infoFrom
                "\"LATENCY_TIME\" INTEGER NOT NULL ," + // 6: latencyTime
                "\"IS_HEAD_PHONE_PLUG\" INTEGER NOT NULL ," + // 7: isHeadPhonePlug
                "\"IS_NEED_UPLOAD\" INTEGER NOT NULL );"); // 8: isNeedUpload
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
        return getKey((LatencyDBEntity) entity);
    }

    @Override
    protected Object f(Object entity, long rowId) {
        return updateKeyAfterInsert((LatencyDBEntity) entity, rowId);
    }

    @Override
    protected void f(SQLiteStatement stmt, Object entity) {
        bindEntity(stmt, (LatencyDBEntity) entity);
    }

    @Override
    protected void f(org.greenrobot.greendao.do_.d stmt, Object entity) {
        bindEntity(stmt, (LatencyDBEntity) entity);
    }

    protected final void bindEntity(SQLiteStatement stmt, LatencyDBEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAdaptationType());
        stmt.bindLong(3, entity.getSamplerate());
        stmt.bindLong(4, entity.getChannelCount());
        stmt.bindLong(5, entity.getStreamType());
        stmt.bindLong(6, entity.getInfoFrom());
        stmt.bindLong(7, entity.getLatencyTime());
        // Booleans are stored as integer 1 or 0, the only values readRow() turns back.
        stmt.bindLong(8, entity.isHeadPhonePlug() ? 1L: 0L);
        stmt.bindLong(9, entity.isNeedUpload() ? 1L: 0L);
    }

    /**
     * Must bind the same values in the same order as the SQLiteStatement overload above.
     */
    protected final void bindEntity(org.greenrobot.greendao.do_.d stmt, LatencyDBEntity entity) {
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.f(1, id);
        }
        stmt.f(2, entity.getAdaptationType());
        stmt.f(3, entity.getSamplerate());
        stmt.f(4, entity.getChannelCount());
        stmt.f(5, entity.getStreamType());
        stmt.f(6, entity.getInfoFrom());
        stmt.f(7, entity.getLatencyTime());
        stmt.f(8, entity.isHeadPhonePlug() ? 1L: 0L);
        stmt.f(9, entity.isNeedUpload() ? 1L: 0L);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public LatencyDBEntity readRow(Cursor cursor, int offset) {
        // Only the key column may be NULL; the others are declared NOT NULL and read without a
        // null check.
        LatencyDBEntity entity = new LatencyDBEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // adaptationType
            cursor.getInt(offset + 2), // samplerate
            cursor.getInt(offset + 3), // channelCount
            cursor.getInt(offset + 4), // streamType
            cursor.getInt(offset + 5), // infoFrom
            cursor.getInt(offset + 6), // latencyTime
            cursor.getShort(offset + 7) != 0, // isHeadPhonePlug
            cursor.getShort(offset + 8) != 0 // isNeedUpload
        );
        return entity;
    }
    
    /**
     * Writes the assigned rowid back into the entity so a later update or delete finds the row.
     */
    protected final Long updateKeyAfterInsert(LatencyDBEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(LatencyDBEntity entity) {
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
