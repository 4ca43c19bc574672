package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.BaseRoomBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;

/**
 * Contract for joining a room by id.
 */
public interface RoomJoinContract {

    interface View2 extends PresenterOwner {
        /**
         * Lets callers ask whether a join is still in progress before starting another.
         */
        boolean isJoining();

        /**
         * The song id is passed along with the joined room.
         */
        void onJoinSuccess(BaseRoomBean room, String songId);
    }

    interface Presenter extends PresenterHolder<View2> {
        void showRoom(RoomBean room);

        void joinRoomById(String roomId);
    }

}
