/*
 * Pairs a View2 that loads the seat song list and recharge config for a room id with a Presenter
 * told of room extras, readiness, recharge config and error text.
 */
package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.BasePresenter;
import com.lorrenia.live.model.RechargeDialogConfig;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;

public interface RoomExtraContract {

    /**
     * Extends BasePresenter, where most View2 types here extend PresenterOwner.
     */
    interface View2 extends BasePresenter {
        long getRoomId();

        void loadSeatSongList();

        void loadRechargeConfig();
    }

    interface Presenter extends PresenterHolder<View2> {
        void onRoomExtraUpdated(RoomExtraBean extra);

        /**
         * Called when the room extras have loaded (or failed to).
         */
        void onRoomReady();

        void onRechargeConfig(RechargeDialogConfig config);

        void showRoomErrorText(String message);
    }

}
