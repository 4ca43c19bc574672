/*
 * Drives album loading and editing for the object held in the field named view. It fetches the
 * current user's album, another user's album or a recording album from ApiProvider, and pages
 * through further photos with the callback token each load returns. It also sends photo deletions
 * to the server, and creates photos from URIs and starts their upload through the AlbumManager
 * singleton. The constructor registers the view's upload listener with AlbumManager, and destroy
 * removes it and clears view, after which the network callbacks find view null and drop their
 * results.
 */
package com.lorrenia.quasato.general.album;

import android.net.Uri;
import android.text.TextUtils;

import com.lorrenia.framework.network.NetworkMonitor;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.album.contract.AlbumContract;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.network.ApiProvider;
import com.lorrenia.quasato.user.UserManager;

import java.util.List;

import retrofit2.Response;

public class AlbumPresenter implements AlbumContract.View2 {

    /**
     * Typed as AlbumContract.Presenter but receives every result and error; null after destroy.
     */
    private AlbumContract.Presenter view;
    /**
     * Paging token from the latest first-page or next-page response; null or empty means no
     * further page can be requested.
     */
    private String callbackToken;

    /**
     * Calling start4 here registers the upload listener, so destroy must be called to remove it
     * from the AlbumManager singleton.
     */
    public AlbumPresenter(AlbumContract.Presenter view) {
        this.view = view;
        start4();
    }


    @Override
    public void hideLoading() {
        UserAlbum album = AlbumManager.getInstance().buildAlbum();
        view.onAlbumLoaded(album);
        AlbumManager.getInstance().uploadPhotos(album == null ? null : album.photos);
    }

