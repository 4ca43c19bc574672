package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.bean.SongBean;

import java.util.List;
import java.util.Set;

/**
 * View and presenter pair for song selection.
 */
public interface SongSelectContract {

    /** Loads the room's song library page by page and deletes the chosen songs. */
    interface View2 extends PresenterOwner {
        void onStart();

        void onLoadMore();

        void deleteSongs(Set<SongBean> songs);
    }

    /** The song library screen: loading state, the songs or empty, an error, and a finished delete. */
    interface Presenter extends PresenterHolder<View2> {
        void setLoading(boolean loading);

        void showSongs(List<SongBean> songs);

        void showEmpty();

        void showError();

        void onSongsDeleted();
    }
}
