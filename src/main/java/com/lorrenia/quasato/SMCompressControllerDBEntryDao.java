/*
 * Maps IdNamePair entities to the SMCOMPRESS_CONTROLLER_DBENTRY table through greenDAO: the entity
 * id is the _id key and its name is stored in COMPRESS_ENTRY. greenDAO calls bindValues for writes
 * and readKey or readEntity for reads, using column positions that match the Properties ordinals.
 * After an insert, updateKeyAfterInsert writes the generated row id back into the entity.
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class SMCompressControllerDBEntryDao extends AbstractDao<IdNamePair, Long> {
    public static final String TABLENAME = "SMCOMPRESS_CONTROLLER_DBENTRY";

    public static class Properties {
        /**
         * Ordinals 0 and 1 are the column positions that the read methods add to the cursor
         * offset.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property compressEntry = new Property(1, String.class, "compressEntry", false, "COMPRESS_ENTRY");
    }

    public SMCompressControllerDBEntryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With AUTOINCREMENT, SQLite never reuses ids of deleted rows.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SMCOMPRESS_CONTROLLER_DBENTRY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"COMPRESS_ENTRY\" TEXT);");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IdNamePair entity) {
        // Clearing first makes any skipped field bind as NULL instead of keeping a value from a
        // previous row. A null id therefore lets SQLite assign one.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String compressEntry = entity.getName();
        if (compressEntry != null) {
            stmt.bindString(2, compressEntry);
        }
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, IdNamePair entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String compressEntry = entity.getName();
        if (compressEntry != null) {
            stmt.bindString(2, compressEntry);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so _id is at offset and
        // COMPRESS_ENTRY is at offset + 1.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public IdNamePair readEntity(Cursor cursor, int offset) {
        IdNamePair entity = new IdNamePair(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), !cursor.isNull(offset + 1) ? cursor.getString(offset + 1) : null);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IdNamePair entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(IdNamePair entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes address that
        // row.
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(IdNamePair entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(IdNamePair entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
