package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Refresh list contract with an empty state on both sides.
 */
public interface RefreshListContract {

    interface View2 extends PresenterOwner {

        void showContent();

        void refresh();

        void showEmpty();

    }

    interface Presenter extends PresenterHolder<View2> {

        void loadFirst();

        /**
         * The presenter also has showEmpty for the empty result.
         */
        void showEmpty();

        void loadMore();

        void setRefreshing(boolean isRefresh);

        /**
         * Data arrives as an untyped list.
         */
        void showData(List<Object> list);

    }

}
