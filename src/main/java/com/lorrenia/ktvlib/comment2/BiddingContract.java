package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.online.bean.BiddingBean;

/**
 * Contract for the bidding screen and its guardian display.
 */
public interface BiddingContract {

    /** The guardian screen: told when a bid is done, of a bid's error code, and of new guardian data. */
    interface View2 extends PresenterHolder<Presenter> {
        void onBidCompleted(boolean isAngel);

        void handleErrorCode(int code);

        void onGuardianUpdated(GuardianBean guardian);
    }

    /** Loads the room's guardian and places bids for it. */
    interface Presenter extends PresenterOwner {
        void loadGuardian();

        void bid(BiddingBean bean);
    }

}
