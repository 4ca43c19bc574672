package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.sing.bean.SongBean;
import com.lorrenia.quasato.trend.bean.LivePartyItem;

import java.util.List;

public interface LiveSongContract {

    /**
     * View for the live party song list; showEmpty covers a list with no items.
     */
    interface LiveSongView extends PresenterOwner {

        void showEmpty();
    }

    interface LiveSongPresenter extends PresenterHolder<LiveSongView> {

        void setLiveParties(List<LivePartyItem> livePartyItemList);

        /**
         * The page is named by a string cursor, not a page number.
         */
        void loadPage(String nextPage);

        /**
         * Plays the song at this URL in the context of the given party.
         */
        void playSong(String songUrl, String partyId);

        void singSong(SongBean songBean);
    }
}
