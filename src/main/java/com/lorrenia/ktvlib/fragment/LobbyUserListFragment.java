/*
 * Shows the KTV lobby's party list for one feed type in a pull-to-refresh list, backed by a
 * RoomTimerController that is created on first use with this fragment and the feed type. The
 * controller reports back through showList, onLoadComplete and the error methods. showList hands
 * the result to setItems, which refills the items list the adapter renders. Subscriptions made in
 * onCreate redraw single rows on room changes and refresh on language changes. onStart refreshes
 * only when the last saved refresh is over ten minutes old, and onStop calls the controller's
 * destroy.
 */
package com.lorrenia.ktvlib.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.framework.base.BaseActivity;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.HistoryActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.FriendsPartyBinder;
import com.lorrenia.ktvlib.comment2.ComposedContract;
import com.lorrenia.ktvlib.comment2.LoadMoreContract;
import com.lorrenia.ktvlib.event.LanguageTabData;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.model.FriendsPartyList;
import com.lorrenia.ktvlib.presenter.RoomTimerController;
import com.lorrenia.quasato.general.bean.LabelKTVLanguageBean;
import com.lorrenia.quasato.general.binder.BaseBinder;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.entity.BannerList;
import com.lorrenia.quasato.general.entity.LabelGroupList;
import com.lorrenia.quasato.general.language.ContentLanguageMarker;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.FriendsPartyBean;
import com.lorrenia.quasato.ktv.bean.LobbyPartyType;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.user.UserPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view side for the controller: the list widget and the swipe layout call onRefresh
 * and onLoadMore, and the controller answers through the overridden show and onLoad methods.
 */
public class LobbyUserListFragment extends PartyPresenterHostFragment implements ComposedContract.Presenter, BaseBinder.ItemEventListener, ActionCallback, TypeRecyclerView.LoadingListener {

