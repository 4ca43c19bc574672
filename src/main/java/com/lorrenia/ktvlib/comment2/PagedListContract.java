package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Paged list with typed items and a view tag.
 */
public interface PagedListContract {

    interface View2 extends PresenterOwner {
        void refresh();

        void showContent();

        /**
         * The tag identifies the view instance.
         */
        String getTag();
    }

    /**
     * T is the item type shown through showItems.
     */
    interface Presenter<T> extends PresenterHolder<View2> {
        void loadFirst();

        void loadMore();

        void showItems(List<T> list);

        /**
         * Error with a code and the tag of the view.
         */
        void showError(int code, String tag);

        void refresh();

        void setRefreshing(boolean isRefresh);

        void onLoadFailed();
    }

}
