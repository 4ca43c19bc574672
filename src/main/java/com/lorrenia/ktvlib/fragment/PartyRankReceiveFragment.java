/*
 * Rank list fragment of type "receive" over period "24"; newInstance stores the RoomBean as a
 * Parcelable under "Room_bean" in the arguments.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;

import com.lorrenia.quasato.ktv.bean.RoomBean;

public class PartyRankReceiveFragment extends PartyRankBaseFragment {

    public static PartyRankReceiveFragment newInstance(RoomBean room) {
        PartyRankReceiveFragment fragment = new PartyRankReceiveFragment();
        Bundle args = new Bundle();
        // The key is case-sensitive and differs from the "room_bean" key used by
        // PartyTopReceiveFragment.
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
        return "24";
    }
}
