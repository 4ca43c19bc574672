/*
 * Shows a room's level and its rewards in a list with a header, driven by a presenter that reports
 * back through showLoading, showError and showLevel. onCreate reads the RoomExtraBean passed to
 * newInstance and builds the presenter from its room id. onViewCreated then binds the views and
 * sets up the header and reward adapter that showLevel fills. Each show method leaves exactly one
 * of the list, error and loading panels visible. Back navigation either finishes the host activity
 * or removes only this fragment, depending on how the page was opened.
 */
package com.lorrenia.ktvlib.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.BaseFragment3;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.adapter.RoomLevelRewardAdapter;
import com.lorrenia.ktvlib.comment2.RoomLevelContract;
import com.lorrenia.ktvlib.presenter.RoomLevelPresenter;
import com.lorrenia.ktvlib.view.RoomLevelHeaderView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.ktv.bean.RoomLevelBean;

public class BuildRoomLevelFragment extends BaseFragment3 implements View.OnClickListener, RoomLevelContract.Presenter {
    @BindView(R.id.back_iv)
    ImageView mImgBackward;

    @BindView(R.id.lyt_error)
    View lytError;

    @BindView(R.id.lyt_loading)
    STLoadingView lytLoading;

    @BindView(R.id.recycler_view)
    XRecyclerView mRecyclerView;

    @BindView(R.id.search_iv)
    ImageView mImgSearch;
    @BindView(R.id.title_tv)
    TextView mTxtTitle;

    /**
     * Room data from the arguments; it is handed to the header again with every level result.
     */
    private RoomExtraBean roomExtra;
    private RoomLevelRewardAdapter rewardAdapter;
    private RoomLevelHeaderView headerView;

    private RoomLevelContract.View2 presenter;

    /**
     * Create the fragment through this factory: onCreate reads the bean under room_extra, and
     * initPresenter dereferences roomExtra.room, so a missing bean or room throws a
     * NullPointerException.
     */
    public static BuildRoomLevelFragment newInstance(RoomExtraBean roomExtra) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("room_extra", roomExtra);
        BuildRoomLevelFragment fragment = new BuildRoomLevelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void setPresenter(RoomLevelContract.View2 presenter) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            roomExtra = bundle.getParcelable("room_extra");
        }
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ktv_build_room_level, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Unbinder returned here is not kept, so the bound fields stay set for the fragment's
        // lifetime; onDestroy relies on lytLoading still being set.
        ButterKnife.bind(this, view);
        // The refresh control is not a bound field, so it is looked up directly; it shares onClick
        // with the back icon.
        view.findViewById(R.id.ll_nodata_refresh).setOnClickListener(this);
        mImgBackward.setOnClickListener(this);
        mImgSearch.setVisibility(View.INVISIBLE);
        mTxtTitle.setText(getString(R.string.party_room_level_title));
        // Tapping the guide in the header removes this fragment directly, without the
        // finish-activity branch of handleBack.
        headerView =  new RoomLevelHeaderView(getContext());
        headerView.setRoomLevelHeaderListener(new RoomLevelHeaderView.LevelHeaderListener() {
            @Override
            public void onGuideClick() {
                popFragment();
            }
        });
        mRecyclerView.addHeaderView(headerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        rewardAdapter = new RoomLevelRewardAdapter(getContext());
        mRecyclerView.setAdapter(rewardAdapter);
        // Paging and pull-to-refresh are off, so the refresh click wired above is this fragment's
        // own reload trigger.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tears down the presenter each time the fragment stops.
        getPresenter().destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lytLoading.stopAnimation();
    }

    private void initPresenter() {
        presenter = new RoomLevelPresenter(this, roomExtra.room.id);
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only while attached; returning false otherwise lets the host
        // handle it.
        if (isAdded()) {
            handleBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            handleBack();
        } else if(v.getId() == R.id.ll_nodata_refresh) {
            getPresenter().refresh();
        }
    }

    private void handleBack() {
        Activity activity = getActivity();
        // TextUtils.equals is null-safe, so a missing sub_page extra falls through to popFragment,
        // and so does a null activity.
        if (activity != null && TextUtils.equals(activity.getIntent().getStringExtra("sub_page"), "level")) {
            // 直接进入的升级页，返回时需要finish页面
            activity.finish();
        } else {
            // 从主页面进入的升级页，返回仅结束fragment
            popFragment();
        }
    }

    private void popFragment() {
        FragmentTransaction ft;
        // A nested fragment has to be removed through its parent's child manager, because the
        // activity's manager does not hold it.
        if (getParentFragment() != null) {
            ft = getParentFragment().getChildFragmentManager().beginTransaction();
        } else {
            ft = getActivity().getSupportFragmentManager().beginTransaction();
        }
        // No enter animation is set; the exit slides this fragment out to the right as it is
        // removed.
        ft.setCustomAnimations(0, R.anim.slide_right_exit);
        ft.remove(this);
        ft.commit();
    }

    public RoomLevelContract.View2 getPresenter() {
        return presenter;
    }

    @Override
    public void showError() {
        // Error state: only the error panel stays visible.
        mRecyclerView.setVisibility(View.GONE);
        lytError.setVisibility(View.VISIBLE);
        lytLoading.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Loading state: only the loading view stays visible.
        mRecyclerView.setVisibility(View.GONE);
        lytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLevel(RoomLevelBean bean) {
        mRecyclerView.setVisibility(View.VISIBLE);
        lytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.GONE);
        // The header gets both the room data and the level bean; the adapter then gets moreLevel
        // as its expected content and the reward list to display.
        headerView.setData(roomExtra, bean);
        rewardAdapter.setExpectedContent(bean.moreLevel);
        rewardAdapter.setRewards(bean.levelRewardList);
    }
}
