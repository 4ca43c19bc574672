package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Contract for a refreshable list.
 */
public interface ListContract {

    interface View2 extends PresenterOwner {
        void refresh();

    }

    interface Presenter extends PresenterHolder<View2> {
        /**
         * loadFirst starts the list; loadMore adds pages after it.
         */
        void loadFirst();

        void setRefreshing(boolean isRefresh);

        void loadMore();

        /**
         * Called when a load fails, so the loading state can end.
         */
        void onLoadFailed();

        void loadData();

        void showData(List<Object> list);
    }

}
