package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Refresh list contract whose view can show content.
 */
public interface RefreshContract {

    /** Loads a room list (history, rank and the like) with refresh and load more. */
    interface View2 extends PresenterOwner {
        void refresh();

        void loadMore();
    }

    /** A single-row room list screen: loading, the rooms, empty, whether more may come, and errors. */
    interface Presenter extends PresenterHolder<Object> {
        void onLoadComplete(boolean hasMore);

        void showLoading();

        void showEmpty();

        void showApiError();

        void showNetworkError();

        void showList(List<Object> result);
    }
}
