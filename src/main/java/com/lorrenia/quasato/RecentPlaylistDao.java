/*
 * Stores SongRecord objects in the SQLite table RECENT_PLAYLIST through greenDAO, with a Long id
 * in the auto-incremented _id column as the key. bindValues copies entity getters into an insert
 * or update statement. The two readEntity methods copy cursor columns back, either into a new
 * SongRecord or into an existing one. The Properties ordinals, the column order in createTable,
 * the bind indexes (ordinal + 1) and the cursor positions (offset + ordinal) share one nine-column
 * order. Getter names differ from column names: RECORDING_ID holds getName(), RECORDING_COVER_IMG
 * getSongId(), RECORDING_NAME getArtist(), SINGER getCoverUrl(), PLAY_COUNT getStatus(), PLAY_TIME
 * getCreateTime(), RECORD_BEAN getFilePath() and EXTRAS getNote().
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecentPlaylistDao extends AbstractDao<SongRecord, Long> {
    public static final String TABLENAME = "RECENT_PLAYLIST";

    /**
     * PLAY_COUNT is the only Integer property; _id and PLAY_TIME are Long, and the rest are
     * String.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property RecordingId = new Property(1, String.class, "recordingId", false, "RECORDING_ID");
        public static final Property RecordingCoverImg = new Property(2, String.class, "recordingCoverImg", false, "RECORDING_COVER_IMG");
        public static final Property RecordingName = new Property(3, String.class, "recordingName", false, "RECORDING_NAME");
        public static final Property Singer = new Property(4, String.class, "singer", false, "SINGER");
        public static final Property PlayCount = new Property(5, Integer.class, "playCount", false, "PLAY_COUNT");
        public static final Property PlayTime = new Property(6, Long.class, "playTime", false, "PLAY_TIME");
        public static final Property RecordBean = new Property(7, String.class, "recordBean", false, "RECORD_BEAN");
        public static final Property Extras = new Property(8, String.class, "extras", false, "EXTRAS");
    }

    public RecentPlaylistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true. AUTOINCREMENT on _id stops SQLite
        // from reusing the key of a deleted row.
        db.execSQL(new StringBuilder().append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"RECENT_PLAYLIST\" (").append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"RECORDING_ID\" TEXT,").append("\"RECORDING_COVER_IMG\" TEXT,").append("\"RECORDING_NAME\" TEXT,").append("\"SINGER\" TEXT,").append("\"PLAY_COUNT\" INTEGER,").append("\"PLAY_TIME\" INTEGER,").append("\"RECORD_BEAN\" TEXT,").append("\"EXTRAS\" TEXT").append(");").toString());
    }

    /**
     * Fills indexes 1 to 9 in column order, skipping null fields so that they are stored as SQL
     * NULL.
     */
    protected final void bindValues(DatabaseStatement statement, SongRecord entity) {
        // The statement is reused, so clearing first keeps a skipped field from carrying over the
        // previous entity's value.
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        String recordingId = entity.getName();
        if (recordingId != null) {
            statement.bindString(2, recordingId);
        }
        String recordingCoverImg = entity.getSongId();
        if (recordingCoverImg != null) {
            statement.bindString(3, recordingCoverImg);
        }
        String recordingName = entity.getArtist();
        if (recordingName != null) {
            statement.bindString(4, recordingName);
        }
        String singer = entity.getCoverUrl();
        if (singer != null) {
            statement.bindString(5, singer);
        }
        Integer playCount = entity.getStatus();
        if (playCount != null) {
            // The Integer is widened to long because the statement binds integers only as long;
            // readEntity narrows it back with getInt.
            statement.bindLong(6, playCount.intValue());
        }
        Long playTime = entity.getCreateTime();
        if (playTime != null) {
            statement.bindLong(7, playTime.longValue());
        }
        String recordBean = entity.getFilePath();
        if (recordBean != null) {
            statement.bindString(8, recordBean);
        }
        String extras = entity.getNote();
        if (extras != null) {
            statement.bindString(9, extras);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for an Android SQLiteStatement; both must bind the
     * same getters at the same indexes.
     */
    protected final void bindValues(SQLiteStatement stmt, SongRecord entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String recordingId = entity.getName();
        if (recordingId != null) {
            stmt.bindString(2, recordingId);
        }
        String recordingCoverImg = entity.getSongId();
        if (recordingCoverImg != null) {
            stmt.bindString(3, recordingCoverImg);
        }
        String recordingName = entity.getArtist();
        if (recordingName != null) {
            stmt.bindString(4, recordingName);
        }
        String singer = entity.getCoverUrl();
        if (singer != null) {
            stmt.bindString(5, singer);
        }
        Integer playCount = entity.getStatus();
        if (playCount != null) {
            stmt.bindLong(6, playCount.intValue());
        }
        Long playTime = entity.getCreateTime();
        if (playTime != null) {
            stmt.bindLong(7, playTime.longValue());
        }
        String recordBean = entity.getFilePath();
        if (recordBean != null) {
            stmt.bindString(8, recordBean);
        }
        String extras = entity.getNote();
        if (extras != null) {
            stmt.bindString(9, extras);
        }
    }

    /**
     * Reads the key from the column at offset, giving null for SQL NULL.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * Creates a SongRecord from nine columns starting at offset, in constructor order. PLAY_COUNT
     * at offset + 5 comes back as an Integer through getInt, and any NULL column becomes a null
     * argument.
     */
    public SongRecord readEntity(Cursor cursor, int offset) {
        return new SongRecord(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : Integer.valueOf(cursor.getInt(offset + 5)), cursor.isNull(offset + 6) ? null : Long.valueOf(cursor.getLong(offset + 6)), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * Puts the row id returned by the insert into the entity and returns it as the key, so later
     * updates and deletes reach this row.
     */
    protected final Long updateKeyAfterInsert(SongRecord entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * A null entity gives a null key.
     */
    public Long getKey(SongRecord entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    /**
     * True lets the base DAO assign the generated key back to each inserted entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    /**
     * Overwrites every field of an existing SongRecord from the same nine columns, in the same
     * order as the constructing readEntity.
     */
    @Override
    protected void readEntity(Cursor cursor, SongRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtist(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoverUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : Integer.valueOf(cursor.getInt(offset + 5)));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : Long.valueOf(cursor.getLong(offset + 6)));
        entity.setFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNote(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * A null id marks an entity that has not been inserted yet.
     */
    @Override
    protected boolean hasKey(SongRecord entity) {
        return entity.getId() != null;
    }
}
