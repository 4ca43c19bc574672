/*
 * Stores local draft recordings (MyRecordings) and compression entries (IdNamePair) through
 * greenDAO DAOs, which it fetches from DaoManager on each call. Single lookups return the first
 * matching row or null. Most list queries return null when userId is null or when SQLite throws.
 * Saving reuses the id of an existing row with the same user, song and recording time, so
 * insertOrReplace overwrites that row instead of adding a duplicate. Cleanup methods delete rows
 * whose files are gone and rows that are still incomplete. A recording can also be deleted
 * together with its directories and the compression entry that shares its id.
 */
package com.lorrenia.quasato.general.latency;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.lorrenia.framework.db.DaoManager;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.quasato.IdNamePair;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.MyRecordingsDao;
import com.lorrenia.quasato.SMCompressControllerDBEntryDao;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.controller.SMCompressController;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 本地草稿录音的数据库读写
 */
public class RecordingRepository {

    private static boolean sInitialized;

    /**
     * The holder idiom creates the instance on the first getInstance call, and JVM class
     * initialization makes that creation happen only once.
     */
    public static RecordingRepository getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static RecordingRepository instance = new RecordingRepository();
    }

    private RecordingRepository() {
    }

    /**
     * The DAO is looked up on every call rather than kept in a field.
     */
    private MyRecordingsDao recordingDao() {
        return DaoManager.INSTANCE.getMyRecordingsDao();
    }

    private SMCompressControllerDBEntryDao compressDao() {
        return DaoManager.INSTANCE.getSmCompressControllerDBEntryDao();
    }

    /**
     * Matches on all three columns and uses only the first result. The onRecordingLoaded hook is
     * called even when nothing is found.
     */
    private MyRecordings findRecording(String userId, String songId, long time) {
        List recordings = recordingDao().queryBuilder()
                .where(MyRecordingsDao.Properties.userId.eq(userId),
                        MyRecordingsDao.Properties.songId.eq(songId),
                        MyRecordingsDao.Properties.recordingTime.eq(time))
                .build().list();
        MyRecordings v = null;
        if (recordings != null && recordings.size() > 0) {
            v = (MyRecordings) recordings.get(0);
        }
        onRecordingLoaded(v);
        return v;
    }

    /**
     * Returns the first compression entry whose id matches, or null when there is none.
     */
    public IdNamePair findCompressEntry(Long id) {
        List<IdNamePair> list = compressDao().queryBuilder().where(SMCompressControllerDBEntryDao.Properties.id.eq(id)).build().list();

        if (list != null && list.size() > 0) {
            IdNamePair item = list.get(0);
            return item;
        } else {
            return null;
        }
    }

    public MyRecordings findRecordingById(long id) {
        Query<MyRecordings> query = recordingDao().queryBuilder().where(MyRecordingsDao.Properties.id.eq(id)).build();
        MyRecordings v = null;
        // Any exception from the query is printed and swallowed, so a failed read looks the same
        // as a missing row.
        try {
            List<MyRecordings> recordings = (List) query.list();
            if (recordings != null && recordings.size() > 0) {
                v = recordings.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onRecordingLoaded(v);
        return v;
    }

    public MyRecordings findRecordingByKey(String key) {
        // Looks the row up by its recordingId column, not by the numeric primary key.
        List recordings = recordingDao().queryBuilder().where(MyRecordingsDao.Properties.recordingId.eq(key)).build().list();
        MyRecordings v = null;
        if (recordings != null && recordings.size() > 0) {
            v = (MyRecordings) recordings.get(0);
        }
        onRecordingLoaded(v);
        return v;
    }

    /**
     * Returns the row id from insertOrReplace, or -1 when the input is null or SQLite throws. For
     * example, if a stored row with the same user, song and time has id 7, v takes id 7 and
     * replaces that row.
     */
    public long saveRecording(MyRecordings v) {
        if (v == null) {
            return -1;
        } else {
            MyRecordings localRecord = findRecording(v.getUserId(), v.getSongId(), v.getRecordingTime());
            if (localRecord != null) {
                v.setId(localRecord.getId());
            }
            try {
                return recordingDao().insertOrReplace(v);
            } catch (SQLiteException e) {
                AppLog.error("saveRecording failed", e);
                return -1;
            }
        }
    }

    public long saveCompressEntry(IdNamePair v) {
        if (v == null) {
            return -1;
        } else {
            try {
                return compressDao().insertOrReplace(v);
            } catch (SQLiteException e) {
                return -1;
            }
        }
    }




    public long persistRecording(MyRecordings myRecordings) {
        // Unlike saveRecording, this neither checks for null nor looks for a duplicate, and
        // exceptions reach the caller.
        return recordingDao().insertOrReplace(myRecordings);
    }


    /**
     * Returns -1 when no row has this recordingId. Otherwise it writes the new cover path and
     * returns the row id.
     */
    public long updateRecordingString(String key, String imgpath) {
        MyRecordings v = findRecordingByKey(key);
        if (v == null) {
            return -1;
        }
        v.setCoverPath(imgpath);
        return this.recordingDao().insertOrReplace(v);
    }

    /**
     * Returns -1 when the id is unknown. Otherwise it stores the publish flag and returns the row
     * id.
     */
    public long setRecordingFlag(long recordingId, boolean flag) {
        MyRecordings v = findRecordingById(recordingId);
        if (v == null) {
            return -1;
        }
        v.setPublish(flag);
        return this.recordingDao().insertOrReplace(v);
    }

    /**
     * Counts a user's rows with exactly these publish and save-local values, and returns -1 for a
     * null user.
     */
    public long countRecordings(String userId, boolean isPublish, boolean isSaveLocal) {
        if (userId == null) {
            return -1;
        } else {
            return (long) recordingDao().queryBuilder()
                    .where(MyRecordingsDao.Properties.userId.eq(userId), MyRecordingsDao.Properties.isPublish.eq(isPublish),
                            MyRecordingsDao.Properties.isSaveLocal.eq(isSaveLocal)).count();
        }
    }

    /**
     * 获取userId未发送的scp，本地脏数据
     */
    public List<MyRecordings> listPendingRecordings(String userId) {
        if (userId == null) {
            return null;
        } else {
            // Newest first. Rows with isSaveLocal null still match, because the condition is
            // notEq(true) rather than eq(false). greenDAO queries are bound to one thread, and
            // forCurrentThread returns an instance usable on the calling thread.
            Query<MyRecordings> query = recordingDao().queryBuilder()
                    .orderDesc(MyRecordingsDao.Properties.recordingTime).where(MyRecordingsDao.Properties.userId.eq(userId),
                            MyRecordingsDao.Properties.isPublish.eq(false), MyRecordingsDao.Properties.isSaveLocal.notEq(true)).build();
            try {
                return (List) query.forCurrentThread().list();
            } catch (SQLiteException e) {
                return null;
            }
        }
    }

    public List<MyRecordings> listRecordings(String userId, long recordingId) {
        if (userId == null) {
            return null;
        } else {
            // Same filter as listPendingRecordings, except that the row with the given id is left
            // out.
            Query<MyRecordings> query = recordingDao().queryBuilder()
                    .orderDesc(MyRecordingsDao.Properties.recordingTime).where(MyRecordingsDao.Properties.userId.eq(userId),
                            MyRecordingsDao.Properties.isPublish.eq(false), MyRecordingsDao.Properties.id.notEq(recordingId), MyRecordingsDao.Properties.isSaveLocal.notEq(true)).build();
            try {
                return (List) query.list();
            } catch (SQLiteException e) {
                return null;
            }
        }
    }

    /**
     * local表除开发送的scp录音数据
     */
    public List<MyRecordings> listUnsavedRecordings() {
        // Spans all users, newest first.
        Query<MyRecordings> query = recordingDao().queryBuilder()
                .orderDesc(MyRecordingsDao.Properties.recordingTime).where(MyRecordingsDao.Properties.isPublish.eq(false)).build();
        try {
            return query.list();
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Deletes each unpublished "save" row of the user whose progress is below 1. Any exception is
     * logged and stops the loop.
     */
    public void deleteStaleRecordings(String userId) {
        try {
            List<MyRecordings> records = this.listPlayable(userId);
            if (records != null && records.size() > 0) {
                for (MyRecordings record : records) {
                    if (record.getProgress() < 1) {
                        this.deleteRecord(record);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    public List<MyRecordings> queryRecordings(String userId) {
        if (userId == null) {
            return null;
        } else {
            // Uses the base filter and ordering: lowest saveDraftProgress first, then newest.
            Query<MyRecordings> query = buildQuery(userId).build();
            try {
                return query.list();
            } catch (SQLiteException e) {
                return null;
            }
        }
    }

    public List<MyRecordings> listSavedRecordings(String userId) {
        if (userId == null) {
            return null;
        } else {
            // Adds a non-composing condition to buildQuery. Repeating publishType "save" changes
            // nothing, because the base query already requires it.
            Query<MyRecordings> query = buildQuery(userId)
                    .where(MyRecordingsDao.Properties.isComposing.eq(false), MyRecordingsDao.Properties.publishType.eq("save")).build();
            try {
                return query.list();
            } catch (SQLiteException e) {
                return null;
            }
        }
    }

    /**
     * 未发送的录音数据
     */
    public List<MyRecordings> listUnsavedSorted() {
        // Spans all users and requires a recording path. No sort order is applied.
        Query<MyRecordings> query = recordingDao().queryBuilder()
                .where(MyRecordingsDao.Properties.isPublish.eq(false), MyRecordingsDao.Properties.recordingPath.isNotNull()).build();
        try {
            return query.list();
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Rows still marked as composing whose saveDraftProgress has reached 100 or more are marked as
     * not composing. Each row is written back on its own.
     */
    public void resetUploadFlags() {
        try {
            List<MyRecordings> records = this.buildBaseQuery().where(
                    MyRecordingsDao.Properties.isComposing.eq(true), MyRecordingsDao.Properties.saveDraftProgress.ge(100)).build().list();
            if (records != null && records.size() > 0) {
                for (MyRecordings record : records) {
                    record.setComposing(false);
                    recordingDao().insertOrReplace(record);
                }
            }

        } catch (SQLiteException e) {
            Log.e("Exception", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    private QueryBuilder<MyRecordings> buildQuery(String userId) {
        return buildBaseQuery().where(MyRecordingsDao.Properties.userId.eq(userId));
    }

    /**
     * The conditions of later where calls are ANDed with these. Sorting is by saveDraftProgress
     * ascending, then by recordingTime descending.
     */
    private QueryBuilder<MyRecordings> buildBaseQuery() {
        return recordingDao()
                .queryBuilder()
                .orderAsc(MyRecordingsDao.Properties.saveDraftProgress).orderDesc(MyRecordingsDao.Properties.recordingTime)
                .where(MyRecordingsDao.Properties.recordingId.isNotNull(),
                        MyRecordingsDao.Properties.isPublish.eq(false),
                        MyRecordingsDao.Properties.publishType.eq("save"));
    }

    private List<MyRecordings> listPlayable(String userId) {
        if (userId == null) {
            return null;
        } else {
            // saveDraftProgress >= 0 keeps rows whose draft progress is zero or more.
            Query<MyRecordings> query = recordingDao().queryBuilder()
                    .where(MyRecordingsDao.Properties.userId.eq(userId),
                            MyRecordingsDao.Properties.isPublish.eq(false),
                            MyRecordingsDao.Properties.saveDraftProgress.ge(0),
                            MyRecordingsDao.Properties.publishType.eq("save")).build();
            try {
                return query.list();
            } catch (SQLiteException e) {
                return null;
            }
        }
    }

    /**
     * Rows with compose JSON are judged by their record directory. All other rows are judged by
     * recordingPath. A row is deleted only when that path is non-empty and missing from disk, so
     * malformed JSON or an empty directory value keeps the row. Any exception ends the scan
     * silently.
     */
    public void purgeMissingFiles() {
        try {
            List<MyRecordings> records = this.recordingDao().queryBuilder().build().list();
            for (Iterator<MyRecordings> iter = records.iterator(); iter.hasNext(); ) {
                MyRecordings recording = iter.next();
                String json = recording.getComposeParamsInJson();
                if (!TextUtils.isEmpty(json)) {
                    SMParams composeParams = parseComposeParams(json);
                    if (composeParams != null && !TextUtils.isEmpty(composeParams.getCurRecordDir())) {
                        if (!new File(composeParams.getCurRecordDir()).exists()) {
                            deleteRecord(recording);
                            iter.remove();
                        }
                    }
                } else if (!TextUtils.isEmpty(recording.getRecordingPath()) &&
                        !new File(recording.getRecordingPath()).exists()) {
                    deleteRecord(recording);
                    iter.remove();
                }
            }

        } catch (Exception e) {
        }

    }

    /** The stored compose parameters, or null when their JSON is malformed. */
    private static SMParams parseComposeParams(String json) {
        try {
            return Gsons.getInstance().fromJson(json, SMParams.class);
        } catch (JsonSyntaxException e) {
            Log.e("Exception", e.toString());
            return null;
        }
    }

    /**
     * Negative ids are ignored. An unknown id finds null, and deleteRecord ignores null.
     */
    public void deleteRecordingById(long id) {
        if (id < 0)
            return;
        deleteRecord(findRecordingById(id));
    }

    /**
     * Deletes the compose record directory and the whole parent directory of recordingPath. For
     * example, a path ending in dir/a.mp4 removes dir. It then deletes the row and the compression
     * entry that has the same id.
     */
    public void deleteRecordingAndFiles(long id) {
        if (id < 0)
            return;
        try {
            MyRecordings recording = findRecordingById(id);
            if (recording != null) {
                String json = recording.getComposeParamsInJson();
                if (!TextUtils.isEmpty(json)) {
                    SMParams composeParams = parseComposeParams(json);
                    if (composeParams != null && !TextUtils.isEmpty(composeParams.getCurRecordDir())) {
                        FileUtils.deleteRecursive(new File(composeParams.getCurRecordDir()));
                    }
                }
                if (!TextUtils.isEmpty(recording.getRecordingPath())) {
                    File file = new File(recording.getRecordingPath());
                    FileUtils.deleteRecursive(new File(file.getParentFile().getAbsolutePath()));
                }
            }
            // Runs even when no recording was found. In that case deleting the row does nothing,
            // but the compression entry is still removed.
            deleteRecord(recording);
            //删除录音草稿
            deleteCompressEntryById(id);

        } catch (SQLiteException e) {
            Log.e("Exception", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }


    public void deleteRecord(MyRecordings v) {
        if (v != null) {
            recordingDao().delete(v);
        }
    }

    public void deleteCompressEntryById(Long id) {
        if (id < 0)
            return;
        deleteCompressEntry(findCompressEntry(id));
    }

    private void deleteCompressEntry(IdNamePair v) {
        if (v != null) {
            compressDao().delete(v);
        }
    }

    /**
     * brandId is used both as the recording's row id and as the key of the compression controller.
     */
    public String getRecordingPath(Long brandId) {
        MyRecordings record = getInstance().findRecordingById((long) brandId);
        SMCompressController smCompressController = SMCompressController.getInstance(brandId);
        if (smCompressController != null) {
            // The controller's video path wins when its file exists. Otherwise the path falls back
            // to the compose params' video path, then to the row's recordingPath. A malformed JSON
            // keeps whichever path was reached so far.
            String videoPath = smCompressController.getSMRecordEntry().getVideoPath();
            if (!FileUtils.exists(videoPath)) {
                try {
                    SMParams params = record == null ? null : Gsons.getInstance().fromJson(record.getComposeParamsInJson(), SMParams.class);
                    if (params != null) {
                        videoPath = params.getVideoPath();
                    }
                    if (!FileUtils.exists(videoPath) && record != null) {
                        videoPath = record.getRecordingPath();
                    }
                } catch (JsonSyntaxException e) {
                }
            }
            return videoPath;
        } else {
            return record.getRecordingPath();
        }
    }

    /**
     * Empty hook that every find method calls with its result, including null.
     */
    private void onRecordingLoaded(MyRecordings v) {
    }

}
