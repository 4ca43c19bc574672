/*
 * Keeps the local photo album: its rows in PhotoLocalStore, a total count in UserPreferences, and
 * uploads through PhotoUploader. The single instance registers one listener with PhotoUploader
 * when it is built, and that listener passes each upload event to the listeners added through
 * addListener on the main thread. A successful upload also marks the photo uploaded, relinks its
 * records and emits an AlbumUpdateEvent built from the store. The public store methods are
 * synchronized on the instance so they run one at a time, but the upload callbacks do not take
 * that lock.
 */
package com.lorrenia.quasato.general.album.base;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.RecordInfo;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.event.AlbumUpdateEvent;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 相册管理类，各接口api都为同步操作，调用类需要封装异步操作
 */
public class AlbumManager {

    public static int ERROR_CODE_101 = -101;
    public static int ERROR_CODE_102 = -102;
    public static int ERROR_CODE_103 = -103;
    public static int ERROR_CODE_104 = -104;
    public static int ERROR_CODE_105 = -105;
    public static int ERROR_CODE_106 = -106;
    public static int ERROR_CODE_107 = -107;
    /** Upload failures found on the device: the photo's file is gone, or the upload was cut off. */
    public static int ERROR_FILE_NOT_FOUND = -108;
    public static int ERROR_UPLOAD_INTERRUPTED = -109;

    private static final AlbumManager INSTANCE = new AlbumManager();
    /**
     * All three upload callbacks post through this handler, so registered listeners run on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until the first addListener, which each dispatch checks for. Being a HashSet, it
     * keeps one entry when the same listener is added twice.
     */
    private Set<UploadListener> listeners = null;

