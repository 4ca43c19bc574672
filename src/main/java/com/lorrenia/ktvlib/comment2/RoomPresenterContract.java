package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.RoomBean;

/**
 * Contract for a room presenter with typed items: View2 is the presenter's side, Presenter the
 * screen's (the room task dialog).
 */
public interface RoomPresenterContract {

    interface View2 extends PresenterOwner {

    }

    /**
     * T is the item type passed to setTaskInfo.
     */
    interface Presenter<T> extends PresenterHolder<Object> {
        void setTaskInfo(T item);

        RoomBean getRoomBean();

        void onError(int code, String message);

        /** Nothing could be loaded (no network). */
        void onDataEmpty();

        void showLoading();

        void hideLoading();
    }
}
