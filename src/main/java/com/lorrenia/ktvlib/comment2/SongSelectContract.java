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

    interface View2 extends PresenterOwner {
        /**
         * Songs come as a Set, so a duplicate SongBean shows once.
         */
        void showSongs(Set<SongBean> songs);

        void showEmpty();

        void hideLoading();
    }

    /**
     * Paged loading through refresh and loadMore, with a selection that can be switched off and
     * cleared.
     */
    interface Presenter extends PresenterHolder<View2> {

        void refresh();

        void loadMore();

        void setSelectMode(boolean off);

        void clearSelection();

        void addSongs(List<SongBean> list);
    }

}