    private AlbumManager() {
        // Handed to PhotoUploader once, when the single instance is created.
        UploadListener uploadListener = new UploadListener() {

            @Override
            public void onUploadStart(final UserAlbum.UserAlbumPhoto photo) {
                // photo and the other arguments are final so the posted Runnable can deliver them
                // later on the main thread.
                mainHandler
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                if (listeners != null) {
                                    for (UploadListener listener : listeners) {
                                        listener.onUploadStart(photo);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onUploadFailed(final UserAlbum.UserAlbumPhoto photo, final int errorCode, final String msg) {
                mainHandler
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                if (listeners != null) {
                                    for (UploadListener listener : listeners) {
                                        listener.onUploadFailed(photo, errorCode, msg);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onUploadSuccess(final UserAlbum.UserAlbumPhoto photo) {
                //找到录制来源
                List<RecordInfo> recordInfos = PhotoLocalStore.findRecords(photo);
                // The flag and the record links are updated on the thread that reported success,
                // before the post, so listeners already receive the photo marked uploaded.
                photo.uploaded = true;
                if (recordInfos != null && !recordInfos.isEmpty()) {
                    PhotoLocalStore.updatePhotoRecords(photo, recordInfos);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            for (UploadListener listener : listeners) {
                                listener.onUploadSuccess(photo);
                            }
                        }
                        // The album is rebuilt after the listeners have run, reading the store and
                        // preferences as they are at that moment.
                        CacheManager.getInstance().emit(new AlbumUpdateEvent(getInstance().buildAlbum()));
                    }
                });
            }
        };
        PhotoUploader.getInstance().setUploadListener(uploadListener);
    }

    public static AlbumManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null listener is ignored.
     */
    public void addListener(UploadListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    public void removeListener(UploadListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Assembles a snapshot: all stored photos, the count kept in preferences (not a row count),
     * and the two movie URLs from preferences.
     */
    public synchronized UserAlbum buildAlbum() {
        UserAlbum result = new UserAlbum();
        result.photos = PhotoLocalStore.loadAllPhotos();
        result.totalNum = getInstance().getTotalNum();
        result.movie = UserPreferences.instance.getAlbumMovieUrl();
        result.movieSmall = UserPreferences.instance.getAlbumMovieSmallUrl();
        return result;
    }

    /**
     * Only uri.getPath() is kept as the local path. The new row is pending for the current user,
     * the stored count rises by one, and the returned object is the one savePhoto gave back.
     */
    public synchronized UserAlbum.UserAlbumPhoto addPhotoFromUri(Uri uri) {
        String localPath = uri.getPath();
        final UserAlbum.UserAlbumPhoto newPhoto = new UserAlbum.UserAlbumPhoto();
        newPhoto.userId = UserManager.instance.getCurrentUserId();
        newPhoto.uploaded = false;
        newPhoto.localPath = localPath;
        UserAlbum.UserAlbumPhoto savePhoto = PhotoLocalStore.savePhoto(newPhoto);
        adjustTotalNum(1);
        LogUtils.warn("album", "photo inserted,_id=" + savePhoto.rowId + ",localPath=" + localPath);
        return savePhoto;
    }

    /**
     * Example: the server reports totalNum 10 and two local photos are still pending, so
     * album.photos becomes those two followed by the server list, and 12 is stored as the count.
     * An album without photos leaves the store and count untouched. Movie URLs are stored
     * separately, each only when non-null.
     */
    public synchronized UserAlbum syncAlbum(UserAlbum album) {
        if (album != null && album.hasPhotos()) {
            // Existing records are cleared, then each server photo's row is deleted and saved
            // again from this response.
            PhotoLocalStore.deleteRecords(true);
            PhotoLocalStore.deletePhotos(album.photos);
            PhotoLocalStore.savePhotos(album.photos);
            List<UserAlbum.UserAlbumPhoto> uploadingList = PhotoLocalStore.loadPendingPhotos();
            album.photos = album.photos != null ? album.photos : new ArrayList<>();
            int totalNum = album.totalNum;
            if (uploadingList != null && uploadingList.size() > 0) {
                album.photos.addAll(0, uploadingList);
                totalNum += uploadingList.size();
            }
            // The total computed here is stored as it is, without adding the database row count.
            UserPreferences.instance.setAlbumPhotoNum(totalNum);
        }
        if (album != null && album.movieCount() > 0) {
            if (album.movie != null) {
                UserPreferences.instance.setAlbumMovieUrl(album.movie);
            }
            if (album.movieSmall != null) {
                UserPreferences.instance.setAlbumMovieSmallUrl(album.movieSmall);
            }
        }
        return album;
    }

    /**
     * Removes the given photos from the store and then broadcasts an AlbumUpdateEvent with the
     * rebuilt album. The stored count is not changed here.
     */
    public synchronized void saveAlbumPhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        PhotoLocalStore.deletePhotos(photos);
        CacheManager.getInstance().emit(new AlbumUpdateEvent(getInstance().buildAlbum()));
    }

    public synchronized List<UserAlbum.UserAlbumPhoto> processPhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        return PhotoLocalStore.syncPhotos(photos);
    }

    /**
     * setTotalNum(0) sets the count to the rows countPhotos still reports after clearAll, plus
     * zero.
     */
    public synchronized void clearAlbum() {
        PhotoLocalStore.clearAll();
        setTotalNum(0);
    }

    /**
     * Every pending row goes through uploadPhoto, which also drops rows whose file is missing.
     */
    public synchronized void uploadAllPending() {
        List<UserAlbum.UserAlbumPhoto> photos = PhotoLocalStore.loadPendingPhotos();
        uploadPhotos(photos);
    }

    public synchronized void uploadPhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        if (photos != null && photos.size() > 0) {
            for (UserAlbum.UserAlbumPhoto photo : photos) {
                uploadPhoto(photo);
            }
        }
    }

    /**
     * Null or already uploaded photos are skipped. A pending photo whose file is gone is deleted
     * and the count drops by one; otherwise the uploader takes it, and the outcome arrives through
     * the listener set in the constructor.
     */
    public synchronized void uploadPhoto(UserAlbum.UserAlbumPhoto photo) {
        if (photo == null || photo.uploaded) {
            return;
        }
        if (FileUtils.exists(photo.localPath)) {
            PhotoUploader.getInstance().uploadPhoto(photo);
        } else {
            PhotoLocalStore.deletePhotos(Arrays.asList(photo));
            adjustTotalNum(-1);
        }
    }

    /**
     * Clamps at zero, so a stored 0 with delta -1 stays 0. Only synchronized methods call it, so
     * it runs under the instance lock.
     */
    private void adjustTotalNum(int delta) {
        int totalNum = UserPreferences.instance.getAlbumPhotoNum() + delta;
        if (totalNum < 0) {
            totalNum = 0;
        }
        UserPreferences.instance.setAlbumPhotoNum(totalNum);
    }

    /**
     * The argument is added to the current row count; for example, 7 rows and 3 gives 10.
     */
    public synchronized void setTotalNum(int pendingCount) {
        int dbCount = PhotoLocalStore.countPhotos();
        UserPreferences.instance.setAlbumPhotoNum(dbCount + pendingCount);
    }

    public synchronized int getTotalNum() {
        return UserPreferences.instance.getAlbumPhotoNum();
    }

    /**
     * Listeners added through addListener are called on the main thread by this class.
     */
    public interface UploadListener {
        void onUploadStart(UserAlbum.UserAlbumPhoto photo);
        void onUploadFailed(UserAlbum.UserAlbumPhoto photo, int errorCode, String msg);
        void onUploadSuccess(UserAlbum.UserAlbumPhoto photo);
    }

}
