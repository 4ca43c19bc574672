/*
 * Persists album photos as RecordInfo rows through the greenDAO UserAlbumPhotoLocalDao, converting
 * in both directions with UserAlbumPhoto.fromAlbumPhotoLocal, toAlbumPhotoLocal and
 * updateAlbumPhotoLocal. Every method is static and fetches the DAO afresh, so the class keeps no
 * state of its own. findRecords is the shared lookup that syncPhotos and deletePhotos use to match
 * a photo to its rows. The private queryBuilder filters on the Uploaded flag for counting, loading
 * and bulk deleting pending or uploaded rows. savePhoto, deleteRecords and deletePhotos catch and
 * print exceptions instead of throwing them.
 */
package com.lorrenia.quasato.general.album.base;

import android.text.TextUtils;

import com.lorrenia.framework.db.DaoManager;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.RecordInfo;
import com.lorrenia.quasato.UserAlbumPhotoLocalDao;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

class PhotoLocalStore {

    private static UserAlbumPhotoLocalDao getDao() {
        return DaoManager.DatabaseHelper.getUserAlbumPhotoLocalDao();
    }

    /**
     * Reads at most 500 rows. Not-uploaded rows come first, because greenDAO stores the boolean as
     * 0 or 1; after that rows are ordered by photo id, then row id, highest first. Returns null
     * rather than an empty list when no rows exist. Rows that fail to convert are logged and left
     * out, so the list can be shorter than the rows read.
     */
    public static List<UserAlbum.UserAlbumPhoto> loadAllPhotos() {
        List<RecordInfo> records = getDao().queryBuilder()
                .limit(500)
                .orderAsc(UserAlbumPhotoLocalDao.Properties.Uploaded)
                .orderDesc(UserAlbumPhotoLocalDao.Properties.PhotoId)
                .orderDesc(UserAlbumPhotoLocalDao.Properties.Id)
                .build()
                .list();
        List<UserAlbum.UserAlbumPhoto> photos = null;
        if (records != null && records.size() > 0) {
            photos = new ArrayList<>();
            UserAlbum.UserAlbumPhoto photo;
            for (RecordInfo record : records) {
                photo = UserAlbum.UserAlbumPhoto.fromAlbumPhotoLocal(record);
                if (photo != null) {
                    photos.add(photo);
                } else {
                    LogUtils.warn("album", "covert local data to photo,result null!!!");
                }
            }
        }
        return photos;
    }

