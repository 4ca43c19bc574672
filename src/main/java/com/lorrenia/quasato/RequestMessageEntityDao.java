/*
 * Stores RequestMessageEntity objects in REQUEST_MESSAGE_ENTITY through greenDAO, with the entity
 * id as the _id row key. Writes pass the entity getters through bindValues to a statement. Reads
 * pass cursor columns through readEntity, which either builds a new entity with its constructor or
 * refreshes an existing one through setters. Here each getter and setter matches the column of the
 * same name. The four Boolean fields (IS_SENDER, TARGET_SILENT, IS_READ, IS_SHOWED) are written as
 * INTEGER 1 or 0 and read back as true for any non-zero value, while SQL NULL stays a null
 * Boolean.
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps RequestMessageEntity entities to REQUEST_MESSAGE_ENTITY, with 13 columns. Properties,
 * createTable, bind indexes and readEntity must keep the same order.
 */
public class RequestMessageEntityDao extends AbstractDao<RequestMessageEntity, Long> {
    /**
     * Must equal the table name quoted in createTable.
     */
    public static final String TABLENAME = "REQUEST_MESSAGE_ENTITY";

    /**
     * Each Boolean property maps to an INTEGER column; _id at ordinal 0 is the only primary key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property OwnerId = new Property(1, String.class, "ownerId", false, "OWNER_ID");
        public static final Property IsSender = new Property(2, Boolean.class, "isSender", false, "IS_SENDER");
        public static final Property SenderId = new Property(3, String.class, "senderId", false, "SENDER_ID");
        public static final Property TargetId = new Property(4, String.class, "targetId", false, "TARGET_ID");
        public static final Property TargetSilent = new Property(5, Boolean.class, "targetSilent", false, "TARGET_SILENT");
        public static final Property Message = new Property(6, String.class, "message", false, "MESSAGE");
        public static final Property Time = new Property(7, Long.class, "time", false, "TIME");
        public static final Property Type = new Property(8, String.class, "type", false, "TYPE");
        public static final Property IsRead = new Property(9, Boolean.class, "isRead", false, "IS_READ");
        public static final Property IsShowed = new Property(10, Boolean.class, "isShowed", false, "IS_SHOWED");
        public static final Property Key = new Property(11, String.class, "key", false, "KEY");
        public static final Property ShareContent = new Property(12, String.class, "shareContent", false, "SHARE_CONTENT");
    }

    public RequestMessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's rowid and a freed
     * key can come back: with rows 1 to 5, deleting row 5 and then inserting with a null id gives
     * the new row id 5 again. An id already set on the entity is stored as given.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL(new StringBuilder().append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"REQUEST_MESSAGE_ENTITY\" (").append("\"_id\" INTEGER PRIMARY KEY ,").append("\"OWNER_ID\" TEXT,").append("\"IS_SENDER\" INTEGER,").append("\"SENDER_ID\" TEXT,").append("\"TARGET_ID\" TEXT,").append("\"TARGET_SILENT\" INTEGER,").append("\"MESSAGE\" TEXT,").append("\"TIME\" INTEGER,").append("\"TYPE\" TEXT,").append("\"IS_READ\" INTEGER,").append("\"IS_SHOWED\" INTEGER,").append("\"KEY\" TEXT,").append("\"SHARE_CONTENT\" TEXT").append(");").toString());
    }

    /**
     * Fills indexes 1 to 13 from the getters in column order; null fields stay unbound and are
     * stored as SQL NULL, including a null id, which lets SQLite choose the key.
     */
    protected final void bindValues(DatabaseStatement statement, RequestMessageEntity entity) {
        // The statement is reused across entities, so clearing first stops a skipped field from
        // keeping the previous entity's value.
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            statement.bindString(2, ownerId);
        }
        Boolean isSender = entity.getIsSender();
        if (isSender != null) {
            // true binds 1 and false binds 0; indexes 6, 10 and 11 use the same encoding.
            statement.bindLong(3, isSender.booleanValue() ? 1L : 0L);
        }
        String senderId = entity.getSenderId();
        if (senderId != null) {
            statement.bindString(4, senderId);
        }
        String targetId = entity.getTargetId();
        if (targetId != null) {
            statement.bindString(5, targetId);
        }
        Boolean targetSilent = entity.getTargetSilent();
        if (targetSilent != null) {
            statement.bindLong(6, targetSilent.booleanValue() ? 1L : 0L);
        }
        String message = entity.getMessage();
        if (message != null) {
            statement.bindString(7, message);
        }
        Long time = entity.getTime();
        if (time != null) {
            statement.bindLong(8, time.longValue());
        }
        String type = entity.getType();
        if (type != null) {
            statement.bindString(9, type);
        }
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            statement.bindLong(10, isRead.booleanValue() ? 1L : 0L);
        }
        Boolean isShowed = entity.getIsShowed();
        if (isShowed != null) {
            statement.bindLong(11, isShowed.booleanValue() ? 1L : 0L);
        }
        String key = entity.getKey();
        if (key != null) {
            statement.bindString(12, key);
        }
        String shareContent = entity.getShareContent();
        if (shareContent != null) {
            statement.bindString(13, shareContent);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement; any
     * change must be made to both.
     */
    protected final void bindValues(SQLiteStatement stmt, RequestMessageEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(2, ownerId);
        }
        Boolean isSender = entity.getIsSender();
        if (isSender != null) {
            stmt.bindLong(3, isSender.booleanValue() ? 1L : 0L);
        }
        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(4, senderId);
        }
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }
        Boolean targetSilent = entity.getTargetSilent();
        if (targetSilent != null) {
            stmt.bindLong(6, targetSilent.booleanValue() ? 1L : 0L);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(8, time.longValue());
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(10, isRead.booleanValue() ? 1L : 0L);
        }
        Boolean isShowed = entity.getIsShowed();
        if (isShowed != null) {
            stmt.bindLong(11, isShowed.booleanValue() ? 1L : 0L);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(12, key);
        }
        String shareContent = entity.getShareContent();
        if (shareContent != null) {
            stmt.bindString(13, shareContent);
        }
    }

    /**
     * Reads the key at offset, returning null when the column is SQL NULL.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * Builds a new entity from 13 consecutive columns starting at offset. Each boolean column is
     * read with getShort and compared to 0, so a stored 1 gives true, 0 gives false and any other
     * non-zero number also gives true. For example, with offset 0, IS_READ at column 9 holding 1
     * yields an isRead of true.
     */
    public RequestMessageEntity readEntity(Cursor cursor, int offset) {
        return new RequestMessageEntity(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : Boolean.valueOf(cursor.getShort(offset + 2) != 0), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : Boolean.valueOf(cursor.getShort(offset + 5) != 0), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : Long.valueOf(cursor.getLong(offset + 7)), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.isNull(offset + 9) ? null : Boolean.valueOf(cursor.getShort(offset + 9) != 0), cursor.isNull(offset + 10) ? null : Boolean.valueOf(cursor.getShort(offset + 10) != 0), cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * Stores the row id from the insert into the entity and returns it as the key. This matters
     * most here because the table assigns ids only when none was bound.
     */
    protected final Long updateKeyAfterInsert(RequestMessageEntity entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * A null entity gives a null key.
     */
    public Long getKey(RequestMessageEntity entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    /**
     * True lets the base DAO write each generated key back into the inserted entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    /**
     * Refreshes every field of an existing entity from the same 13 positions, decoding booleans
     * the same way as the constructing readEntity; both must keep one order.
     */
    @Override
    protected void readEntity(Cursor cursor, RequestMessageEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setOwnerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsSender(cursor.isNull(offset + 2) ? null : Boolean.valueOf(cursor.getShort(offset + 2) != 0));
        entity.setSenderId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetSilent(cursor.isNull(offset + 5) ? null : Boolean.valueOf(cursor.getShort(offset + 5) != 0));
        entity.setMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.isNull(offset + 7) ? null : Long.valueOf(cursor.getLong(offset + 7)));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsRead(cursor.isNull(offset + 9) ? null : Boolean.valueOf(cursor.getShort(offset + 9) != 0));
        entity.setIsShowed(cursor.isNull(offset + 10) ? null : Boolean.valueOf(cursor.getShort(offset + 10) != 0));
        entity.setKey(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setShareContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * A null id means the entity has no row yet; a set id is taken as its key even if no row with
     * that id exists.
     */
    @Override
    protected boolean hasKey(RequestMessageEntity entity) {
        return entity.getId() != null;
    }
}
