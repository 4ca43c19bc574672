package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.RoomLevelBean;

/**
 * Contract for the room level display.
 */
public interface RoomLevelContract {

    interface View2 extends PresenterOwner {
        /**
         * Called after the level data has changed.
         */
        void onLevelUpdated();
    }

    interface Presenter extends PresenterHolder<View2> {
        /**
         * Shows the loaded RoomLevelBean.
         */
        void showLevel(RoomLevelBean level);

        void loadLevel();

        void refresh();

    }

}
