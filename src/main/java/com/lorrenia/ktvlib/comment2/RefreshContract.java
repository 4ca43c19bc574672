package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Refresh list contract whose view can show content.
 */
public interface RefreshContract {

    interface View2 extends PresenterOwner {
        void refresh();

        void showContent();
    }

    /**
     * Presenter receives first load, more pages and failures.
     */
    interface Presenter extends PresenterHolder<View2> {
        void loadFirst();

        void loadMore();

        void onLoadFailed();

        void showData(List<Object> list);

        /**
         * Toggles the refresh indicator.
         */
        void setRefreshing(boolean isRefresh);

        void refresh();

    }

}
