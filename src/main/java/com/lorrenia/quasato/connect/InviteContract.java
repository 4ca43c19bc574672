/*
 * Defines the MVP contract for the invite screen. InviteView is what the presenter drives: user
 * lists, success callbacks, toasts, and refresh and loading indicators. InvitePresenter is the
 * abstract presenter bound to that view through BasePresenter. Invitable users and inside users
 * are handled as two lists, each with a load method, a load-more method and a data getter, plus
 * selection, invite and follow-all actions and a reset.
 */
package com.lorrenia.quasato.connect;

import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.Viewer;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeItems;
import com.lorrenia.quasato.user.connect.ConnectUtil.ConnectPlatform;
import com.lorrenia.quasato.user.connect.bean.InsideDataModel;
import com.lorrenia.quasato.user.connect.bean.InsideUserModel;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;

import java.util.List;

public interface InviteContract {

    interface InviteView extends Viewer {
        /**
         * Accepts any subtype of InviteUserModel, matching the wildcard type returned by
         * getInviteData, while showInsideUsers takes exactly InsideUserModel.
         */
        void showInviteUsers(List<? extends InviteUserModel> users);

        void onInviteSuccess();

        void onFollowAllSuccess();

        void showInsideUsers(List<InsideUserModel> users);

        void showToast(String msg);

        void showRefreshing(boolean show);

        void setLoadingState(boolean show);
    }

    abstract class InvitePresenter extends BasePresenter<InviteView> {

        /**
         * Whether any invitee is selected, and whether either list has another page; the loadMore*
         * methods are expected only while there is one.
         */
        public abstract boolean hasInviteSelected();

        public abstract boolean hasMore();

        public abstract void bindInviteItem(MultiTypeItems items, String titleName, boolean titleMode);

        public abstract void loadInside();

        public abstract void followAll();

        public abstract void resetData();

        public abstract void inviteSelected();

        public abstract void connectAccount(ConnectPlatform type);

        public abstract void loadMoreInvites();

        public abstract void loadMoreInside();

        public abstract InviteDataModel<? extends InviteUserModel> getInviteData();

        public abstract InsideDataModel getInsideData();

        public abstract void loadInvites();

        public abstract void destroy();


    }
}
