/*
 * Declares an artist list's two sides: a view, a PresenterOwner, told when artists load, refresh
 * or fail, and a presenter, a PresenterHolder of that view, that loads artists and takes loading,
 * list, paging and message updates.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.bean.Artist;

import java.util.List;

public interface ArtistListContract {

    interface ArtistListView extends PresenterOwner {

        void onArtistsLoaded();

        void setArtistRefreshing(boolean notifyAll);

        void showArtistError();
    }

    interface ArtistListPresenter extends PresenterHolder<ArtistListView> {
        void loadArtists();

        void showArtistLoading();

        void showArtists(List<Artist> followResponseBean);

        void setArtistLoadingMore(boolean isInit);

        void showArtistMessage(String requestTyp);
    }
}
