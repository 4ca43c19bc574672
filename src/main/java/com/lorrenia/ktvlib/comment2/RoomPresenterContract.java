package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.RoomBean;

/**
 * Contract for a room presenter with typed items.
 */
public interface RoomPresenterContract {

    interface View2 extends PresenterOwner {

    }

    /**
     * T is the item type passed to showItem.
     */
    interface Presenter<T> extends PresenterHolder<View2> {

        void onRefreshed();

        void showEmpty();

        /**
         * Exposes the current room held by the presenter.
         */
        RoomBean getRoom();

        void showError(int code, String message);

        void onLoadedMore();

        void showItem(T item);

    }

}
