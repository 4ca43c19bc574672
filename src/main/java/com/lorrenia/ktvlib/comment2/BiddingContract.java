package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.online.bean.BiddingBean;

/**
 * Contract for the bidding screen and its guardian display.
 */
public interface BiddingContract {

    interface View2 extends PresenterOwner {
        void startBidding();

        void showBidding(BiddingBean data);
    }

    interface Presenter extends PresenterHolder<View2> {
        void showGuardian(GuardianBean guardian);

        /**
         * The duration is a plain int; its unit is set by the implementations.
         */
        void setBidTime(int duration);

        void setGuardianEnabled(boolean enabled);
    }

}
