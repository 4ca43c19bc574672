package com.lorrenia.quasato.general.album;

import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.album.contract.AlbumContract;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.List;

/**
 * Empty callback so callers can override only the events they need.
 */
public class NoOpAlbumCallback implements AlbumContract.Callback{
    @Override
    public void onMorePhotosLoaded(List photos) {

    }

    @Override
    public AlbumManager.Listener getAlbumListener() {
        return null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onError(int error, String message) {

    }

    @Override
    public void onAlbumChanged(UserAlbum userAlbum) {

    }

    @Override
    public void onAlbumLoadedAt(UserAlbum userAlbum, int index, boolean isForDraft) {

    }

    @Override
    public void onAlbumLoaded(UserAlbum userAlbum, boolean flag) {

    }

    @Override
    public void onPhotosLoaded(List photos) {

    }

    @Override
    public void onPhotosLoadFailed(List photos, int error, String message) {

    }

    @Override
    public void setPresenter(Object presenter) {

    }
}
