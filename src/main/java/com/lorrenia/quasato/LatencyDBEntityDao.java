/*
 * Stores LatencyDBEntity records in the LATENCY_DBENTITY table through greenDAO, keyed by a Long
 * that SQLite can assign on insert. bindValues writes nine columns in the order of the Properties
 * ordinals: the id, six ints and two booleans. readEntity reads the columns back in that same
 * order from the cursor offset. When an entity has no id, SQLite picks the rowid and
 * updateKeyAfterInsert stores it in the entity, after which getKey and hasKey report it.
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "LATENCY_DBENTITY".
*/
public class LatencyDBEntityDao extends AbstractDao<LatencyDBEntity, Long> {

    public static final String TABLENAME = "LATENCY_DBENTITY";

    /**
     * Properties of entity LatencyDBEntity.
    */
    public static class Properties {
        /**
         * Column _id is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid, so a NULL id
         * on insert receives a newly generated rowid.
         */
        public final static Property id= new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 1 to 8 are the cursor positions, counted from offset, that readEntity reads;
         * all eight map to NOT NULL integer columns.
         */
        public final static Property adaptationType= new Property(1, int.class, "adaptationType", false, "ADAPTATION_TYPE");
        public final static Property samplerate= new Property(2, int.class, "samplerate", false, "SAMPLERATE");
        public final static Property channelCount = new Property(3, int.class, "channelCount", false, "CHANNEL_COUNT");
        public final static Property streamType= new Property(4, int.class, "streamType", false, "STREAM_TYPE");
        public final static Property infoFrom= new Property(5, int.class, "infoFrom", false, "INFO_FROM");
        public final static Property latencyTime = new Property(6, int.class, "latencyTime", false, "LATENCY_TIME");
        public final static Property isHeadPhonePlug= new Property(7, boolean.class, "isHeadPhonePlug", false, "IS_HEAD_PHONE_PLUG");
        public final static Property isNeedUpload = new Property(8, boolean.class, "isNeedUpload", false, "IS_NEED_UPLOAD");
    }

    public LatencyDBEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LATENCY_DBENTITY\" (" + //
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

    protected final void bindValues(SQLiteStatement stmt, LatencyDBEntity entity) {
        // The id is the only parameter that may be skipped, so clearing keeps a key bound earlier
        // on the same statement from being reused for this entity.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert stores NULL and SQLite assigns a new rowid,
        // which updateKeyAfterInsert then copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so parameters 2 to 7 are bound every time; each
        // int widens to long without loss.
        stmt.bindLong(2, entity.getAdaptationType());
        stmt.bindLong(3, entity.getSamplerate());
        stmt.bindLong(4, entity.getChannelCount());
        stmt.bindLong(5, entity.getStreamType());
        stmt.bindLong(6, entity.getInfoFrom());
        stmt.bindLong(7, entity.getLatencyTime());
        // Booleans are stored as integer 1 or 0, the only values readEntity() turns back.
        stmt.bindLong(8, entity.isHeadPhonePlug() ? 1L: 0L);
        stmt.bindLong(9, entity.isNeedUpload() ? 1L: 0L);
    }

    /**
     * Mirror of the SQLiteStatement overload for greenDAO's statement wrapper; keep both in step
     * so every column is written the same way.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, LatencyDBEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAdaptationType());
        stmt.bindLong(3, entity.getSamplerate());
        stmt.bindLong(4, entity.getChannelCount());
        stmt.bindLong(5, entity.getStreamType());
        stmt.bindLong(6, entity.getInfoFrom());
        stmt.bindLong(7, entity.getLatencyTime());
        stmt.bindLong(8, entity.isHeadPhonePlug() ? 1L: 0L);
        stmt.bindLong(9, entity.isNeedUpload() ? 1L: 0L);
    }

    public Long readKey(Cursor cursor, int offset) {
        // SQLite returns the rowid as a long; a NULL key column reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public LatencyDBEntity readEntity(Cursor cursor, int offset) {
        // The six int columns are read with getInt, and each boolean is true for any non-zero
        // stored value, so a stored 1 gives true and a 0 gives false.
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
     * After an insert with a null id, the rowid SQLite chose is written into the entity. For
     * example, the first row inserted into an empty table ends with id 1 and can then be updated
     * or deleted by that key.
     */
    protected final Long updateKeyAfterInsert(LatencyDBEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key rather than an exception.
     */
    public Long getKey(LatencyDBEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // entities of this table are updatable
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO refresh an existing object with the three-argument
        // readEntity below.
        return true;
    }
    
    @Override
    protected void readEntity(Cursor cursor, LatencyDBEntity entity, int offset) {
        // Only the id, latencyTime and the upload flag are copied onto the existing entity;
        // adaptationType, samplerate, channelCount, streamType, infoFrom and the headphone flag
        // keep whatever values the object already had.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatencyTime(cursor.getInt(offset + 6));
        entity.setNeedUpload(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected boolean hasKey(LatencyDBEntity entity) {
        // An entity has a key only once an id is set, either by the caller or by
        // updateKeyAfterInsert after its first insert.
        return entity.getId() != null;
    }
}
