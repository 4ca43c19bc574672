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

    /** Loads the user's rooms by role (all roles for a null role), a role's next page on load more. */
    interface View2 extends PresenterOwner {
        void refresh(String type);

        void loadMore(String type);
    }

    /** The my-rooms screen: loading, the rooms by role, whether a role has more, what may be created, errors. */
    interface Presenter extends PresenterHolder<Object> {
        void showLoading();

        void onLoadFinished(String type, boolean hasMore);

        void showContent();

        void showNetworkError();

        void showApiError(int code);

        void onCreatableLoaded(CreatableBean bean);

        void showRooms(String type, Map<String, List<Object>> rooms);
    }
}
