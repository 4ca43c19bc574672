/*
 * Ranking page fixed to rank type "send" and period "24", created through newInstance with a
 * RoomBean passed as a parcelable argument.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;

import com.lorrenia.quasato.ktv.bean.RoomBean;

public class PartyRankDailyFragment extends PartyRankBaseFragment {

    public static PartyRankDailyFragment newInstance(RoomBean mRoomBean) {
        PartyRankDailyFragment fragment = new PartyRankDailyFragment();
        Bundle bundle = new Bundle();
        // Bundle keys are case-sensitive, so whatever reads this room must use exactly
        // "Room_bean".
        bundle.putParcelable("Room_bean", mRoomBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getRankType() {
        return "send";
    }

    @Override
    protected String getPeriod() {
        return "24";
    }
}
