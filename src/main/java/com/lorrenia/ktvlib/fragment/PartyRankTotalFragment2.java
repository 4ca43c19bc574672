/*
 * Ranking page fixed to rank type "send" and period "total", created through newInstance with a
 * RoomBean stored as a parcelable argument.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;

import com.lorrenia.quasato.ktv.bean.RoomBean;

public class PartyRankTotalFragment2 extends PartyRankBaseFragment {

    public static PartyRankTotalFragment2 newInstance(RoomBean mRoomBean) {


        PartyRankTotalFragment2 fragment = new PartyRankTotalFragment2();
        Bundle bundle = new Bundle();
        // The key "Room_bean" is case-sensitive; any reader of the argument must use this exact
        // spelling.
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
        return "total";
    }
}
