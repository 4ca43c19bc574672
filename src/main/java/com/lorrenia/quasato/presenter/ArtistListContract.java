package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.bean.Artist;

import java.util.List;

public interface ArtistListContract {

    /**
     * View side of the artist list, told when loading finishes or fails.
     */
    interface ArtistListView extends PresenterOwner {

        void onLoadFinished();

        /**
         * The flag chooses between a full refresh and a narrower one.
         */
        void refreshArtists(boolean notifyAll);

        void onLoadFailed();
    }

    interface ArtistListPresenter extends PresenterHolder<ArtistListView> {
        void loadMore();

        void refresh();

        void followArtists(List<Artist> followResponseBean);

        void loadArtists(boolean isInit);

        /**
         * Sets which kind of artist list is requested by later loads.
         */
        void setRequestType(String requestTyp);
    }
}
