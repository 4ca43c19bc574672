package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Refresh list contract with an empty state on both sides.
 */
public interface RefreshListContract {

    /** The lobby's loader: first page on start, pull to refresh, next page on load more. */
    interface View2 extends PresenterOwner {

        void resetRefreshing();

        void refresh();

        void loadMore();

    }

    /** The lobby list screen: items, the end of a load (with whether more may come) and its error states. */
    interface Presenter extends PresenterHolder<Object> {

        void onRefreshDone(boolean success);

        void onDataLoaded(List<Object> items);

        void showServerError();

        void showNetError();

        void showEmptyContent();

    }

}
