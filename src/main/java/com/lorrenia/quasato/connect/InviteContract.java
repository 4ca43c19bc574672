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

/**
 * MVP contract for the invite screen, which has two paged lists: invitable users and users already
 * inside the app.
 */
public interface InviteContract {

    interface InviteView extends Viewer {
        void showInviteUsers(List<? extends InviteUserModel> users);

        void onInviteSuccess();

        void onInviteFailed();

        void showInsideUsers(List<InsideUserModel> users);

        void showToast(String msg);

        void showRefreshing(boolean show);

        void setLoadingState(boolean show);
    }

    abstract class InvitePresenter extends BasePresenter<InviteView> {

        /**
         * Paging flags for the inside list; the loadMore* methods are expected only while the
         * matching flag is true.
         */
        public abstract boolean hasMoreInside();

        public abstract boolean hasMoreInvites();

        /**
         * Adds the invite rows to items, with a titled header when titleMode is set.
         */
        public abstract void bindInviteItem(MultiTypeItems items, String titleName, boolean titleMode);

        public abstract void loadInvites();

        public abstract void loadMoreInvites();

        public abstract void loadInside();

        public abstract void loadMoreInside();

        public abstract void connectAccount(ConnectPlatform type);

        public abstract void inviteAll();

        public abstract void showEmpty();

        /**
         * Returns the current invite page data; its element type depends on the connected
         * platform.
         */
        public abstract InviteDataModel<? extends InviteUserModel> getInviteData();

        public abstract InsideDataModel getInsideData();

        public abstract void refreshAll();

        public abstract void onRetry();


    }
}
