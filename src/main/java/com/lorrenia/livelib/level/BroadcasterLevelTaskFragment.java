/*
 * Shows one broadcaster's level tasks: a title bar with a back button, a summary header, and a
 * vertical list of task items, with separate loading and error panels. The uid comes from the
 * arguments on first creation and from the saved state after recreation. It is passed, together
 * with this fragment, to a LiveLevelTaskPresenter built in onCreate. The refresh, loadMore and
 * showTask methods each choose which of the content, error and loading panels is visible, and
 * showTask also fills the header and the list from one bean. Tapping the no-data layout calls
 * start4 on the presenter.
 */
package com.lorrenia.livelib.level;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.adapter.LiveBroadcasterLevelTaskAdapter;
import com.lorrenia.livelib.bean.LiveLevelTaskBean;
import com.lorrenia.livelib.contract.LiveLevelTaskContract;
import com.lorrenia.livelib.presenter.LiveLevelTaskPresenter;
import com.lorrenia.livelib.room.view.BrocasterLevelTaskHeaderView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class BroadcasterLevelTaskFragment extends PresenterFragment implements View.OnClickListener, LiveLevelTaskContract.LiveLevelTaskPresenter {
    /**
     * Broadcaster id the presenter is built with. It is written under the "uid" key in
     * onSaveInstanceState so a recreated fragment gets the same id back.
     */
    private long uid;


    private LiveLevelTaskContract.LiveLevelTaskView presenter;
    private LiveBroadcasterLevelTaskAdapter adapter;
    private BrocasterLevelTaskHeaderView headerView;

    @BindView(R.id.back_iv)
    ImageView mImgBackward;
    @BindView(R.id.search_iv)
    ImageView mImgSearch;
    @BindView(R.id.title_tv)
    TextView mTxtTitle;
    @BindView(R.id.recycler_view)
    XRecyclerView mRecyclerView;
    @BindView(R.id.ns_view)
    View mContentView;
    @BindView(R.id.lyt_loading)
    STLoadingView lytLoading;
    @BindView(R.id.lyt_error)
    View lytError;



    /**
     * Stores the uid in the arguments. onCreate reads them whenever there is no saved state, so
     * the fragment needs to be created through this method.
     */
    public static BroadcasterLevelTaskFragment newInstance(long uid) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        BroadcasterLevelTaskFragment fragment = new BroadcasterLevelTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved uid takes priority over the arguments. A recreated fragment therefore keeps the
        // id it had when it was saved.
        if(savedInstanceState != null){
            uid = savedInstanceState.getLong("uid");
        }else{
            uid = getArguments().getLong("uid");
        }
        // Built once per fragment instance, before any view exists, and given this fragment
        // together with the uid.
        presenter = new LiveLevelTaskPresenter(this, uid);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("uid", uid);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_broadcaster_level_task_fragment, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The no-data layout is not one of the ButterKnife-bound fields, so it is looked up here
        // to send its taps to onClick.
        View mNoDataLayout = view.findViewById(R.id.ll_nodata_refresh);
        mNoDataLayout.setOnClickListener(this);
        mImgBackward.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the search icon keeps its space in the title bar.
        mImgSearch.setVisibility(View.INVISIBLE);
        mTxtTitle.setText(getString(R.string.live_broadcaster_task));

        // The header is added before the layout manager and adapter are set. showTask later fills
        // it from the same bean as the list.
        headerView = new BrocasterLevelTaskHeaderView(getContext());
        mRecyclerView.addHeaderView(headerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new LiveBroadcasterLevelTaskAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        // Loading more and pull-to-refresh are both off, so the list content changes only through
        // showTask.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity. The null check skips this when the fragment is no
        // longer attached.
        if (v.getId() == R.id.back_iv) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (v.getId() == R.id.ll_nodata_refresh) {
            // A tap on the no-data layout calls start4, but only when onCreate has already created
            // a presenter.
            if(getPresenter()!=null) getPresenter().start4();
        }

    }

    @Override
    public PresenterOwner getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(Object presenterOwner) {

    }

    @Override
    public void refresh() {
        mContentView.setVisibility(View.GONE);
        lytError.setVisibility(View.VISIBLE);
        lytLoading.setVisibility(View.GONE);
    }

    @Override
    public void loadMore() {
        mContentView.setVisibility(View.GONE);
        lytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTask(LiveLevelTaskBean liveLevelTaskBean) {
        mContentView.setVisibility(View.VISIBLE);
        lytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.GONE);
        headerView.setData(liveLevelTaskBean);
        adapter.setItems(liveLevelTaskBean.data.levelTasks);
    }


}