    @Override
    public void showLoading() {
        // clear the paging token before reloading
        callbackToken = null;

        // Falls back to an empty string when there is no current user id, so the request still
        // carries a value.
        String current_user_id = UserManager.INSTANCE.getCurrentUserId();
        ApiProvider
                .getApi()
                .photoUserAlbum(DeviceUtils3.getLanguageCountry(), DeviceUtils3.getCachedDeviceId(), TextUtils.isEmpty(current_user_id) ? "" : current_user_id)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(new ApiObserver() {
                    @Override
                    public void showError(int code, String message) {
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }

                    @Override
                    public void onDestroy2() {
                        if (view != null) {
                            view.onRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleAlbum((UserAlbum) o);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleAlbum(UserAlbum album) {
                        if (album == null) {
                            return;
                        }
                        // Stored before syncing so a later showEmpty continues from this page; a
                        // non-empty token tells the view more pages exist.
                        callbackToken = album.callback;
                        // The response is merged through AlbumManager.syncAlbum, and the total
                        // count comes from the manager rather than from the response.
                        UserAlbum userAlbum = AlbumManager.getInstance().syncAlbum(album);
                        if (view != null) {
                            view.onAlbumLoadedAt(userAlbum, AlbumManager.getInstance().getTotalNum(), !TextUtils.isEmpty(callbackToken));
                        }
                    }
                });
    }

    /**
     * Loads a single recording album by photo id. Unlike the user loads it leaves callbackToken
     * untouched, so paging through showEmpty is unaffected.
     */
    public void loadRecordingAlbum(String photoId) {
        ApiProvider
                .getApi()
                .photoRecordingAlbum(DeviceUtils3.getLanguageCountry(), DeviceUtils3.getCachedDeviceId(), photoId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(new ApiObserver() {
                    @Override
                    public void showError(int code, String message) {
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }

                    @Override
                    public void onDestroy2() {
                        if (view != null) {
                            view.onRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleAlbum((UserAlbum) o);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleAlbum(UserAlbum album) {
                        if (album == null) {
                            return;
                        }
                        if (view != null) {
                            view.onAlbumLoadedAt(album, album.totalNum, !TextUtils.isEmpty(album.callback));
                        }
                    }
                });
    }

    /**
     * Loads the album of the given user id, resubscribing once on failure through retry(1). The
     * response goes to the view as received, not merged through AlbumManager, but its token still
     * replaces callbackToken.
     */
    @Override
    public void showError(String userId) {
        ApiProvider
                .getApi()
                .photoUserAlbum(DeviceUtils3.getLanguageCountry(), DeviceUtils3.getCachedDeviceId(), userId)
                .compose(RxCache.getWriteThroughTransformer())
                .retry(1L)
                .subscribe(new ApiObserver() {
                    @Override
                    public void showError(int code, String message) {
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }

                    @Override
                    public void onDestroy2() {
                        if (view != null) {
                            view.onRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleAlbum((UserAlbum) o);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleAlbum(UserAlbum album) {
                        if (album == null) {
                            return;
                        }
                        callbackToken = album.callback;
                        if (view != null) {
                            view.onAlbumLoadedAt(album, album.totalNum, !TextUtils.isEmpty(album.callback));
                        }
                    }
                });
    }

    @Override
    public void showEmpty() {
        // With no token there is nothing more to load, so the view is told with a null album and
        // hasMore false.
        if (TextUtils.isEmpty(callbackToken)) {
            if (view != null) {
                view.onAlbumChanged(null, false);
            }
            return;
        }

        ApiProvider
                .getApi()
                .photoUserAlbumMore(callbackToken)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(new ApiObserver() {
                    // Paging failures reach the view as an error and a refresh callback.
                    @Override
                    public void showError(int code, String message) {
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }

                    @Override
                    public void onDestroy2() {
                        if (view != null) {
                            view.onRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleAlbum((UserAlbum) o);
                    }

                    @Override
                    public void onFinish() {

                    }

                    // Photos of each extra page pass through AlbumManager.processPhotos before
                    // reaching the view, and the new token decides whether another page can be
                    // requested.
                    public void handleAlbum(UserAlbum album) {
                        callbackToken = album.callback;
                        if (view != null) {
                            album.photos = AlbumManager.getInstance().processPhotos(album.photos);
                            view.onAlbumChanged(album, !TextUtils.isEmpty(callbackToken));
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        if (view != null) {
            AlbumManager.getInstance().removeListener(view.getUploadListener());
        }
        view = null;
    }

    @Override
    public void showPhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        if (photos == null || photos.size() <= 0) {
            return;
        }
        StringBuilder id_list = new StringBuilder();
        for (UserAlbum.UserAlbumPhoto photo : photos) {
            if (photo.photoId >= 0L) {
                id_list.append(photo.photoId);
                id_list.append(",");
            }
        }
        // Non-empty means at least one id was appended, so the last character is always a trailing
        // comma.
        if(!TextUtils.isEmpty(id_list.toString())) {
            id_list.deleteCharAt(id_list.length() - 1);

            ApiProvider
                    .getApi()
                    .photoDelete(DeviceUtils3.getLanguageCountry(), DeviceUtils3.getCachedDeviceId(), id_list.toString())
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(new ApiObserver() {
                        @Override
                        public void showError(int code, String message) {
                            if (view != null) {
                                view.onPhotosFailed(photos, code, message);
                            }
                        }

                        @Override
                        public void onDestroy2() {
                            if (view != null) {
                                view.onPhotosAdded(photos);
                            }
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleDelete((Response<Void>) o);
                        }

                        @Override
                        public void onFinish() {

                        }

                        public void handleDelete(Response<Void> res) {
                            // AlbumManager.saveAlbumPhotos runs before the view hears
                            // onPhotosUpdated, and only while view is still set.
                            if (view != null) {
                                AlbumManager.getInstance().saveAlbumPhotos(photos);
                                view.onPhotosUpdated(photos);
                            }
                        }
                    });
        } else {
            if (view != null) {
                AlbumManager.getInstance().saveAlbumPhotos(photos);
                view.onPhotosUpdated(photos);
            }
        }
    }

    @Override
    public UserAlbum.UserAlbumPhoto createPhotoFromUri(Uri uri) {
        if (NetworkMonitor.INSTANCE.isNetworkAvailable()) {
            UserAlbum.UserAlbumPhoto photo = AlbumManager.getInstance().addPhotoFromUri(uri);
            AlbumManager.getInstance().uploadPhoto(photo);
            return photo;
        } else {
            ToastUtils.show(R.string.network_error_tips);
            return null;
        }
    }

    @Override
    public void start4() {
        if (view != null) {
            AlbumManager.getInstance().addListener(view.getUploadListener());
        }
    }

}
