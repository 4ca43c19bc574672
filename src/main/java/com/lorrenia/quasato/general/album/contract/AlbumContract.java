/*
 * Pairs an album Presenter with its View2. The presenter holds the view through PresenterHolder
 * and is told about album loads, album and photo changes, failures and refresh requests. The view
 * shows photos, loading, error and empty states, and builds a photo from a picked Uri.
 */
package com.lorrenia.quasato.general.album.contract;

import android.net.Uri;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.List;

public interface AlbumContract {

    interface Presenter<T> extends PresenterHolder<View2> {

        void onPhotosAdded(List<UserAlbum.UserAlbumPhoto> photos);

        void onPhotosFailed(List<UserAlbum.UserAlbumPhoto> photos, int errorId, String error);

        void onAlbumChanged(UserAlbum album, boolean photoOnly);

        void onAlbumLoaded(UserAlbum album);

        /**
         * A page of the album has loaded: the album, the total number of photos, and whether the
         * server has more pages.
         */
        void onAlbumLoadedAt(UserAlbum album, int index, boolean hasMore);

        void onError(int errorId, String error);

        <T> void onAlbumUpdated(UserAlbum t, int errorId, boolean notify);

        void onPhotosUpdated(List<UserAlbum.UserAlbumPhoto> photos);

        /**
         * Its type is the listener that PhotoUploader accepts, which receives start, success and
         * failure for each photo.
         */
        AlbumManager.UploadListener getUploadListener();

        void onRefresh();
    }

    interface View2 extends PresenterOwner {

        void showPhotos(List<UserAlbum.UserAlbumPhoto> photos);

        void showLoading();

        void hideLoading();

        void showError(String error);

        void showEmpty();

        UserAlbum.UserAlbumPhoto createPhotoFromUri(Uri uri);

    }
}