    /**
     * Inserts the photo as a new row and stores the id greenDAO assigns in rowId, which later lets
     * findRecords match the photo by id. It never updates an existing row, so calling it twice
     * gives two rows. On failure the exception is printed and the photo comes back with rowId
     * unchanged; null is returned as is.
     */
    public static UserAlbum.UserAlbumPhoto savePhoto(UserAlbum.UserAlbumPhoto photo) {
        try {
            if (photo != null) {
                RecordInfo albumPhoto = photo.toAlbumPhotoLocal();
                photo.rowId = getDao().insert(albumPhoto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }

    /**
     * Inserts each photo through savePhoto and returns the same list with rowIds filled in; a
     * photo that fails doesn't stop the rest.
     */
    public static List<UserAlbum.UserAlbumPhoto> savePhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        if (photos != null) {
            for (final UserAlbum.UserAlbumPhoto photo : photos) {
                savePhoto(photo);
            }
        }
        return photos;
    }

    /**
     * Upserts each photo. When findRecords matches rows, every matching row is overwritten in
     * memory, and all such rows are written in one updateInTx after the loop. When it matches
     * nothing or returns null, the photo is inserted at once. Example: P1 with one row and P2 with
     * none gives an immediate insert for P2, then a single transaction updating P1's row.
     */
    public static List<UserAlbum.UserAlbumPhoto> syncPhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        if (photos != null) {
            List<RecordInfo> electedRecords = new ArrayList<>();
            for (final UserAlbum.UserAlbumPhoto photo : photos) {
                List<RecordInfo> records = findRecords(photo);
                if (records != null && records.size() > 0) {
                    LogUtils.warn("album", "photo record found,update this one " + photo.photoId);
                    for (final RecordInfo record : records) {
                        photo.updateAlbumPhotoLocal(record);
                    }
                    electedRecords.addAll(records);
                } else {
                    savePhoto(photo);
                    LogUtils.warn("album", "photo record insert " + photo.photoId);
                }
            }
            // One transaction for all matched rows. An exception here is not caught and reaches
            // the caller after the inserts have already been made.
            getDao().updateInTx(electedRecords);
        }
        return photos;
    }

    /**
     * Copies the photo's state onto each given row, then writes them all in one transaction; a
     * null list does nothing. photo must be non-null whenever records are given.
     */
    public static void updatePhotoRecords(final UserAlbum.UserAlbumPhoto photo, List<RecordInfo> records) {
        if (records != null) {
            for (final RecordInfo albumPhotoLocal : records) {
                photo.updateAlbumPhotoLocal(albumPhotoLocal);
            }
            getDao().updateInTx(records);
        }
    }

    /**
     * Deletes every row whose Uploaded flag equals forwardEnable, so true clears uploaded rows and
     * false clears pending ones. The rows are loaded first and then deleted in one transaction;
     * errors are printed and ignored.
     */
    public static void deleteRecords(final boolean forwardEnable) {
        try {
            List<RecordInfo> uploadedList = queryBuilder(forwardEnable).build().list();
            getDao().deleteInTx(uploadedList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the rows not yet uploaded; the ordering that queryBuilder adds has no effect on the
     * count.
     */
    public static int countPhotos() {
        return (int) queryBuilder(false).buildCount().count();
    }

    /**
     * Loads up to 500 not-uploaded rows, highest row id first. Unlike loadAllPhotos, it returns
     * null only when the query throws, and an empty list when no rows are pending; unconvertible
     * rows are dropped without a log.
     */
    public static List<UserAlbum.UserAlbumPhoto> loadPendingPhotos() {
        QueryBuilder<RecordInfo> localPhotos = queryBuilder(false);
        List<RecordInfo> records;
        try {
            records = localPhotos.limit(500).build().list();
        } catch (Exception e) {
            return null;
        }

        List<UserAlbum.UserAlbumPhoto> photos = new ArrayList<>();
        if (records != null && records.size() > 0) {
            for (final RecordInfo record : records) {
                UserAlbum.UserAlbumPhoto photo = UserAlbum.UserAlbumPhoto.fromAlbumPhotoLocal(record);
                if (photo != null) {
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    /**
     * Each call returns a fresh builder filtered on Uploaded == forwardEnable and ordered by row
     * id descending, so one caller's limit never affects another's query.
     */
    private static QueryBuilder<RecordInfo> queryBuilder(final boolean forwardEnable) {
        final QueryBuilder<RecordInfo> builder = getDao().queryBuilder();
        builder.where(UserAlbumPhotoLocalDao.Properties.Uploaded.eq(forwardEnable)).orderDesc(UserAlbumPhotoLocalDao.Properties.Id);
        return builder;
    }

    /**
     * Deletes each photo's matching rows in a transaction of its own. The try wraps the whole
     * loop, so an exception on one photo skips every photo after it. Photos with no matching rows
     * are only logged.
     */
    public static void deletePhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        if (photos != null) {
            try {
                List<RecordInfo> records = new ArrayList<>();
                for (final UserAlbum.UserAlbumPhoto photo : photos) {
                    final List<RecordInfo> localRecords = findRecords(photo);
                    if (localRecords != null && localRecords.size() > 0) {
                        LogUtils.warn("album", "photo record found,delete this one " + photo.photoId);
                        getDao().deleteInTx(localRecords);
                    } else {
                        LogUtils.warn("album", "photo record not found!!! " + photo.photoId);
                    }
                }
                getDao().deleteInTx(records);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every row, whatever its Uploaded flag.
     */
    public static void clearAll() {
        getDao().deleteAll();
    }

    /**
     * Chooses the lookup key. A photo that is not uploaded and has rowId >= 0 matches its own row
     * id; otherwise the server photo id is used when it is >= 0, else the local path. Example: an
     * uploaded photo with photoId 42 matches PhotoId 42; rowId -1, photoId -1 and path /a.jpg
     * matches by path; rowId -1, photoId -1 and an empty path returns null without a query. photo
     * must be non-null, and the result can hold several rows.
     */
    public static List<RecordInfo> findRecords(UserAlbum.UserAlbumPhoto photo) {
        final QueryBuilder<RecordInfo> records = getDao().queryBuilder();
        if (photo.uploaded || photo.rowId < 0) {
            if (photo.photoId >= 0) {
                records.where(UserAlbumPhotoLocalDao.Properties.PhotoId.eq(photo.photoId));
            } else if(TextUtils.isEmpty(photo.localPath)) {
                return null;
            } else {
                records.where(UserAlbumPhotoLocalDao.Properties.LocalPath.eq(photo.localPath));
            }
        } else {
            records.where(UserAlbumPhotoLocalDao.Properties.Id.eq(photo.rowId));
        }
        return records.build().list();
    }

}
