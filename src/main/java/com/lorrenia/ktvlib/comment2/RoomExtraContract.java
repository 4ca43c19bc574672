package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.live.model.RechargeDialogConfig;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;

/**
 * Contract for extra room data loaded by room id.
 */
public interface RoomExtraContract {

    interface View2 extends PresenterOwner {
        /**
         * The room id is a long read from the view.
         */
        long getRoomId();

        void hideLoading();

        void showLoading();
    }

    interface Presenter extends PresenterHolder<View2> {
        void showExtra(RoomExtraBean extra);

        /**
         * Loads extra data; the result comes back through showExtra.
         */
        void loadExtra();

        void showRechargeDialog(RechargeDialogConfig config);

        void showMessage(String message);
    }

}
