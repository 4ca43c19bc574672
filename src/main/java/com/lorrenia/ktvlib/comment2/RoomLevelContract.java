package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.RoomLevelBean;

/**
 * Contract for the room level display.
 */
public interface RoomLevelContract {

    /** The room level presenter (RoomLevelPresenter). */
    interface View2 extends PresenterOwner {
        /** Loads the level data again. */
        void refresh();
    }

    /** The room level page (BuildRoomLevelFragment). */
    interface Presenter extends PresenterHolder<View2> {
        /**
         * Shows the loaded RoomLevelBean.
         */
        void showLevel(RoomLevelBean level);

        void showLoading();

        void showError();
    }

}
