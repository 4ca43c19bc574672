/*
 * Maps UploadInfo entities to the SONG_DATA_ENTITY table through greenDAO. The entity's title is
 * stored in songId, its path in songData and its size in accessTime, with id as the _id key.
 * Writes go through bindValues and reads go through readKey and readEntity by column position.
 * updateKeyAfterInsert puts the row id back into the entity after an insert.
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class SongDataEntityDao extends AbstractDao<UploadInfo, Long> {
    public static final String TABLENAME = "SONG_DATA_ENTITY";

    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property songId = new Property(1, String.class, "songId", false, "songId");
        public static final Property songData = new Property(2, String.class, "songData", false, "songData");
        /**
         * Long.TYPE marks a primitive long, and the schema below declares this column NOT NULL.
         */
        public static final Property accessTime = new Property(3, Long.TYPE, "accessTime", false, "accessTime");
    }

    public SongDataEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Without AUTOINCREMENT, a null _id gets the next free rowid, which can reuse the id of a
        // deleted row.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SONG_DATA_ENTITY\" (\"_id\" INTEGER PRIMARY KEY ,\"songId\" TEXT,\"songData\" TEXT,\"accessTime\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String songId = entity.getTitle();
        if (songId != null) {
            stmt.bindString(2, songId);
        }
        String songData = entity.getPath();
        if (songData != null) {
            stmt.bindString(3, songData);
        }
        // Size is bound unconditionally because accessTime is NOT NULL. Title and path are bound
        // only when non-null; otherwise they stay NULL after clearBindings.
        stmt.bindLong(4, entity.getSize());
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, UploadInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String songId = entity.getTitle();
        if (songId != null) {
            stmt.bindString(2, songId);
        }
        String songData = entity.getPath();
        if (songData != null) {
            stmt.bindString(3, songData);
        }
        stmt.bindLong(4, entity.getSize());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public UploadInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + 0 through offset + 3 in Properties order. The last one is
        // read without a null check because the schema forbids NULL there.
        UploadInfo entity = new UploadInfo(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.getLong(offset + 3));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UploadInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Mirrors the constructor path, refilling an existing entity in place from the same column
        // positions.
        entity.setSize(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(UploadInfo entity, long rowId) {
        // Stores the new row id on the entity so later updates address that row.
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(UploadInfo entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(UploadInfo entity) {
        // Requires a non-null entity, while getKey returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
