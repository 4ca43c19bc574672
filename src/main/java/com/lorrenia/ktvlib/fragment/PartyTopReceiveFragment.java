/*
 * Top-ranking fragment for the receive tab: newInstance2 stores the RoomBean under "room_bean",
 * and createPagerAdapter builds a PartyRankPagerAdapter for that room on the child fragment
 * manager, so the pages are nested inside this fragment.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.util.Log;

import com.lorrenia.framework.view.BaseFragmentPagerAdapter;
import com.lorrenia.ktvlib.adapter.PartyRankPagerAdapter;
import com.lorrenia.quasato.ktv.bean.RoomBean;

public class PartyTopReceiveFragment extends PartyTopBaseFragment {

    public static PartyTopReceiveFragment newInstance2(RoomBean roomBean) {
        Log.d("PartyTopBaseFragment", "newInstance() called with: roomBean = [" + roomBean + "]");
        Bundle args = new Bundle();
        // Lowercase key, unlike the "Room_bean" key the rank fragments use.
        args.putParcelable("room_bean", roomBean);
        PartyTopReceiveFragment fragment = new PartyTopReceiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseFragmentPagerAdapter createPagerAdapter(RoomBean roomBean) {
        return new PartyRankPagerAdapter(getChildFragmentManager(), roomBean);
    }

    @Override
    protected String getTabType() {
        return "receive";
    }
}
