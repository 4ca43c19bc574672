package com.lorrenia.livelib.room.contract;

import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.Viewer;
import com.lorrenia.livelib.bean.LiveUserPanelBean;
import com.lorrenia.quasato.general.view.dialog.DialogItem;

import java.util.List;

/**
 * MVP contract of the user card shown in a live room: the profile, following and the menu.
 */
public interface LiveUserPanelContract {

    interface LiveUserPanelView extends Viewer {

        void updateUserProfile(LiveUserPanelBean userPanel);

        void showUserProfile(LiveUserPanelBean userPanel);

        void showUserMessage(String showUseId);

        void setFollowState(boolean isFollowed);

        void showUserError(String btnStr);

        void showLoading();

        void hideLoading();
    }

    abstract class LiveUserPanelPresenter extends BasePresenter<LiveUserPanelView> {

        public abstract void loadUserProfile(String uid);

        public abstract boolean isLoading();

        public abstract void followUser(String uid);

        public abstract void unfollowUser(String uid);

        public abstract boolean isVip();

        public abstract boolean isBlocked(String userId);

        public abstract String getUserId();

        public abstract boolean isFollowed(String userId);

        public abstract boolean isSelf();

        public abstract List<DialogItem> getMenuItems();

        public abstract LiveUserPanelBean getUserPanel();

        /**
         * Adds (true) or removes (false) the user as an admin of the room.
         */
        public abstract void setFollowing(boolean isAdd);

        @Override
        public Class getViewClass() {
            return LiveUserPanelView.class;
        }
    }

    /**
     * The base that the room's user card presenter extends.
     */
    abstract class LiveUserContractPresenter extends LiveUserPanelPresenter {
    }
}
