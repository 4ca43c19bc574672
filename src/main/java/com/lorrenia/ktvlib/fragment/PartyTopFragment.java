/*
 * Top-ranking host page that keeps a RoomBean in its arguments and fills its pager with
 * PartyRankAltPagerAdapter pages for tab type "send".
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.util.Log;

import com.lorrenia.framework.view.BaseFragmentPagerAdapter;
import com.lorrenia.ktvlib.adapter.PartyRankAltPagerAdapter;
import com.lorrenia.quasato.ktv.bean.RoomBean;

public class PartyTopFragment extends PartyTopBaseFragment {


    /**
     * The empty public constructor lets the framework re-create the fragment; the room comes only
     * from the arguments set in newInstance3.
     */
    public PartyTopFragment() {
    }
    /**
     * 初始化一下房间信息，用于展示
     */
    public static PartyTopFragment newInstance3(RoomBean mRoomBean) {
        Log.d("PartyTopBaseFragment", "newInstance() called with: roomBean = [" + mRoomBean + "]");
        Bundle mBundle = new Bundle();
        // Stored under the lower-case key "room_bean"; bundle keys are case-sensitive.
        mBundle.putParcelable("room_bean", mRoomBean);
        PartyTopFragment fragment = new PartyTopFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }
    @Override
    protected BaseFragmentPagerAdapter createPagerAdapter(RoomBean roomBean) {
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        return new PartyRankAltPagerAdapter(getChildFragmentManager(), roomBean);
    }

    @Override
    protected String getTabType() {
        return "send";
    }
}
