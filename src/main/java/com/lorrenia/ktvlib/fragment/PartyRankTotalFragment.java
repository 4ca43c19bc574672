/*
 * Rank list fragment of type "receive" over period "total"; newInstance stores the RoomBean as a
 * Parcelable under "Room_bean", as PartyRankReceiveFragment does, so the two differ only in
 * period.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;

import com.lorrenia.quasato.ktv.bean.RoomBean;

public class PartyRankTotalFragment extends PartyRankBaseFragment {

    public static PartyRankTotalFragment newInstance(RoomBean room) {
        PartyRankTotalFragment fragment = new PartyRankTotalFragment();
        Bundle args = new Bundle();
        args.putParcelable("Room_bean", room);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getRankType() {
        return "receive";
    }

    @Override
    protected String getPeriod() {
        return "total";
    }
}
