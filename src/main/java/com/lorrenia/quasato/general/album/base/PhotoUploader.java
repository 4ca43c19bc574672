/*
 * Uploads local photo files to the cloud through a process-wide singleton, one request per photo,
 * and reports each photo to a single AlbumManager.UploadListener. uploadPhoto records the photo in
 * a set before starting the request and ignores calls while the photo is still there. The photo
 * leaves the set when the request succeeds, fails or is interrupted, or when its file is missing.
 * On success the response's photo id and cloud URL are written into the same photo object before
 * the listener sees it.
 */
package com.lorrenia.quasato.general.album.base;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.general.bean.PhotoUploadResponse;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.network.ApiProvider;

import java.io.File;
import java.util.HashSet;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class PhotoUploader {

    private static final PhotoUploader INSTANCE = new PhotoUploader();

    /**
     * Holds a single listener: setUploadListener replaces any earlier one, and while it is null
     * the events are dropped.
     */
    private AlbumManager.UploadListener uploadListener;

    // 为防止重复上传,记录正在上传的图片
    private HashSet<UserAlbum.UserAlbumPhoto> uploadingPhotos = new HashSet<>();

    private PhotoUploader() {
    }

    public static PhotoUploader getInstance() {
        return INSTANCE;
    }

    public void setUploadListener(AlbumManager.UploadListener listener) {
        uploadListener = listener;
    }

    /**
     * Synchronized so that two threads can't both pass the contains check and upload the same
     * photo twice. The photo's equals and hashCode decide what counts as a duplicate.
     */
    public synchronized void uploadPhoto(final UserAlbum.UserAlbumPhoto photo) {
        if (!uploadingPhotos.contains(photo)) {
            uploadingPhotos.add(photo);
            uploadPhotoToCloud(photo);
        } else {
            LogUtils.warn("album", "ignored,already uploading photo " + photo.localPath);
        }
    }

    /**
     * A missing file fails at once with ERROR_FILE_NOT_FOUND, and onUploadStart is not called.
     * Otherwise the file is sent as a multipart part named photo with an empty file name. The
     * success, error and destroy callbacks each route to onUploadSuccess or onUploadFailed, so the
     * photo always leaves the uploading set.
     */
    private void uploadPhotoToCloud(final UserAlbum.UserAlbumPhoto photo) {
        if (!FileUtils.exists(photo.localPath)) {
            onUploadFailed(photo, AlbumManager.ERROR_FILE_NOT_FOUND, "");
            return;
        }
        if (uploadListener != null) {
            uploadListener.onUploadStart(photo);
        }
        MultipartBody.Part body = MultipartBody.Part
                .createFormData("photo", "", RequestBody.create(MediaType.parse("multipart/form-data"), new File(photo.localPath)));
        ApiProvider.INSTANCE.getApi3().photoUpload(body)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(new ApiObserver<PhotoUploadResponse>() {
                    @Override
                    public void onSuccess(PhotoUploadResponse response) {
                        // A null response still counts as success; photoId and cloudUrl then keep
                        // their old values.
                        if (response != null) {
                            photo.photoId = response.getPhoto_id();
                            photo.cloudUrl = response.getCloudUrl();
                        }
                        onUploadSuccess(photo);
                    }

                    @Override
                    public void showError(int errorCode, String message) {
                        LogUtils.warn("album", "upload photo to cloud fail " + photo.localPath);
                        onUploadFailed(photo, errorCode, message);
                    }

                    @Override
                    public void onDestroy2() {
                        onUploadFailed(photo, AlbumManager.ERROR_UPLOAD_INTERRUPTED, "");
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * The listener is told before the photo leaves the set, so uploading the same photo again from
     * inside onUploadSuccess is ignored as a duplicate.
     */
    private void onUploadSuccess(UserAlbum.UserAlbumPhoto photo) {
        if (photo == null) {
            return;
        }
        if (uploadListener != null) {
            uploadListener.onUploadSuccess(photo);
        }
        removeFromUploading(photo);
    }

    /**
     * Here the photo is removed first, so the listener can upload it again from onUploadFailed.
     */
    private void onUploadFailed(UserAlbum.UserAlbumPhoto photo, int errorCode, String error) {
        removeFromUploading(photo);
        if (uploadListener != null) {
            uploadListener.onUploadFailed(photo, errorCode, error);
        }
    }

    private void removeFromUploading(UserAlbum.UserAlbumPhoto photo) {
        uploadingPhotos.remove(photo);
    }
}
