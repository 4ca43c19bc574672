/*
 * Shows the audience list for a live video call in a pull-to-refresh list, with loading, error and
 * empty states. The presenter is created lazily from the call mode passed in the arguments. Its
 * callbacks only post numbered messages to a UiHandler. The handler is made on the thread that
 * creates the view, which applies each view change in posted order. The list from showItems is
 * kept in userList until message 6 hands it to the adapter. A call button click is passed to the
 * LiveConnectListener, if one is set.
 */
package com.lorrenia.livelib.room.videocall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveConnectUserModel;
import com.lorrenia.livelib.contract.LiveListContract;
import com.lorrenia.livelib.presenter.LiveConnectPresenter;
import com.lorrenia.livelib.presenter.LiveVideoCallPresenter;
import com.lorrenia.livelib.room.LiveLogReporter;
import com.lorrenia.livelib.room.adapter.LiveVideoCallUserAdapter;
import com.lorrenia.livelib.room.anchortask.LiveConnectListener;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiveVideoCallAudienceFragment extends PresenterFragment
        implements LiveListContract.LiveListPresenter, LiveVideoCallUserAdapter.CallUserActionListener {

    @BindView(R.id.recycler_view)
    XRecyclerView mRecyclerView;
    @BindView(R.id.lyt_error)
    View lytError;
    @BindView(R.id.tv_message_2)
    TextView tvMessage2;
    @BindView(R.id.ll_nodata_refresh)
    View mRefreshView;
    @BindView(R.id.iv_star)
    ImageView ivStar;

    @BindView(R.id.lyt_loading)
    STLoadingView mLoadingView;

    private int retryCount = 0;
    private LiveVideoCallUserAdapter adapter;
    /**
     * Created on first use by getOrCreatePresenter and reused after that.
     */
    private LiveListContract.LiveListView presenter;
    private LiveConnectListener listener;

    /**
     * Stays null until onViewCreated runs, so any callback that arrives before the views exist is
     * dropped by the null checks.
     */
    private Handler handler;

    /**
     * Written by showItems and read later by message 6, so the adapter gets the latest list posted
     * before that message runs.
     */
    private List<LiveConnectUserModel> userList;

    /**
     * Applies list state changes on the main thread; holds the fragment weakly.
     */
    private static class UiHandler extends Handler {
        WeakReference<LiveVideoCallAudienceFragment> fragmentRef;

        UiHandler(LiveVideoCallAudienceFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference lets the fragment be collected while messages are still queued; a
            // queued message for a collected fragment does nothing.
            LiveVideoCallAudienceFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Codes 1 to 6 come from onStart4, refresh, setLoadMoreEnabled, reportError, loadMore
            // and showItems, in that order.
            switch (msg.what) {
                case 1:
                    fragment.lytError.setVisibility(View.GONE);
                    // The spinner appears only on a first load, so a refresh over a filled list
                    // keeps the rows on screen.
                    if (fragment.adapter.getUsers().size() == 0) {
                        fragment.mLoadingView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    fragment.mLoadingView.setVisibility(View.GONE);
                    fragment.mRecyclerView.refreshComplete();
                    fragment.mRecyclerView.loadMoreComplete();
                    break;
                case 3:
                    fragment.mRecyclerView.loadMoreComplete();
                    // A missing or non-Boolean obj leaves the load-more setting as it was, though
                    // the load-more footer has already been stopped.
                    if (msg.obj == null) {
                        return;
                    }
                    if (!(msg.obj instanceof Boolean)) {
                        return;
                    }
                    boolean hasMoreItem = (Boolean) msg.obj;
                    if (!hasMoreItem) {
                        fragment.mRecyclerView.setLoadingMoreEnabled(false);
                    } else {
                        fragment.mRecyclerView.setLoadingMoreEnabled(true);
                    }
                    break;
                case 4:
                    fragment.mLoadingView.setVisibility(View.GONE);
                    fragment.mRecyclerView.setVisibility(View.GONE);
                    fragment.lytError.setVisibility(View.VISIBLE);
                    break;
                // Unlike code 4, this also hides the refresh view and sets the empty-audience
                // text, so no retry control appears.
                case 5:
                    fragment.mLoadingView.setVisibility(View.GONE);
                    fragment.mRecyclerView.setVisibility(View.GONE);
                    fragment.mRefreshView.setVisibility(View.GONE);
                    fragment.tvMessage2.setText(R.string.live_call_audience_empty);
                    fragment.lytError.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    fragment.adapter.setUsers(fragment.userList);
                    // Codes 4 and 5 hide the list, so it is made visible again here whenever new
                    // items arrive.
                    fragment.mRecyclerView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * 0 selects LiveVideoCallPresenter and 1 selects LiveConnectPresenter; it defaults to 0 when
     * no arguments are set.
     */
    private int callMode = 0;

    @Override
    public PresenterOwner getPresenter() {
        return getOrCreatePresenter();
    }

    @Override
    public void setPresenter(Object o) {
        attachPresenter((LiveListContract.LiveListView) o);
    }

    /**
     * 创建实例
     */
    public static LiveVideoCallAudienceFragment newInstance(int callMode) {
        LiveVideoCallAudienceFragment fragment = new LiveVideoCallAudienceFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreate.
        bundle.putInt("call_mode", callMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            callMode = bundle.getInt("call_mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.live_video_call_audience_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews, because initViews and the handler use the bound
        // fields.
        ButterKnife.bind(this, view);
        initViews();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        lytError.setBackgroundResource(R.color.st_light_white);
        setupRecyclerView();
        // The handler is created after the adapter, so messages that read fragment.adapter find it
        // set.
        createHandler();
    }

    /**
     * 创建和配置RecyclerView
     */
    private void setupRecyclerView() {
        ivStar.setVisibility(View.GONE);

        adapter = new LiveVideoCallUserAdapter(getContext(), 2, this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh may be the first use of the presenter, so the presenter is
                // created here if it does not exist yet.
                getOrCreatePresenter().start4();
            }

            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.showEmpty();
                }
            }
        });

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    public void setListener(LiveConnectListener listener) {
        this.listener = listener;
    }

    private void createHandler() {
        handler = new UiHandler(this);
    }

    public void attachPresenter(LiveListContract.LiveListView presenter) {
    }

    public LiveListContract.LiveListView getOrCreatePresenter() {
        // Any callMode other than 0 or 1 leaves presenter null, and null is returned.
        if (presenter == null) {
            if (callMode == 0) {
                presenter = new LiveVideoCallPresenter(this, "audiencelist");
            } else if (callMode == 1) {
                presenter = new LiveConnectPresenter(this, "audiencelist");
            }
        }
        return presenter;
    }

    @Override
    public void onStart4() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void refresh() {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        if (handler != null) {
            // The boolean is boxed into msg.obj, which is why message 3 checks for a Boolean.
            handler.obtainMessage(3, loadMoreEnabled).sendToTarget();
        }
    }

    @Override
    public void reportError(int code, String message) {
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void loadMore() {
        if (handler != null) {
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void showItems(List items) {
        // The whole list is turned into JSON only in debug builds.
        if (AppConfig.INSTANCE.isDebug()) {
            LogUtils.debug(TAG, "" + JsonUtils.toJson(items));
        }
        // If the view has not been set up yet, the items are dropped and not stored in userList.
        if (adapter == null) {
            return;
        }
        this.userList = items;
        if (handler != null) {
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onCallButtonClick(LiveConnectUserModel userInfo, int position) {
        if (AppConfig.INSTANCE.isDebug()) {
            LogUtils.warn(TAG, "userInfo =" + JsonUtils.toJson(userInfo));
            LogUtils.warn(TAG, "mListener =" + listener);
        }
        if (listener != null) {
            // The clicked row position is passed on so the listener can tell which row changed.
            listener.onUserConnectChanged(userInfo, position);
        }
        // The page event is logged only in mode 1, after the listener has been called.
        if (callMode == 1) {
            LiveLogReporter.INSTANCE.logPageEvent("live_room", "request_split_screen_button");
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemLongClick(int position) {

    }
}
