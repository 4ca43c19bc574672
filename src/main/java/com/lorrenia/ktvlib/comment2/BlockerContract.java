package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.KTVBlockerBean;

import java.util.List;

/**
 * Contract for the blocked-user list.
 */
public interface BlockerContract {

    /** Loads the room's block list page by page and unblocks a user. */
    interface View2 extends PresenterOwner {
        void refresh();

        void loadMore();

        void removeBlocker(KTVBlockerBean blocker);
    }

    /** The block list screen: loading, the blocked users or empty, the end of a load, an unblock's error. */
    interface Presenter extends PresenterHolder<Object> {
        void onRefresh2();

        void finishLoading(boolean hasMore);

        void showEmpty();

        void onUnblockFailed(int code);

        void onNetworkChanged(boolean isConnected);

        void showBlockers(List<KTVBlockerBean> blockerBeans);
    }
}
