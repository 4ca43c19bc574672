package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_ALBUM_PHOTO_LOCAL". Rows are read and written as RecordInfo: duration holds
 * the photo id, filePath the local path, name the user id, published the uploaded flag and note
 * the photo as JSON (see UserAlbum.UserAlbumPhoto).
 */
public class UserAlbumPhotoLocalDao extends AbstractDao<RecordInfo, Long> {

    public static final String TABLENAME = "USER_ALBUM_PHOTO_LOCAL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhotoId = new Property(1, Long.class, "photoId", false, "PHOTO_ID");
        public final static Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Uploaded = new Property(4, Boolean.class, "uploaded", false, "UPLOADED");
        public final static Property Info = new Property(5, String.class, "info", false, "INFO");
    }

    public UserAlbumPhotoLocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ALBUM_PHOTO_LOCAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHOTO_ID\" INTEGER," + // 1: photoId
                "\"LOCAL_PATH\" TEXT," + // 2: localPath
                "\"USER_ID\" TEXT," + // 3: userId
                "\"UPLOADED\" INTEGER," + // 4: uploaded
                "\"INFO\" TEXT);"); // 5: info
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long photoId = entity.getDuration();
        if (photoId != null) {
            stmt.bindLong(2, photoId);
        }
        String localPath = entity.getFilePath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
        String userId = entity.getName();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        Boolean uploaded = entity.isPublished();
        if (uploaded != null) {
            stmt.bindLong(5, uploaded ? 1L : 0L);
        }
        String info = entity.getNote();
        if (info != null) {
            stmt.bindString(6, info);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long photoId = entity.getDuration();
        if (photoId != null) {
            stmt.bindLong(2, photoId);
        }
        String localPath = entity.getFilePath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
        String userId = entity.getName();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        Boolean uploaded = entity.isPublished();
        if (uploaded != null) {
            stmt.bindLong(5, uploaded ? 1L : 0L);
        }
        String info = entity.getNote();
        if (info != null) {
            stmt.bindString(6, info);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RecordInfo readEntity(Cursor cursor, int offset) {
        return new RecordInfo(
                cursor.isNull(offset) ? null : cursor.getLong(offset), // id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // photoId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localPath
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // uploaded
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)); // info
    }

    @Override
    public void readEntity(Cursor cursor, RecordInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDuration(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublished(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(RecordInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RecordInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
