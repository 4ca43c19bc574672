/*
 * Implements AlbumContract.Presenter with bodies that do nothing and a null upload listener, so
 * subclasses override only the events they need. The anonymous callbacks in AlbumLoader, for
 * example, override only the loaded, error and refresh events.
 */
package com.lorrenia.quasato.general.album;

import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.album.contract.AlbumContract;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.List;

public class NoOpAlbumCallback implements AlbumContract.Presenter {
    @Override
    public void onPhotosUpdated(List photos) {

    }

    @Override
    public AlbumManager.UploadListener getUploadListener() {
        // Callers receive null here unless a subclass overrides this method.
        return null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onError(int error, String message) {

    }

    @Override
    public void onAlbumChanged(UserAlbum userAlbum, boolean photoOnly) {

    }

    @Override
    public void onAlbumLoadedAt(UserAlbum userAlbum, int index, boolean isForDraft) {

    }

    @Override
    public void onAlbumLoaded(UserAlbum userAlbum) {

    }

    @Override
    public void onPhotosAdded(List photos) {

    }

    @Override
    public void onPhotosFailed(List photos, int error, String message) {

    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void onAlbumUpdated(UserAlbum album, int errorId, boolean notify) {

    }
}