    @BindView(R.id.rcc_list)
    TypeRecyclerView mRccList;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.content_container)
    protected ContentContainer contentContainer;

    /**
     * The adapter is given this same list once in onCreate; setItems clears and refills it in
     * place instead of replacing it, so the adapter always reads the current rows.
     */
    private List<Object> items = new ArrayList<>();
    MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Offline warning dialog, kept so that a tap while it is showing does not open a second one;
     * onDialogConfirm dismisses it and clears it.
     */
    private AlertDialog dialog;
    private LoadMoreContract.View2 presenter;

    /**
     * Set in onStop when the list is empty, so the next onStart inside the ten-minute window shows
     * the empty state instead of a blank list; initPresenter always resets it.
     */
    protected boolean needsReload = false;

    @Override
    public PresenterOwner getPresenter() {
        // Goes through obtainPresenter, so callers never get null.
        return obtainPresenter();
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((LoadMoreContract.View2) presenter);
    }

    /**
     * The int is stored under "type" and read back in onCreate as feedType.
     */
    public static LobbyUserListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        LobbyUserListFragment fragment = new LobbyUserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.feedType = args.getInt("type");
        }
        // Registers the row binder for party entries and passes this fragment to it.
        adapter.register(FriendsPartyBean.class, new FriendsPartyBinder(getContext(), this));
        // MultiTypeAdapter never notifies by itself: every change to items is followed by an
        // explicit notify call, as setItems and onRoomUpdate do.
        adapter.setItems(items);
        // Subscribing here, before any view exists, means events can arrive while views are still
        // unbound, which is why onRefreshEvent checks mRccList for null.
        subscribeEvents();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_lobby_user_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // One column with every span size 1 makes the grid lay rows out like a vertical list.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        };
        // Every row gets 5dp side insets; only adapter position 0 also gets a 5dp top inset, so
        // the list starts with a gap but rows sit flush against each other.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            int topOffset = dpToPx(5);
            int sideOffset = dpToPx(5);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                outRect.left = outRect.right = sideOffset;
                if (pos == 0) {
                    outRect.top = topOffset;
                } else {
                    outRect.top = 0;
                }
            }
        };
        manager.setSpanSizeLookup(lookup);
        mRccList.setLayoutManager(manager);
        mRccList.addItemDecoration(decoration);
        mRccList.setAdapter(adapter);
        mRccList.setLoadingListener(this);
        // Load more starts off; setItems turns it on only when the list holds more than six items.
        mRccList.setLoadingMoreEnabled(false);

        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color));
        mRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);

        // Tapping the warning retries through reload.
        contentContainer.setWarningClickListener(this::onWarningClick);
    }

    private void onSwipeRefresh() {
        onRefresh();
    }

    private void onWarningClick(View view) {
        reload();
    }

    /**
     * Rounds up so a fractional size never shrinks: 5dp at density 1.5 gives 7.5px, which becomes
     * 8.
     */
    private int dpToPx(float dp) {
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public void onItemClick(View v, Object item, Object... args) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (item instanceof RoomBean) {
            // In HistoryActivity launched with extra type 2, a tap shares the room instead of
            // entering it; the -1 default keeps any other launch out of this branch.
            if (activity instanceof HistoryActivity && activity.getIntent().getIntExtra("type", -1) == 2) {
                AlertDialog dialog = PartySingleRowFragment.createShareDialog(activity, (RoomBean) item);
                if (dialog != null && !ActivityUtils.isFinishing(activity)) {
                    dialog.show();
                }
                return;
            } else if (isAdded() && !NetworkUtils.isNetworkAvailable(activity)) {
                if (this.dialog != null && this.dialog.isShowing()) {
                    return;
                }
                this.dialog = DialogUtilsKt.createMessageDialog(activity, "", ResourceUtils.getString(R.string.party_no_network_tips), ResourceUtils.getString(R.string.OK), this::onDialogConfirm);
                if (this.dialog != null) {
                    this.dialog.setCancelable(false);
                    this.dialog.show();
                }
                return;
            }
            // The host activity must implement LogRecordSource, or this cast throws; its page and
            // source tag both the room launch and the "room" event carrying id, online count and
            // singer count.
            LogRecordSource source = (LogRecordSource) getActivity();
            ActivityJumpUtil.openPartyRoom(activity, (RoomBean) item, LogRecordBean.obtain(source.getPage(), source.getSource()));
            Map<String, Object> map = new HashMap<>();
            map.put("room_id", ((RoomBean) item).id);
            map.put("people", ((RoomBean) item).onlineCount);
            map.put("queue", ((RoomBean) item).singerCount);
            EventLogger.getInstance().logEvent(source.getPage(), "room", source.getSource(), map);
        }
    }

    /**
     * Clearing the field lets the next offline tap build a new dialog.
     */
    private void onDialogConfirm(DialogInterface dialogInterface, int i) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public void onRefresh() {
        obtainPresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        obtainPresenter().loadMore();
    }


    /**
     * Stops both the swipe and the list refresh indicators and resets load-more; the footer stays
     * only while the controller reports more pages.
     */
    @Override
    public void onLoadComplete(boolean hasMore) {
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(false);
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
        if (hasMore) {
            mRccList.showFooter();
        } else {
            mRccList.hideFooter();
        }
    }

    @Override
    public void showNetError() {
        // After a network error pull-to-refresh stays enabled, so the user can retry by swiping as
        // well as by tapping the warning.
        mRefreshLayout.setEnabled(true);
        contentContainer.showWarning(ResourceUtils.getString(R.string.party_feed_network_error));
        contentContainer.setWarningConnectMessage(ResourceUtils.getString(R.string.party_feed_reload));
    }

    @Override
    public void showServerError() {
        // After a server error pull-to-refresh is disabled, so the warning's reload tap is the
        // only retry.
        mRefreshLayout.setEnabled(false);
        contentContainer.showWarning(ResourceUtils.getString(R.string.party_feed_api_error));
        contentContainer.setWarningConnectMessage(ResourceUtils.getString(R.string.party_feed_reload));
    }

    /**
     * Does nothing when the flag is false. When it is true, this re-enables refresh and shows the
     * empty view, setting the following-specific message only for the QUERY_FRIENDS feed, so other
     * feeds keep whatever message the container already has.
     */
    public void showEmptyState(boolean isFromFriend) {
        if (isFromFriend) {
            mRefreshLayout.setEnabled(true);
            if (feedType == LobbyPartyType.QUERY_FRIENDS.getType()) {
                contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.party_lobby_fllowing_no_content));
            }
            contentContainer.showEmpty();
        }
    }

    public void showContent() {
        contentContainer.showContent();
    }

    @Override
    public void showList(List<Object> result) {
        // Clearing the warning first means a successful load after an error replaces the warning
        // view.
        contentContainer.clearWarning();
        setItems(result);
    }

    public void attachPresenter(LoadMoreContract.View2 presenter) {

    }

    @Override
    public void onRetry() {
    }

    @Override
    public void saveRefreshTime() {
        // The saved time drives initPresenter's ten-minute staleness check.
        UserPreferences.INSTANCE.setPartyRefreshFriendTime(System.currentTimeMillis());
    }

    /**
     * 点击网络未连接页面重连
     */
    public void reload() {
        // Switches the container back to content, hiding the warning, before the controller
        // refreshes.
        showContent();
        obtainPresenter().refresh();
    }

    @Override
    public void onLoadStart() {
        showContent();
    }

    /**
     * Walks the result in order and copies String entries until the first FriendsPartyList, whose
     * beans are appended and end the walk, so anything after it is ignored. A BannerList,
     * LabelGroupList and LabelKTVLanguageBean seen before that point are sent out as one
     * LanguageTabData only if all three are present. For example, ["header", FriendsPartyList of
     * 7] yields 8 items and turns load-more on.
     */
    private void setItems(List<Object> list) {
        items.clear();
        boolean hasData = false;
        BannerList bannerList = null;
        LabelGroupList languageGroupList = null;
        LabelKTVLanguageBean languageBean = null;
        for (Object obj : list) {
            if (obj instanceof String) {
                items.add(obj);
            }
            if (obj instanceof FriendsPartyList) {
                for (FriendsPartyBean bean : ((FriendsPartyList) obj).list) {
                    items.add(bean);
                }
                hasData = true;
                // The empty state follows the party list alone, as strings may already be in items.
                showEmptyState(((FriendsPartyList) obj).list.isEmpty());
                break;
            } else {
                if (obj instanceof BannerList) {
                    bannerList = (BannerList) obj;
                }
                if (obj instanceof LabelGroupList) {
                    languageGroupList = (LabelGroupList) obj;
                }
                if (obj instanceof LabelKTVLanguageBean) {
                    languageBean = (LabelKTVLanguageBean) obj;
                }
            }
        }
        if (bannerList != null && languageBean != null && languageGroupList != null) {
            CacheManager.getInstance().emit(new LanguageTabData(bannerList, languageGroupList, languageBean));
        }
        // A result with no party list at all counts as empty.
        if (!hasData) {
            showEmptyState(true);
        }
        adapter.notifyDataSetChanged();
        // Exactly six rows, such as one string plus five beans, keeps load-more off; seven or more
        // turns it on.
        if (items.size() > 6) {
            mRccList.setLoadingMoreEnabled(true);
        } else {
            mRccList.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public <T extends BaseBinder> void onItemEvent(Class<T> clazz, List items, int position, Object... args) {

    }

    /**
     * Built lazily with feedType, so onCreate must have read the arguments before the first call.
     */
    public LoadMoreContract.View2 obtainPresenter() {
        if (this.presenter == null) {
            this.presenter = new RoomTimerController(this, feedType);
        }
        return this.presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        initPresenter();
    }

    @Override
    public void onStop() {
        // Remembers an empty list so initPresenter can show the empty state later.
        if (items.size() == 0) {
            needsReload = true;
        }
        obtainPresenter().destroy();
        super.onStop();
    }

    private void subscribeEvents() {
        // The room subscription has no observeOn, so onRoomUpdate runs on the emitting thread and
        // its errors go to logError; language markers are delivered on the main thread because
        // their handler touches the list view.
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class).subscribe((Consumer<RoomInfoChangedEvent>) this::onRoomUpdate, (Consumer<Throwable>) this::logError));
        addDisposable(CacheManager.getInstance().observe(ContentLanguageMarker.class).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<ContentLanguageMarker>) this::onRefreshEvent));
    }

    private void onRoomUpdate(RoomInfoChangedEvent event) throws Exception {
        // Only these type codes are handled. For each RoomBean in items whose id matches, 258
        // copies the online and singer counts, 257 the cover, 259 the level and level image, and
        // 4, 5 and 6 the guardian, and then only that row is redrawn. Type 256 returns at the
        // first match without changing or redrawing anything.
        if (event.type == 256 ||
                event.type == 257 ||
                event.type == 258 ||
                event.type == 259 ||
                event.type == 4 ||
                event.type == 5 ||
                event.type == 6) {
            for (int i = 0; i < this.items.size(); i++) {
                Object item = this.items.get(i);
                if (item instanceof RoomBean) {
                    RoomBean room = (RoomBean) item;
                    if (room.id == event.id) {
                        switch (event.type) {
                            case 256:
                                return;
                            case 258:
                                // The assert runs only when assertions are enabled, so otherwise a
                                // null event.room fails on the next dereference.
                                assert event.room != null;
                                room.onlineCount = event.room.onlineCount;
                                room.singerCount = event.room.singerCount;
                                break;
                            case 257:
                                assert event.room != null;
                                room.coverImage = event.room.coverImage;
                                break;
                            case 259:
                                assert event.room != null;
                                room.level = event.room.level;
                                room.levelImage = event.room.levelImage;
                                break;
                            case 4:
                            case 5:
                            case 6:
                                assert event.room != null;
                                room.setGuardian(event.room.getGuardian());
                                break;
                        }
                        // Converts the index in items into the adapter's own position before
                        // notifying, so only that one row rebinds.
                        this.adapter.notifyItemChanged(this.adapter.toAdapterPosition(i));
                    }
                }
            }
        }
    }

    private void logError(Throwable t) throws Exception {
        LogUtils.error(TAG, t.getMessage());
    }

    private void onRefreshEvent(ContentLanguageMarker event) throws Exception {
        // Markers can arrive before onViewCreated binds the views.
        if (mRccList == null) return;
        // The spinner is shown first so the user sees the refresh that the language change starts.
        mRccList.setRefreshing(true);
        obtainPresenter().refresh();
    }

    @Override
    void initPresenter() {
        // Refreshes only when the saved refresh time is more than 600000 ms (ten minutes) old. For
        // example, a refresh saved 11 minutes ago reloads on return, while one saved 4 minutes ago
        // keeps the current list and only shows the empty state if onStop flagged it.
        long lastTime = UserPreferences.INSTANCE.getPartyRefreshFriendTime();
        if (System.currentTimeMillis() - lastTime > 10 * 60 * 1000) {
            mRccList.setVisibility(View.VISIBLE);
            mRccList.setRefreshing(true);
            obtainPresenter().refresh();
            contentContainer.clearWarning();
        } else {
            if (needsReload) {
                showEmptyState(true);
            }
        }
        needsReload = false;
    }
}
