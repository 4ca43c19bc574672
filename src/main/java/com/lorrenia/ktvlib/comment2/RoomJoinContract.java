package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.BaseRoomBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;

/**
 * Contract for creating a room.
 */
public interface RoomJoinContract {

    /** Creates a room (with its cover) and tells whether the user's family may be let in. */
    interface View2 extends PresenterOwner {
        void createRoom(BaseRoomBean bean, String coverPath);

        boolean isFamilyEnabled();
    }

    /** The create-room screen: told of the created room or of the error message. */
    interface Presenter extends PresenterHolder<Object> {
        void onRoomCreated(RoomBean room);

        void onCreateError(String message);

        PresenterOwner providePresenter();
    }
}
