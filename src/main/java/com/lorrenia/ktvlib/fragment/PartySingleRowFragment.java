/*
 * Shows a pull-to-refresh list of party rooms that can load more pages. Its data comes from a
 * RoomListPresenter, created on first use with the fragment's type argument. The presenter drives
 * the screen through the view callbacks: showLoading, showList, showEmpty, the two error states
 * and onLoadComplete. Swipe, load-more and retry taps all go back to the presenter's refresh or
 * loadMore. Tapping a room opens it or offers to share it into a chat, depending on the host
 * activity's intent type, and a no-network notice blocks both while offline. A cache event
 * subscription started in onCreate patches room cards in place as room info changes.
 */
package com.lorrenia.ktvlib.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.RoomBinder;
import com.lorrenia.ktvlib.comment2.RefreshContract;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.presenter.RoomListPresenter;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * PartyRoom房间列表
 */

public class PartySingleRowFragment extends PresenterFragment implements RefreshContract.Presenter, ActionCallback, TypeRecyclerView.LoadingListener {

    /**
     * showList and onRoomUpdate edit this list in place and never reassign it. They then notify
     * the adapter, which received this list in onViewCreated.
     */
    MultiTypeAdapter adapter = new MultiTypeAdapter();
    List<Object> items = new ArrayList<>();
    /**
     * The room list category, read from the "type" argument in onCreate. It is handed to the
     * presenter, and the value 6 makes opening a room record a vocal_party_page event. It stays -1
     * when there are no arguments.
     */
    protected int type = -1;

    @BindView(R.id.content_container)
    ContentContainer contentContainer;
    @BindView(R.id.rcc_list)
    TypeRecyclerView mRccList;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private RefreshContract.View2 presenter;

