package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO_ENTITY". Rows are read and written as SongInfo; the user id is kept
 * both as the key and as text in ID_STRING, which lookups by string id query.
 */
public class UserInfoEntityDao extends AbstractDao<SongInfo, Long> {

    public static final String TABLENAME = "USER_INFO_ENTITY";

    public static class Properties {
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property idString = new Property(1, String.class, "idString", false, "ID_STRING");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property extras = new Property(5, String.class, "extras", false, "EXTRAS");
        public final static Property silent = new Property(6, boolean.class, "silent", false, "SILENT");
        public final static Property level = new Property(7, int.class, "level", false, "LEVEL");
    }

    public UserInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ID_STRING\" TEXT," + // 1: idString
                "\"NAME\" TEXT," + // 2: name
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"EXTRAS\" TEXT," + // 5: extras
                "\"SILENT\" INTEGER NOT NULL ," + // 6: silent
                "\"LEVEL\" INTEGER NOT NULL );"); // 7: level
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getIdString());
        bindText(stmt, 3, entity.getSongName());
        bindText(stmt, 4, entity.getArtist());
        bindText(stmt, 5, entity.getCoverUrl());
        bindText(stmt, 6, entity.getFilePath());
        stmt.bindLong(7, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(8, entity.getScore());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getIdString());
        if (entity.getSongName() != null) stmt.bindString(3, entity.getSongName());
        if (entity.getArtist() != null) stmt.bindString(4, entity.getArtist());
        if (entity.getCoverUrl() != null) stmt.bindString(5, entity.getCoverUrl());
        if (entity.getFilePath() != null) stmt.bindString(6, entity.getFilePath());
        stmt.bindLong(7, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(8, entity.getScore());
    }

    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    public SongInfo readEntity(Cursor cursor, int offset) {
        return new SongInfo(
                cursor.getLong(offset), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extras
                cursor.getShort(offset + 6) != 0, // silent
                cursor.getInt(offset + 7)); // level
    }

    @Override
    public void readEntity(Cursor cursor, SongInfo entity, int offset) {
        entity.setId(cursor.getLong(offset));
        entity.setSongName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtist(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoverUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnabled(cursor.getShort(offset + 6) != 0);
        entity.setScore(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(SongInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SongInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SongInfo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
