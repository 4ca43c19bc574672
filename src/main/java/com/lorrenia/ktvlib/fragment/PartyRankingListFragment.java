/*
 * Shows a ranking list of mixed row types and opens a party room when a row is clicked.
 * RankTopRoomPresenter is created lazily and delivers rows to onDataLoaded, which refills dataList
 * in place and refreshes the adapter. Clicks are ignored while the fragment is detached. When the
 * network is down, a non-cancelable message dialog is shown instead, and networkDialog keeps only
 * one such dialog on screen.
 */
package com.lorrenia.ktvlib.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.PartyRankHeadBinder;
import com.lorrenia.ktvlib.binder.PartyRankingTopRoomBinder;
import com.lorrenia.ktvlib.presenter.BaseOncePresenter;
import com.lorrenia.ktvlib.presenter.RankTopRoomPresenter;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.ktv.bean.PartyRankingHeadBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyRankTopRoomBean;
import com.lorrenia.quasato.online.bean.PartyRankingList;
import com.lorrenia.quasato.online.rank.RankAboutBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表
 */

public class PartyRankingListFragment extends PartyRankingBaseFragment implements ActionCallback {


    protected MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * onDataLoaded clears and refills this same list instead of replacing it, because it is the
     * list handed to the adapter in onViewCreated.
     */
    protected List<Object> dataList = new ArrayList<>();
    /**
     * Non-null while the offline dialog exists; onNetworkDialogOk dismisses it and sets it back to
     * null.
     */
    private androidx.appcompat.app.AlertDialog networkDialog;

    public static PartyRankingListFragment newInstance() {
        return new PartyRankingListFragment();
    }

    @Override
    public void onVisibilityChanged(boolean isResumed) {
        super.onVisibilityChanged(isResumed);
        presenter.setVisible(isResumed);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows are bound by their class, so each of the three types must be registered before
        // setItems hands the list over.
        adapter.register(PartyRankingHeadBean.class, new PartyRankHeadBinder(this));
        adapter.register(PartyRankingList.RankAboutBean.class, new RankAboutBinder(getContext()));
        adapter.register(PartyRankTopRoomBean.RoomData.class, new PartyRankingTopRoomBinder(this));
        adapter.setFootersEnabled(false);
        adapter.setHeadersEnabled(false);

        mRecyclerView.setAdapter(adapter);
        adapter.setItems(dataList);

        mRefreshLayout.setEnabled(true);
    }

    @Override
    public void onLoadComplete(boolean isLoadMore) {
        super.onLoadComplete(isLoadMore);

    }

    @Override
    public void onDataLoaded(List<Object> dmList) {
        // Ends the refresh indicator before the new rows are swapped in; an empty dmList leaves
        // the list empty.
        super.finishRefresh();
        dataList.clear();
        dataList.addAll(dmList);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(View view, Object o, Object... p) {
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        if (o == null) {
            return;
        }

        // A second offline click while the dialog is still up returns without creating another
        // one.
        if (isAdded() && !NetworkUtils2.isNetworkAvailable(activity)) {
            if (networkDialog != null && networkDialog.isShowing()) {
                return;
            }
            networkDialog = DialogUtilsKt.createMessageDialog(activity, "", ResourceUtils.getString(R.string.party_no_network_tips), ResourceUtils.getString(R.string.OK), (dialog, which) -> onNetworkDialogOk(dialog, which));
            if (networkDialog != null) {
                networkDialog.setCancelable(false);
                networkDialog.show();
            }
            return;
        }


        // Any clicked row that reaches here must be a PartyFeedRoomBean, and the activity must
        // implement LogRecordSource, or these casts throw ClassCastException.
        PartyFeedRoomBean roombean = ((PartyFeedRoomBean) o);
        LogRecordSource l = (LogRecordSource) getActivity();
        ActivityJumpUtil.openPartyRoom(getContext(), roombean.toRoomBean(), LogRecordBean.obtain(l.getPage(), l.getSource()));
    }

    private void onNetworkDialogOk(DialogInterface dialog, int which) {
        if (networkDialog != null) {
            networkDialog.dismiss();
            networkDialog = null;
        }

    }

    @Override
    public BaseOncePresenter getListPresenter() {
        // Created once on the first call; getPresenter delegates here, so both methods return the
        // same presenter.
        if (presenter == null) {
            presenter = new RankTopRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    public PresenterOwner getPresenter() {
        return getListPresenter();
    }


}