    private AlertDialog dialog;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((RefreshContract.View2) presenter);
    }

    /**
     * Builds the presenter on the first call and returns that same instance afterwards. The
     * presenter therefore keeps whatever type held at the first call: the argument value after
     * onCreate, or -1 before it.
     */
    public RefreshContract.View2 obtainPresenter() {
        if (presenter == null) {
            presenter = new RoomListPresenter(this, type);
        }
        return presenter;
    }

    @Override
    public PresenterOwner getPresenter() {
        return obtainPresenter();
    }

    public void bindPresenter(RefreshContract.View2 presenter) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so arguments without "type" give 0,
        // while no arguments at all give -1.
        if (bundle != null) {
            type = bundle.getInt("type");
        } else {
            type = -1;
        }
        // onCreate runs once per fragment instance, so recreating the view does not add another
        // subscription.
        subscribeToEvents();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before the lines below use mRccList, mRefreshLayout and
        // contentContainer.
        ButterKnife.bind(this, view);

        mRccList.setLoadingListener(this);
        adapter.setFootersEnabled(false);
        // RoomBinder draws each RoomBean in items and receives this fragment as its
        // ActionCallback, the interface that declares onItemClick.
        adapter.register(RoomBean.class, new RoomBinder(getContext(), this, null));
        adapter.setItems(items);
        mRccList.setAdapter(adapter);

        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor2(R.color.common_base_color));
        // Swipe and the retry tap both end in the presenter's refresh. Only the retry path,
        // through reload, first switches the container to its loading state.
        mRefreshLayout.setOnRefreshListener(this::refresh);
        //设置空页面点击响应
        contentContainer.setWarningClickListener(this::onWarningClick);
    }

    private void refresh() {
        onRefresh();
    }

    private void onWarningClick(View view) {
        reload();
    }

    @Override
    public void onStop() {
        obtainPresenter().destroy();
        super.onStop();
    }

    @Override
    public void onLoadComplete(boolean hasMore) {
        // Re-enables swipe, which showApiError turns off. It also clears the swipe spinner and the
        // list's own refresh and load-more states before choosing the footer.
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(false);
        contentContainer.showContent();
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
        // If hasMore is true the footer stays visible for another page; if false the footer is
        // hidden.
        if (hasMore) {
            mRccList.showFooter();
        } else {
            mRccList.hideFooter();
        }
    }

    @Override
    public void showLoading() {
        contentContainer.showLoading();
    }

    @Override
    public void showEmpty() {
        mRefreshLayout.setEnabled(true);
        // The list is made invisible rather than gone, and showList makes it visible again.
        mRccList.setVisibility(View.INVISIBLE);
        contentContainer.setEmptyViewMsg(getString(R.string.party_room_history_empty));
        contentContainer.showEmpty();
    }

    @Override
    public void showApiError() {
        // Swipe stays disabled after an API error, so the only way back is the container's retry
        // tap, which calls reload. The network error path below leaves swipe enabled.
        mRefreshLayout.setEnabled(false);
        if (contentContainer == null) {
            return;
        }
        contentContainer.setWarningConnectMessage(getString(R.string.common_reconnect));
        contentContainer.showError(getString(R.string.party_feed_api_error));
    }

    @Override
    public void showNetworkError() {
        mRefreshLayout.setEnabled(true);
        if (contentContainer == null) {
            return;
        }
        contentContainer.setWarningConnectMessage(ResourceUtils.getString(R.string.party_feed_reload));
        contentContainer.showError(ResourceUtils.getString(R.string.party_feed_network_error));
    }

    @Override
    public void showList(List<Object> result) {
        // Clears items before adding result, so each call shows only what it is given. Earlier
        // pages stay on screen only if result carries them too.
        contentContainer.showContent();
        mRccList.setVisibility(View.VISIBLE);
        items.clear();
        items.addAll(result);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading state before asking the presenter to refresh. The retry tap on the empty
     * or error page uses this path.
     */
    public void reload() {
        showLoading();
        obtainPresenter().refresh();
    }

    @Override
    public void onRefresh() {
        obtainPresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        obtainPresenter().loadMore();
    }

    @Override
    public void onItemClick(View view, Object data, Object... objects) {
        // Taps that arrive after the fragment has left its activity are ignored.
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        if (data instanceof RoomBean) {
            // While offline, a room tap shows a non-cancelable notice instead of opening or
            // sharing. If that notice is already showing, further taps do nothing, so at most one
            // notice is on screen.
            if (isAdded() && !NetworkUtils2.isNetworkAvailable(activity)) {
                // 提示网络不可用
                // 弹窗是否已经显示
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = DialogUtilsKt.createMessageDialog(activity, "", ResourceUtils.getString(R.string.party_no_network_tips),
                        ResourceUtils.getString(R.string.OK), this::dismissNoNetworkDialog);
                // When no dialog is created nothing is shown, but the tap still ends here.
                if (dialog != null) {
                    dialog.setCancelable(false);
                    dialog.show();
                }
                return;
            }
            // The host activity's intent chooses the action. A value of 1, which is also the
            // default, opens the room; 2 asks to share it into a chat; any other value does
            // nothing.
            int openType = getIntentType(activity);
            if (openType == 1) {
                // 进入房间
                LogRecordSource source = (LogRecordSource) getActivity();
                // The host activity must implement LogRecordSource, since the cast just above
                // throws ClassCastException otherwise. Its page and source go with the room
                // opening as the log record.
                ActivityJumpUtil.openPartyRoom(activity, ((RoomBean) data), LogRecordBean.obtain(source.getPage(), source.getSource()));
                logVocalPartyPage();
            } else if (openType == 2) {
                // 分享房间
                AlertDialog dialog = createShareDialog(activity, (RoomBean) data);
                if (dialog != null) {
                    // The share dialog is not shown while the activity is finishing.
                    if (!ActivityUtils.isFinishing(activity)) {
                        dialog.show();
                    }
                }
            }
        }
    }

    private void dismissNoNetworkDialog(DialogInterface dialog, int which) {
        // Clearing the field lets the next offline tap build a fresh notice.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    private int getIntentType(Activity activity) {
        // Defaults to 1 (open room) when there is no activity or intent. getIntExtra also yields 1
        // when the extra is missing.
        int type = 1;
        if (activity != null && activity.getIntent() != null) {
            type = activity.getIntent().getIntExtra("type", 1);
        }
        return type;
    }

    public static AlertDialog createShareDialog(Activity activity, RoomBean roomBean) {
        // Returns null for a missing activity or room, and onItemClick then shows nothing.
        if (activity == null || roomBean == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Yes hands the room to shareRoomToChat; Cancel only dismisses the dialog.
        builder.setPositiveButton(ResourceUtils.getString(R.string.yes),
                (dialog, which) -> shareRoomToChat(roomBean, activity, dialog, which));
        builder.setNegativeButton(ResourceUtils.getString(R.string.CANCEL),
                (dialog, which) -> cancelDialog(dialog, which));
        builder.setMessage(ResourceUtils.getString(R.string.party_quickentry_share_to_chat));
        return builder.create();
    }

    private static void shareRoomToChat(RoomBean roomBean, Activity activity, DialogInterface dialog, int which) {
        // The sender's stage name fills the share description. An empty or null name becomes "",
        // so the formatted text never contains "null".
        String userName = UserManager.instance.getStageName();

        // The bean carries the creator's id, image and name, and the owner's verified info, or
        // null when the room has no owner. It also holds the room id and name, the description,
        // the cover image, a Join label and a room link built from the id.
        ChatShareBean chatShareBean = new ChatShareBean(String.valueOf(roomBean.creatorId), roomBean.creatorProfileImage,
                roomBean.creatorName, false, roomBean.getOwner() == null ? null : roomBean.getOwner().verifiedInfo,
                String.valueOf(roomBean.id), roomBean.name,
                ResourceUtils.getFormattedString(R.string.party_quickentry_share_to_chart_desc,
                        new Object[]{TextUtils.isEmpty(userName) ? "" : userName}),
                roomBean.coverImage, true, ResourceUtils.getString(R.string.join), PartyActivity.Companion.buildRoomLink(roomBean.id), "ktv");

        Intent intent = new Intent();
        intent.putExtra("key_chat_share_bean", chatShareBean);
        // The bean is returned under "key_chat_share_bean" to the activity that started this one
        // for a result. This activity then finishes, which delivers that result.
        activity.setResult(Activity.RESULT_OK, intent);
        dialog.dismiss();

        if (!ActivityUtils.isFinishing(activity)) {
            activity.finish();
        }
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void subscribeToEvents() {
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class)
                .subscribe(this::onRoomUpdate, this::logError));
    }

    // Refreshes the card of the room the event refers to
    private void onRoomUpdate(RoomInfoChangedEvent event) throws Exception {
        // Only these seven event types are handled; any other type leaves the list untouched.
        if (event.type == 256
                || event.type == 257
                || event.type == 258
                || event.type == 259
                || event.type == 4
                || event.type == 5
                || event.type == 6) {
            // The loop does not stop at the first match, so every RoomBean with the event's id is
            // updated.
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof RoomBean && (((RoomBean) item).id == event.id)) {
                    switch (event.type) {
                        // Type 256 puts the event's room in place of the whole item. The other
                        // types copy only some fields into the existing bean: 258 the online and
                        // singer counts, 257 the cover image, 259 the level and level image, and
                        // 4, 5 and 6 the guardian.
                        case 256:
                            items.set(i, event.room);
                            break;
                        case 258:
                            assert event.room != null;
                            ((RoomBean) item).onlineCount = event.room.onlineCount;
                            ((RoomBean) item).singerCount = event.room.singerCount;
                            break;
                        case 257:
                            assert event.room != null;
                            ((RoomBean) item).coverImage = event.room.coverImage;
                            break;
                        case 259:
                            assert event.room != null;
                            ((RoomBean) item).level = event.room.level;
                            ((RoomBean) item).levelImage = event.room.levelImage;
                            break;
                        case 4:
                        case 5:
                        case 6:
                            assert event.room != null;
                            ((RoomBean) item).setGuardian(event.room.getGuardian());
                            break;
                    }
                    // The list index is converted to an adapter position before notifying, since
                    // the two can differ.
                    adapter.notifyItemChanged(adapter.toAdapterPosition(i));
                }
            }
        }
    }

    private void logError(Throwable throwable) throws Exception {
        // Errors from the event stream are only logged; the list is left as it was.
        LogUtils.error(TAG, throwable.getMessage());
    }

    private void logVocalPartyPage() {
        // The event is recorded only for type 6, the fragment's argument type, not the intent
        // type. A failure to record is printed and does not stop the room from opening.
        if (type == 6) {
            try {
                EventLogger.getInstance().record("vocal_party", "vocal_party_page", "", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
