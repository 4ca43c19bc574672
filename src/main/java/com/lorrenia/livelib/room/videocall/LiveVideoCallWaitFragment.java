/*
 * Shows the list of users waiting to connect to a live room, lets the host mark users for removal,
 * and reports list and connect-state changes to a LiveConnectListener. A presenter chosen by
 * callMode loads the list and calls back through the LiveListPresenter methods. Most of those
 * callbacks only post a numbered message to WaitHandler, and its handleMessage applies the view
 * changes. Message 6 rebuilds userMap from userList, tells the listener whether the current user
 * is in the list, and refreshes the hint through updateWaitingHint. A long press enters selection
 * mode, taps toggle ids in selectedUserIds, and the delete icon sends those ids to the presenter
 * and removes them from userList.
 */
package com.lorrenia.livelib.room.videocall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveConnectUserModel;
import com.lorrenia.livelib.contract.LiveListContract.LiveListPresenter;
import com.lorrenia.livelib.contract.LiveListContract.LiveListView;
import com.lorrenia.livelib.presenter.LiveConnectPresenter;
import com.lorrenia.livelib.presenter.LiveVideoCallPresenter;
import com.lorrenia.livelib.room.LiveLogReporter;
import com.lorrenia.livelib.room.adapter.LiveVideoCallUserAdapter;
import com.lorrenia.livelib.room.anchortask.LiveConnectListener;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.user.UserManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LiveVideoCallWaitFragment extends PresenterFragment implements LiveListPresenter, LiveVideoCallUserAdapter.CallUserActionListener {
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
    @BindView(R.id.tv_waitinglist_hint)
    TextView tvWaitingListHint;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.lyt_waitinglist_action)
    RelativeLayout waitinglistRl;


    private LiveVideoCallUserAdapter adapter;
    /**
     * Maps each user's userID, parsed to a long, to its model. Only ids above zero are kept. The
     * map is rebuilt on each list delivery and emptied by clearData or by message 5.
     */
    private LongSparseArray<LiveConnectUserModel> userMap;
    /**
     * Stays null until onViewCreated, so presenter callbacks that arrive earlier are dropped
     * without effect.
     */
    private Handler handler;
    private LiveConnectListener listener;
    /**
     * Comes from the newInstance argument and is replaced by each updateWaitingHint call. Its
     * value picks which waiting hint is shown.
     */
    private int liveUserNum;
    private int waitingCount = 0;
    /**
     * Holds the list last passed to showItems. The adapter and the listener receive it, and
     * onConfirmDeleteClick removes entries from it in place.
     */
    private List<LiveConnectUserModel> userList;
    /**
     * A value of 0 selects LiveVideoCallPresenter and 1 selects LiveConnectPresenter. With 1, the
     * split-screen tip is also always shown.
     */
    private int callMode = 0;
    /**
     * Holds the userIDs marked for deletion, in the order they were marked. clearSelection empties
     * it.
     */
    private List<String> selectedUserIds;


    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static LiveVideoCallWaitFragment newInstance(int num, int callMode) {
        LiveVideoCallWaitFragment fragment = new LiveVideoCallWaitFragment();
        Bundle args = new Bundle();
        args.putInt("LIVE_USER_NUB", num);
        args.putInt("call_mode", callMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PresenterOwner getPresenter() {
        // Returns the lazily built list presenter. If callMode is neither 0 nor 1, no presenter is
        // built and this returns null.
        return getListPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            liveUserNum = getArguments().getInt("LIVE_USER_NUB");
            callMode = getArguments().getInt("call_mode");
        }
        // Both collections are created before any view exists, so later callbacks and handler
        // messages can use them without a null check.
        selectedUserIds = new LinkedList<>();
        userMap = new LongSparseArray<>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current liveUserNum under the same key used for the creation argument.
        outState.putInt("LIVE_USER_NUB", liveUserNum);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_room_videocall_waitinglist_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setupViews, because setupViews reads the bound views straight
        // away.
        ButterKnife.bind(this, view);
        setupViews();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties userList and userMap but leaves the adapter and the views untouched.
        clearData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void setupViews() {
        this.lytError.setBackgroundResource(R.color.st_light_white);
        setupRecyclerView();
        initHandler();
    }

    private void setupRecyclerView() {
        ivStar.setVisibility(View.GONE);
        // The fragment itself receives the adapter's call-button, click and long-click callbacks.
        adapter = new LiveVideoCallUserAdapter(getContext(), 1, this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts loading on the lazily created presenter.
                getListPresenter().start4();
            }

            @Override
            public void onLoadMore() {
                // Load-more does not fetch another page. It calls showEmpty on the presenter, and
                // only if a presenter was created.
                if (presenter != null) {
                    presenter.showEmpty();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setListener(LiveConnectListener l) {
        listener = l;
    }

    private void initHandler() {
        handler = new WaitHandler(this);
    }

    /**
     * Stores num and sets the hint text. Example: in room mode one with callMode 0, num 1 shows
     * the "waiting one" text, num 2 shows the "full" text, and num 3 hides the hint. Outside room
     * mode one, both the action bar and the hint are hidden.
     */
    public void updateWaitingHint(int num) {
        liveUserNum = num;
        if (LiveRoomState.instance.isRoomModeOne()) {
            if (tvWaitingListHint != null) {
                if (callMode == 1) {
                    tvWaitingListHint.setVisibility(View.VISIBLE);
                    tvWaitingListHint.setText(ResourceUtils.getString(R.string.live_call_waiting_split_tip));
                } else {
                    if (num == 0) {
                        // With num 0, the hint is hidden only when userMap exists and is empty.
                        // Otherwise the "no one" text is shown.
                        if (userMap != null && userMap.size() == 0) {
                            tvWaitingListHint.setVisibility(View.GONE);
                            tvWaitingListHint.setText("");
                        } else {
                            tvWaitingListHint.setVisibility(View.VISIBLE);
                            tvWaitingListHint.setText(ResourceUtils.getString(R.string.live_videocall_waiting_no_one));
                        }
                    } else if (num == 1) {
                        tvWaitingListHint.setVisibility(View.VISIBLE);
                        tvWaitingListHint.setText(ResourceUtils.getString(R.string.live_videocall_waiting_one));
                    } else if (num == 2) {
                        tvWaitingListHint.setVisibility(View.VISIBLE);
                        tvWaitingListHint.setText(ResourceUtils.getString(R.string.live_videocall_waiting_full));
                    } else {
                        tvWaitingListHint.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (waitinglistRl != null) {
                waitinglistRl.setVisibility(View.GONE);
            }
            if (tvWaitingListHint != null) {
                tvWaitingListHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes the cached count from userList when a list has been delivered. Otherwise it
     * returns the last cached value, which starts at 0.
     */
    public int getWaitingCount() {
        if (userList != null) {
            waitingCount = userList.size();
        }
        return waitingCount;
    }

    public void clearData() {
        if (userList != null) {

            userList.clear();
        }
        if (userMap != null) {
            userMap.clear();
        }

    }

    private LiveListView presenter;

    /**
     * Builds the presenter once, on first use, choosing its type by callMode.
     */
    public LiveListView getListPresenter() {
        if (presenter == null) {
            if (this.callMode == 0) {
                presenter = new LiveVideoCallPresenter(this, "waitlist");//后台申请接通列表
            } else if (this.callMode == 1) {
                presenter = new LiveConnectPresenter(this, "waitlist");//申请分屏用户列表
            }
        }
        return presenter;
    }

    @Override
    public void onStart4() {
        // Posts message 1 so the loading state is set inside WaitHandler. The other callbacks
        // below follow the same pattern, each with its own message number.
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
    public void setLoadMoreEnabled(boolean enable) {
        if (handler != null) {
            // The flag travels boxed in msg.obj, and case 3 unboxes it.
            handler.obtainMessage(3, enable).sendToTarget();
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
        if (AppConfig.INSTANCE.isDebug()) {
            LogUtils.debug(TAG, "" + JsonUtils.toJson(items));
        }
        // Items are not stored until the adapter exists.
        if (adapter == null) {//生命周期结束
            return;
        }
        // userList is assigned before message 6 is posted, because the handler reads the field
        // when it runs.
        userList = items;
        if (handler != null) {
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onCallButtonClick(LiveConnectUserModel model, int position) {

        if (AppConfig.INSTANCE.isDebug()) {
            LogUtils.warn(TAG, "getPresenter =" + JsonUtils.toJson(model));
        }

        if (listener != null) {
            listener.onUserConnectChanged(model, position);
        }

        if (callMode == 1) {//接受分屏锁麦列表
            LiveLogReporter.INSTANCE.logPageClick("live_room", "accept_split_screen_button", null, "");
        }
    }


    /**
     * Holds the fragment through a WeakReference, so pending messages do not keep it alive.
     * Messages that arrive after the fragment is collected are ignored.
     */
    private static class WaitHandler extends Handler {
        WeakReference<LiveVideoCallWaitFragment> fragmentRef;

        WaitHandler(LiveVideoCallWaitFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveVideoCallWaitFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1: // 开始加载
                        fragment.lytError.setVisibility(View.GONE);
                        // The spinner appears only when the adapter has no users, so a reload
                        // keeps an existing list on screen.
                        if (fragment.adapter.getUsers().size() == 0) {
                            fragment.mLoadingView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4: // 加载出错
                        fragment.mLoadingView.setVisibility(View.GONE);
                        fragment.mRecyclerView.setVisibility(View.GONE);
                        fragment.lytError.setVisibility(View.VISIBLE);

                        break;
                    case 2: // 刷新完成
                        fragment.mLoadingView.setVisibility(View.GONE);
                        fragment.mRecyclerView.refreshComplete();
                        // Stops both the refresh indicator and the load-more indicator.
                        fragment.mRecyclerView.loadMoreComplete();
                        break;
                    case 3: // 加载更多完成
                        fragment.mRecyclerView.loadMoreComplete();
                        if (msg.obj != null && (msg.obj instanceof Boolean)) {
                            boolean enable = (Boolean) msg.obj;
                            // This path can only switch load-more off. A true value changes
                            // nothing here.
                            if (!enable) {
                                fragment.mRecyclerView.setLoadingMoreEnabled(false);
                            }
                        }
                        break;
                    case 6: // 显示列表
                        // userMap is rebuilt for every delivered list, so an empty list leaves it
                        // empty, and that affects the num 0 hint.
                        if (fragment.userList != null) {
                            if (fragment.userMap == null) {
                                fragment.userMap = new LongSparseArray<>();
                            }
                            fragment.userMap.clear();
                            // A later entry with the same id overwrites the earlier one in the
                            // map. Ids that parse to zero or less are left out of the map but stay
                            // in userList.
                            for (LiveConnectUserModel model : fragment.userList) {
                                if (model != null) {
                                    long mUserId = StringUtils.toLong(model.userID);
                                    if (mUserId > 0) {
                                        fragment.userMap.put(mUserId, model);
                                    }
                                }
                            }
                            // Reports true only when the current user's id, parsed to a long, is a
                            // key in the rebuilt map.
                            if (fragment.listener != null)
                                fragment.listener.onConnectStateChanged(fragment.userMap.get(StringUtils.toLong(UserManager.INSTANCE.getCurrentUserId())) == null ? false : true);
                        }
                        // setUsers is called even when userList is null, while the listener below
                        // is only told about a non-null list.
                        fragment.adapter.setUsers(fragment.userList);
                        fragment.mRecyclerView.setVisibility(View.VISIBLE);
                        if (fragment.listener != null && fragment.userList != null)
                            fragment.listener.onUsersUpdated(fragment.userList);

                        // The hint is refreshed after the map is rebuilt, because the num 0 branch
                        // depends on the map's size.
                        fragment.updateWaitingHint(fragment.liveUserNum);
                        break;
                    case 5: // 列表为空
                        // Hides the loading view, the list and the refresh view, and shows the
                        // error layout with the empty-list message instead.
                        fragment.mLoadingView.setVisibility(View.GONE);
                        fragment.mRecyclerView.setVisibility(View.GONE);
                        fragment.mRefreshView.setVisibility(View.GONE);
                        fragment.tvMessage2.setText(R.string.live_call_wait_empty);
                        // The list is empty, so userMap is cleared before connect state is
                        // reported.
                        fragment.userMap.clear();
                        if (fragment.listener != null)
                            fragment.listener.onConnectStateChanged(fragment.userMap.get(StringUtils.toLong(UserManager.INSTANCE.getCurrentUserId())) == null ? false : true);


                        fragment.lytError.setVisibility(View.VISIBLE);
                        if (fragment.listener != null)
                            fragment.listener.onUsersUpdated(null);

                        fragment.updateWaitingHint(fragment.liveUserNum);


                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int pos) {
        if (adapter != null) {
            adapter.setSelectable(true);
            toggleSelection(pos);
        }
        setActionVisible(true);
    }


    @Override
    public void onItemClick(int pos) {
        // Toggles the item's mark without changing selection mode.
        toggleSelection(pos);
    }

    @OnClick(R.id.iv_close)
    public void onCloseDeleteClick(View view) {
        clearSelection();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (isHidden()) {
            clearSelection();
        }
    }

    /**
     * Clears every model's delete flag while holding the userList lock, then leaves selection
     * mode, empties the ids and hides the icons.
     */
    public void clearSelection() {
        if (adapter != null && userList != null) {
            synchronized (userList) {
                for (LiveConnectUserModel model : userList) {
                    model.isSelectedToDelete = false;
                }
                adapter.notifyDataSetChanged();
                adapter.setSelectable(false);
            }
        }
        if (selectedUserIds != null) {
            selectedUserIds.clear();
        }
        setActionVisible(false);
    }

    @OnClick(R.id.iv_delete)
    public void onConfirmDeleteClick(View view) {
        if (selectedUserIds != null) {
            // Passes a copy, so the presenter's list is not affected when clearSelection empties
            // selectedUserIds below.
            getListPresenter().showList(new LinkedList<String>(selectedUserIds));
            if (listener != null && userList != null) {

                // Removes every model whose userID equals a selected id. Example: with selection
                // ["7"] and list ids 5, 7, 7, both 7 entries are removed and only 5 remains.
                for (String userID : selectedUserIds) {
                    Iterator<LiveConnectUserModel> models = userList.iterator();
                    while (models.hasNext()) {
                        LiveConnectUserModel next = models.next();
                        if (userID.equals(next.userID)) {
                            models.remove();
                        }
                    }
                }
                listener.onUsersUpdated(userList);
            }
        }
        // clearSelection empties selectedUserIds and leaves selectable mode.
        clearSelection();
    }

    /**
     * 显示或隐藏删除操作按钮
     */
    private void setActionVisible(boolean visible) {
        if (visible) {
            if (waitinglistRl != null) {
                waitinglistRl.setVisibility(View.VISIBLE);
            }
            if (ivClose != null) {
                ivClose.setVisibility(View.VISIBLE);
            }
            if (ivDelete != null) {
                ivDelete.setVisibility(View.VISIBLE);
            }
            if (tvWaitingListHint != null) {
                tvWaitingListHint.setVisibility(View.GONE);
            }
        } else {
            if (ivClose != null) {
                ivClose.setVisibility(View.GONE);
            }
            if (ivDelete != null) {
                ivDelete.setVisibility(View.GONE);
            }
            updateWaitingHint(liveUserNum);
        }
    }

    private void toggleSelection(int position) {
        if (adapter != null && adapter.getUsers() != null) {
            // position must be a valid index into the adapter's user list.
            LiveConnectUserModel model = adapter.getUsers().get(position);
            model.isSelectedToDelete = !model.isSelectedToDelete;

            // Example: the first tap on user "42" sets the flag and adds "42"; a second tap clears
            // the flag and removes "42".
            if (model.isSelectedToDelete)
                selectedUserIds.add(model.userID);
            else
                selectedUserIds.remove(model.userID);
            adapter.getUsers().set(position, model);
            // Only the changed row is redrawn.
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * The presenter is built by getListPresenter, so a value passed in here is ignored.
     */
    @Override
    public void setPresenter(Object presenter) {
    }


}
