package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Contract for a list that loads in one go (the party ranking pages): View2 is the presenter's
 * side, Presenter the list screen's.
 */
public interface ListContract {

    interface View2 extends PresenterOwner {
        /** Loads the list; the screen's refresh and retry call it again. */
        void loadData();
    }

    interface Presenter extends PresenterHolder<Object> {
        void showLoading();

        void showEmpty();

        void showApiError();

        void showNetworkError();

        void finishRefresh(boolean hasMore);

        /**
         * Called when a load is over, whether it failed or not, so the loading state can end.
         */
        void onLoadComplete(boolean isLoadMore);

        void onDataLoaded(List<Object> list);
    }

}
