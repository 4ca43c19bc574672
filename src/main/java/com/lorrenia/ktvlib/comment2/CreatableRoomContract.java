package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.CreatableBean;

import java.util.List;
import java.util.Map;

/**
 * Contract for creating a room.
 */
public interface CreatableRoomContract {

    interface View2 extends PresenterOwner {
        void showError(String msg);

        void showMessage(String msg);
    }

    interface Presenter extends PresenterHolder<View2> {
        void create();

        /**
         * Turns a setting named by key on or off.
         */
        void setEnabled(String key, boolean pay);

        void loadRooms();

        /**
         * Submits the room name with grouped values per key.
         */
        void submit(String roomName, Map<String, List<Object>> listMap);

        /**
         * The limit is an int count.
         */
        void setLimit(int limit);

        void refresh();

        void showRoom(CreatableBean bean);

    }

}
