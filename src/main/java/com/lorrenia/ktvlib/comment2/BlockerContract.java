package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.KTVBlockerBean;

import java.util.List;

/**
 * Contract for the blocked-user list.
 */
public interface BlockerContract {

    interface View2 extends PresenterOwner {
        /**
         * onLoadStart and onLoadEnd bracket one load.
         */
        void onLoadStart();

        void onLoadEnd();

        void addBlocker(KTVBlockerBean blocker);
    }

    interface Presenter extends PresenterHolder<View2> {
        void showBlockers(List<KTVBlockerBean> blockers);

        void setRefreshing(boolean isRefresh);

        void loadMore();

        void refresh();

        /**
         * Blockers are removed by an int id, not by bean.
         */
        void removeBlocker(int id);
    }

}
