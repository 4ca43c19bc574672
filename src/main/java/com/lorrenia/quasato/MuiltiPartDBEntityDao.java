/*
 * Stores RecordingDraft objects in the SQLite table MUILTI_PART_DBENTITY through greenDAO's
 * AbstractDao, with a Long id in _id as the key. On a write, the entity's getters feed bindValues,
 * which fills a prepared statement. On a read, readEntity copies cursor columns either into a new
 * RecordingDraft or into an existing one. The Properties ordinals, the column order in
 * createTable, the bind indexes (ordinal + 1) and the cursor positions (offset + ordinal) all
 * follow one nine-column order, so a column added or moved must be changed in all four places.
 * Column names differ from getter names: M_ID holds getUpdateTime(), M_FILE_PATH getTitle(),
 * M_UPLOAD_ID getPath(), M_RECORDING_ID getCover(), M_UPLOADED_LENGTH getDuration(),
 * M_PART_MAP_JSON getUrl(), M_START_TIME getSize() and M_VOICE_UPLOAD_URL getTag().
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MuiltiPartDBEntityDao extends AbstractDao<RecordingDraft, Long> {
    /**
     * Must match the table name that createTable quotes in its SQL.
     */
    public static final String TABLENAME = "MUILTI_PART_DBENTITY";

    /**
     * Query metadata for each column: ordinal, Java type, field name, whether it is the primary
     * key, and SQL column name. Ordinal 0 (_id) is the only primary key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MId = new Property(1, Long.class, "mId", false, "M_ID");
        public static final Property MFilePath = new Property(2, String.class, "mFilePath", false, "M_FILE_PATH");
        public static final Property MUploadId = new Property(3, String.class, "mUploadId", false, "M_UPLOAD_ID");
        public static final Property MRecordingId = new Property(4, String.class, "mRecordingId", false, "M_RECORDING_ID");
        public static final Property MUploadedLength = new Property(5, Long.class, "mUploadedLength", false, "M_UPLOADED_LENGTH");
        public static final Property MPartMapJson = new Property(6, String.class, "mPartMapJson", false, "M_PART_MAP_JSON");
        public static final Property MStartTime = new Property(7, Long.class, "mStartTime", false, "M_START_TIME");
        public static final Property MVoiceUploadUrl = new Property(8, String.class, "mVoiceUploadUrl", false, "M_VOICE_UPLOAD_URL");
    }


    public MuiltiPartDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it again is
     * harmless; with false, SQLite raises an error if the table already exists. AUTOINCREMENT on
     * _id means a deleted row's key is never handed out again, even if it was the highest.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL(new StringBuilder().append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"MUILTI_PART_DBENTITY\" (").append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"M_ID\" INTEGER,").append("\"M_FILE_PATH\" TEXT,").append("\"M_UPLOAD_ID\" TEXT,").append("\"M_RECORDING_ID\" TEXT,").append("\"M_UPLOADED_LENGTH\" INTEGER,").append("\"M_PART_MAP_JSON\" TEXT,").append("\"M_START_TIME\" INTEGER,").append("\"M_VOICE_UPLOAD_URL\" TEXT").append(");").toString());
    }

    /**
     * Fills indexes 1 to 9 in column order from the entity. A null field is skipped, so it is
     * stored as SQL NULL; a null id on insert lets SQLite assign the next key.
     */
    protected final void bindValues(DatabaseStatement statement, RecordingDraft entity) {
        // Statements are reused across entities, so without clearing, a skipped null field would
        // keep the value bound for the previous entity.
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        Long mId = entity.getUpdateTime();
        if (mId != null) {
            statement.bindLong(2, mId.longValue());
        }
        String filePath = entity.getTitle();
        if (filePath != null) {
            statement.bindString(3, filePath);
        }
        String uploadId = entity.getPath();
        if (uploadId != null) {
            statement.bindString(4, uploadId);
        }
        String recordingId = entity.getCover();
        if (recordingId != null) {
            statement.bindString(5, recordingId);
        }
        Long uploadedLength = entity.getDuration();
        if (uploadedLength != null) {
            statement.bindLong(6, uploadedLength.longValue());
        }
        String partMapJson = entity.getUrl();
        if (partMapJson != null) {
            statement.bindString(7, partMapJson);
        }
        Long startTime = entity.getSize();
        if (startTime != null) {
            statement.bindLong(8, startTime.longValue());
        }
        String voiceUploadUrl = entity.getTag();
        if (voiceUploadUrl != null) {
            statement.bindString(9, voiceUploadUrl);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement; a
     * change to one must be copied to the other.
     */
    protected final void bindValues(SQLiteStatement stmt, RecordingDraft entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        Long mId = entity.getUpdateTime();
        if (mId != null) {
            stmt.bindLong(2, mId.longValue());
        }
        String filePath = entity.getTitle();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        String uploadId = entity.getPath();
        if (uploadId != null) {
            stmt.bindString(4, uploadId);
        }
        String recordingId = entity.getCover();
        if (recordingId != null) {
            stmt.bindString(5, recordingId);
        }
        Long uploadedLength = entity.getDuration();
        if (uploadedLength != null) {
            stmt.bindLong(6, uploadedLength.longValue());
        }
        String partMapJson = entity.getUrl();
        if (partMapJson != null) {
            stmt.bindString(7, partMapJson);
        }
        Long startTime = entity.getSize();
        if (startTime != null) {
            stmt.bindLong(8, startTime.longValue());
        }
        String voiceUploadUrl = entity.getTag();
        if (voiceUploadUrl != null) {
            stmt.bindString(9, voiceUploadUrl);
        }
    }

    /**
     * The key is the column at offset; a NULL there yields null rather than 0.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * Builds a new entity from nine consecutive columns starting at offset, passed to the
     * constructor in column order, with every NULL column becoming a null argument. With offset 0,
     * column 7 (M_START_TIME) supplies the eighth argument. A non-zero offset is used when this
     * entity's columns follow another table's columns in the same row.
     */
    public RecordingDraft readEntity(Cursor cursor, int offset) {
        return new RecordingDraft(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : Long.valueOf(cursor.getLong(offset + 7)), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * Receives the row id SQLite returned for the insert and stores it in the entity, so later
     * updates and deletes find the same row; the same value is returned as the key.
     */
    protected final Long updateKeyAfterInsert(RecordingDraft entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    public Long getKey(RecordingDraft entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    /**
     * Returning true lets the base DAO write generated keys back into inserted entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    /**
     * Refreshes an existing entity in place through its setters, reading the same nine positions
     * as the constructing readEntity; the two must stay in the same order.
     */
    @Override
    protected void readEntity(Cursor cursor, RecordingDraft entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setUpdateTime(cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : Long.valueOf(cursor.getLong(offset + 7)));
        entity.setTag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * An entity with a null id counts as not yet stored.
     */
    @Override
    protected boolean hasKey(RecordingDraft entity) {
        return entity.getId() != null;
    }
}
