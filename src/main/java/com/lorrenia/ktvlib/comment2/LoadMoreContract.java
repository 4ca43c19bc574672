package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Base paging contract that ComposedContract extends.
 */
public interface LoadMoreContract {

    interface View2 extends PresenterOwner {

        /**
         * The view can ask for more items or a refresh.
         */
        void loadMore();

        void refresh();
    }

    interface Presenter extends PresenterHolder<View2> {

        void loadFirst();

        void loadMore();

        void setRefreshing(boolean isRefresh);

        /**
         * Shows a page of data; showEmpty covers an empty result.
         */
        void showData(List<Object> list);

        void showEmpty();
    }

}
