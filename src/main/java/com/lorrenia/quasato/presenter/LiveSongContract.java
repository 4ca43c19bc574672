package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.quasato.sing.bean.SongBean;
import com.lorrenia.quasato.trend.bean.LivePartyItem;

import java.util.List;

public interface LiveSongContract {

    /**
     * The song detail's loader of the song and its live parties (as PartyRecommendPresenter
     * implements it): start loads both, stop drops the requests, onLiveSongsLoaded hands the
     * song's pair on to the screen.
     */
    interface LiveSongView {

        void start();

        void stop();

        void onLiveSongsLoaded();
    }

    interface LiveSongPresenter extends PresenterHolder<LiveSongView> {

        void showLiveParties(List<LivePartyItem> livePartyItemList);

        void showLiveSongMessage(String message);

        /**
         * Shows the song with the given id in the context of the given party.
         */
        void showLiveSongPair(String songId, String partyId);

        void showSongDetail(SongBean songBean);
    }
}
