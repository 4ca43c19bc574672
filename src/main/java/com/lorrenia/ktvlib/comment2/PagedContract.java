package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

/**
 * Contract for paged items added one at a time.
 */
public interface PagedContract {

    interface View2 extends PresenterOwner {

    }

    /**
     * T is the item type passed to addItem.
     */
    interface Presenter<T> extends PresenterHolder<View2> {

        /**
         * The error carries a numeric code and a message.
         */
        void showError(int code, String message);

        void addItem(T item);

        void showEmpty();

        void onRefreshed();

        void onLoadedMore();

    }

}
