package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Base paging contract that ComposedContract extends.
 */
public interface LoadMoreContract {

    /** A lobby tab's loader: first page on start, pull to refresh, next page on load more. */
    interface View2 extends PresenterOwner {
        void loadMore();

        void refresh();
    }

    /**
     * A lobby tab: told when a load starts (the refresh time is saved) and when the first load
     * shows its loading state, then given the items, or the error, and whether more may come.
     */
    interface Presenter extends PresenterHolder<Object> {
        void onLoadComplete(boolean hasMore);

        void showNetError();

        void showList(List<Object> list);

        void saveRefreshTime();

        void onLoadStart();
    }
}
