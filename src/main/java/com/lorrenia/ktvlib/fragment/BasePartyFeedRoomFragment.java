/*
 * Shows a paged party-room feed in a two-column grid with pull-to-refresh, load-more and an empty,
 * error or loading state, and opens the chosen room together with the rooms of its page. The
 * presenter pushes results back through onDataLoaded, onLoadFinished and the show methods.
 * onDataLoaded appends to feedItems, the list the adapter renders, and records in pageStartIndex
 * where each page's batch starts. A room click later walks that batch to build the swipeable room
 * list. Visibility changes start the presenter, or refresh a stale feed after 60 seconds, and
 * pause or resume the banner and entrance animations that the binders own.
 */
package com.lorrenia.ktvlib.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.common.view.dialog.LoadingDialog;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.LogManager;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.feed.BannerBinder;
import com.lorrenia.ktvlib.binder.feed.BannerCallback;
import com.lorrenia.ktvlib.binder.feed.LiveEntranceBinder;
import com.lorrenia.ktvlib.binder.feed.PartyFeedDeeplinkBinder;
import com.lorrenia.ktvlib.binder.feed.PartyFeedMenuBinder;
import com.lorrenia.ktvlib.binder.feed.PartyFeedMultiEntranceBinder;
import com.lorrenia.ktvlib.binder.feed.PartyRoomFeedBinder;
import com.lorrenia.ktvlib.binder.feed.RankingEntranceBinder;
import com.lorrenia.ktvlib.binder.feed.VoiceChallengeBinder;
import com.lorrenia.ktvlib.comment2.MiscContract;
import com.lorrenia.ktvlib.model.IntParcelable;
import com.lorrenia.ktvlib.presenter.PartyFeedPresenter;
import com.lorrenia.ktvlib.room.RoomListCache;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedBannerBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedDeeplinkBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedLiveEntrance;
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedMenuBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedMultiVoiceEntrance;
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRankingEntrance;
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedVoiceChallengeEntrance;
import com.lorrenia.quasato.online.badge.AvatarResourceManager;
import com.lorrenia.quasato.online.badge.EventMessage;
import com.lorrenia.quasato.user.model.LoginEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract base whose subclasses choose the page name used for logging and binders, and the
 * container type passed to the presenter and room binder.
 */
public abstract class BasePartyFeedRoomFragment extends PresenterFragment implements
        PartyFeedMenuBinder.MenuClickListener,
        BannerCallback,
        MiscContract.Presenter,
        ActionCallback,
        TypeRecyclerView.LoadingListener {
    /**
     * The menu, banner and entrance binders are kept as fields so that event messages, visibility
     * changes and onDestroy can drive their animations.
     */
    protected PartyFeedMenuBinder menuBinder;
    private BannerBinder bannerBinder;
    private GridLayoutManager gridLayoutManager;
    private VoiceChallengeBinder voiceChallengeBinder;
    private RankingEntranceBinder rankingEntranceBinder;
    private LiveEntranceBinder liveEntranceBinder;
    private PartyFeedMultiEntranceBinder multiEntranceBinder;
    /**
     * 原始pages,用来计算跳转到房间的下标
     */
    private SparseIntArray pageStartIndex = new SparseIntArray();

    /**
     * The same list instance is handed to the adapter in initBinders, so changes here are what the
     * grid shows, and each change must be followed by a notify call.
     */
    private List<Object> feedItems = new ArrayList<>();
    protected MultiTypeAdapter adapter = new MultiTypeAdapter(false, true);

    /**
     * 锁定上次刷新时间,如果超出60s则自动刷新
     */
    private long lastRefreshTime = 0L;
    /**
     * Created on the first showLoading call and reused for every later one.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Created lazily by getFeedPresenter; use that method rather than this field, which stays null
     * until the first call.
     */
    protected PartyFeedPresenter presenter;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rcc_modern_ktv_list)
    TypeRecyclerView rccList;
    @BindView(R.id.content_container)
    ContentContainer contentContainer;

    /**
     * Holds the offline dialog while it is open, so repeated room taps do not stack a second
     * dialog; dismissNoNetworkDialog sets it back to null.
     */
    private androidx.appcompat.app.AlertDialog noNetworkDialog;

    /**
     * Released in onDestroyView; ButterKnife then nulls the bound views, which isViewAlive relies
     * on.
     */
    private Unbinder unbinder;

    @BindView(R.id.search_bar_layout)
    protected View searchBarLayout;

    abstract String getRoomPage();

    abstract int getContainerType();

    @Override
    public PresenterOwner getPresenter() {
        return getFeedPresenter();
    }

    @Override
    public void setPresenter(Object presenter) {
        // The argument is cast to MiscContract.View2, so a presenter of any other type throws
        // ClassCastException.
        setView((MiscContract.View2) presenter);
    }

    /**
     * Empty hook that subclasses may override to receive the view passed through setPresenter.
     */
    public void setView(MiscContract.View2 view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the inherited autoStart flag; the presenter is started from onVisibleChanged
        // through start4 when the page becomes visible.
        autoStart = false;
        // Starts preloading the SVGA assets for the feed while the view is still being created.
        AvatarResourceManager.INSTANCE.preloadKtvFeedSvga();
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // Becoming visible always calls start4. The stale-refresh branch is taken only on a
        // visibility change to hidden.
        if (isVisibleToUser) {
            getFeedPresenter().start4();
        } else if (isRefreshStale()) {
            refreshIfStale();
        }
    }

    /**
     * Scrolls back to the top and refreshes without a forced reload, unless the view is gone or a
     * load is already running. Both flags are false, which calls the two-argument refreshFeed
     * overload rather than the one used by onRefresh.
     */
    public void refreshIfStale() {
        if (isViewAlive()) {
            LogUtils.warn(TAG, "超出指定时间:60000,自动刷新");

            if (getFeedPresenter().isLoading()) {
                LogUtils.warn(TAG, "当前正在刷新,所以不再自动刷新");
                return;
            }
            rccList.scrollToPosition(0);
            getFeedPresenter().refreshFeed(false, false);
        }
    }

    /**
     * lastRefreshTime starts at 0 and is set in onLoadFinished, so the feed counts as stale until
     * the first load finishes. Example: a load ending at elapsed time 120000 makes it stale from
     * 180000 on.
     */
    private boolean isRefreshStale() {
        return SystemClock.elapsedRealtime() - lastRefreshTime >= 60000L;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int layout = R.layout.fragment_party_feed_base_room;
        View view = inflater.inflate(layout, container, false);
        // The layout has to be bound here, before onViewCreated, because initViews and
        // setupRecyclerView use the injected views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binders must be registered before initViews attaches the adapter, and bindEvents
        // relies on those binder fields being set.
        initBinders();
        bindEvents();
        initViews();
    }

    private void initBinders() {
        // Registers one binder per bean class. The adapter picks a binder by the class of each
        // item in feedItems, so an item of an unregistered class has no binder here.
        adapter.setItems(feedItems);
        bannerBinder = new BannerBinder(this, getRoomPage());
        adapter.register(PartyFeedBannerBean.class, bannerBinder);
        menuBinder = new PartyFeedMenuBinder(this, getRoomPage());
        adapter.register(PartyFeedMenuBean.class, menuBinder);
        adapter.register(PartyFeedRoomBean.class, new PartyRoomFeedBinder(getContainerType(), getRoomPage(), this));
        adapter.register(PartyFeedDeeplinkBean.class, new PartyFeedDeeplinkBinder());
        liveEntranceBinder = new LiveEntranceBinder(getRoomPage());
        adapter.register(PartyFeedLiveEntrance.class, liveEntranceBinder);
        rankingEntranceBinder = new RankingEntranceBinder(getRoomPage());
        adapter.register(PartyFeedRankingEntrance.class, rankingEntranceBinder);
        multiEntranceBinder = new PartyFeedMultiEntranceBinder(getRoomPage());
        adapter.register(PartyFeedMultiVoiceEntrance.class, multiEntranceBinder);
        voiceChallengeBinder = new VoiceChallengeBinder(getRoomPage());
        adapter.register(PartyFeedVoiceChallengeEntrance.class, voiceChallengeBinder);
    }

    private void bindEvents() {
        // Both subscriptions are added through addDisposable and deliver on the main thread,
        // because their handlers touch views and binders.
        addDisposable(CacheManager.getInstance().observe(EventMessage.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleEventMessage));
        addDisposable(CacheManager.getInstance().observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));
    }

    private void onLoginEvent(LoginEvent event) throws Exception {
        // Posting to refreshLayout puts the scroll and refresh on the view's message queue instead
        // of running them inside the event callback.
        refreshLayout.post(this::refreshForLogin);
    }

    private void refreshForLogin() {
        // Force auto scroll to top before new requests
        androidx.recyclerview.widget.LinearSmoothScroller smoothScroller = new androidx.recyclerview.widget.LinearSmoothScroller(refreshLayout.getContext()) {
            // Returning -1, which is LinearSmoothScroller.SNAP_TO_START, lines position 0 up with
            // the top edge, so the list ends fully at its head before new data arrives.
            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            }
        };
        smoothScroller.setTargetPosition(0);
        gridLayoutManager.startSmoothScroll(smoothScroller);
        // Shows the spinner by hand, because onRefresh calls the presenter directly and does not
        // go through the swipe gesture.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void handleEventMessage(EventMessage message) {
        // Each message type starts the animation of exactly one entrance binder. Unknown types
        // fall through to default and are ignored.
        switch (message.type) {
            case 1:
                liveEntranceBinder.restartAnimation();
                break;
            case 2:
                rankingEntranceBinder.startAnimation();
                break;
            case 3:
                multiEntranceBinder.playSvga();
                break;
            case 4:
                voiceChallengeBinder.startAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    public String getCurrentPageName() {
        return getRoomPage();
    }

    protected void initViews() {
        setupRecyclerView();
        refreshLayout.setColorSchemeColors(ResourceUtils.getColor2(R.color.common_base_color));
        // Both a swipe and a tap on the container's warning go back to the presenter: the warning
        // goes through reloadFeed, which forces the refresh and first switches the container to
        // its loading state.
        refreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        contentContainer.setWarningClickListener(this::onWarningClick);
    }

    private void onSwipeRefresh() {
        onRefresh();
    }

    private void onWarningClick(View view) {
        reloadFeed();
    }

    private void setupRecyclerView() {
        // Two columns: room cards take one span each, and rows that must span the full width ask
        // for two in getSpanSize.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //默认1
                int result = 1;
                // Banner and menu items, null items, positions outside feedItems and an empty list
                // all take the full width. Any other item takes one column. Example: [banner,
                // room, room, room] lays out as a banner row, then two rooms side by side, then a
                // single room.
                if (feedItems != null && feedItems.size() != 0 && position < feedItems.size()) {
                    Object item = feedItems.get(position);
                    if (item == null) {
                        return 2;
                    }
                    if (item instanceof PartyFeedBannerBean ||
                            item instanceof PartyFeedMenuBean) {
                        return 2;
                    } else {
                        return result;
                    }
                }
                return 2;
            }
        });

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

            // Only the first row gets a gap. dpToPx rounds up, so at density 2.75 the 6dp gap is
            // 16.5px and becomes 17px.
            int sideOffset = dpToPx(0);
            int topOffset = dpToPx(0);
            int firstRowTopOffset = dpToPx(6);

            private int dpToPx(float dp) {
                return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.top = topOffset;
                outRect.right = outRect.left = sideOffset;
                // Positions 0 and 1 get the 6dp top gap only when the list starts with ordinary
                // cards that share the first row. A leading banner or menu takes the whole first
                // row and gets no gap.
                if (feedItems.size() > 0 && position < feedItems.size()) {
                    Object item = feedItems.get(0);
                    if (position < 2 && !(item instanceof PartyFeedBannerBean) && !(item instanceof PartyFeedMenuBean)) {
                        outRect.top = firstRowTopOffset;
                    }
                }
            }
        };
        rccList.setAdapter(adapter);
        rccList.setLayoutManager(gridLayoutManager);
        rccList.addItemDecoration(itemDecoration);
        rccList.setLoadingListener(this);
        rccList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is logged once scrolling stops instead of on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackExposure();
                }
            }
        });
        // Passes 0 to setLoadMoreBesideNum on TypeRecyclerView, the list that calls onLoadMore
        // through the loading listener set above.
        rccList.setLoadMoreBesideNum(0);
    }

    /**
     * Runs the binder again for each visible holder from the first to the last visible position,
     * then flushes the LogManager queue. It is called when scrolling stops and 100ms after each
     * data load.
     */
    private void trackExposure() {
        if (rccList == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = rccList.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid set up in setupRecyclerView
        // passes this check.
        if (layoutManager instanceof LinearLayoutManager) {
            List items = adapter.getItems();
            if (items == null) {
                return;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = Math.min(linearLayoutManager.findLastVisibleItemPosition(), items.size());
            if (firstVisible >= 0 && lastVisible >= 0) {
                int index = firstVisible;
                while (index <= lastVisible) {
                    // An error for one position is swallowed, so the remaining visible items are
                    // still handled and the flush still runs.
                    try {
                        Object item = items.get(index);
                        RecyclerView.ViewHolder viewHolder = rccList.findViewHolderForAdapterPosition(index);
                        if (viewHolder != null && item != null) {
                            adapter.bindItem(viewHolder, item);
                        }
                    } catch (Exception ex) {
                        // Skip positions that can't be tracked
                    }
                    index += 1;
                }
                LogManager.INSTANCE.flushLogs();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh path; compare reloadFeed, which passes true.
        getFeedPresenter().refreshFeed(false);
    }

    @Override
    public void onLoadMore() {
        getFeedPresenter().loadMore();
    }

    /**
     * Creates the presenter on first use with this fragment and the subclass's container type, and
     * returns the same instance after that.
     */
    public PartyFeedPresenter getFeedPresenter() {
        if (presenter == null) {
            presenter = new PartyFeedPresenter(this, getContainerType());
        }
        return presenter;
    }

    @OnClick(R.id.search_bar_layout)
    public void onSearchBarClick() {
        ActivityJumpUtil.openSearchRoom(getContext());
        EventLogger.getInstance().logEvent(getRoomPage(), "search", "", null);
    }

    @Override
    public void onItemClick(View view, Object item, Object... payloads) {
        if (item == null) {
            return;
        }

        // Only room cards are handled here; other item types are ignored.
        if (item instanceof PartyFeedRoomBean) {
            // Without a network, shows a single non-cancelable message dialog and does not open
            // the room. While that dialog is showing, more taps return at once.
            if (isAdded() && !NetworkUtils2.isNetworkAvailable(view.getContext())) {
                if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
                    return;
                } else {
                    noNetworkDialog = DialogUtilsKt.createMessageDialog(view.getContext(),
                            "",
                            ResourceUtils.getString3(R.string.party_no_network_tips),
                            ResourceUtils.getString3(R.string.OK),
                            this::dismissNoNetworkDialog);
                    if (noNetworkDialog != null) {
                        noNetworkDialog.setCancelable(false);
                        noNetworkDialog.show();
                    }
                }
                return;
            }
            PartyFeedRoomBean rItem = (PartyFeedRoomBean) item;
            // The bypass bean carries the room's rInfo and this page name, both into the click log
            // parameters and on to the room screen.
            LogBypassBean logBypassBean = new LogBypassBean(rItem.rInfo, getRoomPage());

            // Log the room click
            HashMap<String, Object> params = new HashMap<>();
            params.put("room_id", rItem.roomId);
            params.put("room_index", rItem.index);
            params.put("people", rItem.onlinePeopleCount);
            params.put("container_type", "room_card");
            params.put("index", rItem.getPosInList());
            logBypassBean.putInto(params);
            EventLogger.getInstance().logEvent(getRoomPage(), "room", "", params);
            // Flushes right away so the click record is sent before the fragment leaves the
            // screen.
            LogManager.INSTANCE.flushLogs();
            Context context = getContext();

            // Works on a copy of feedItems, so collectPageRooms scans a fixed list while the room
            // list is built.
            List<Object> rs = new ArrayList<>();
            rs.addAll(feedItems);

            RoomBean room = rItem.toRoomBean();
            IntParcelable index = new IntParcelable();
            index.value = 1;
            // The room list cache is first updated with null and then with the rooms of the
            // clicked card's page, and the current index is set to the card's indexInPage. The
            // room screen therefore starts on the clicked room within that page.
            RoomListCache.INSTANCE.updateRoomList(null, 1);
            RoomListCache.INSTANCE.updateRoomList(collectPageRooms(rItem, rs), 1);
            RoomListCache.INSTANCE.setCurrentIndex(rItem.indexInPage);
            if (context != null) {
                ActivityJumpUtil.openPartyRoomFull(context, room,
                        LogRecordBean.obtain(getSourcePage(), getSourceSubPage()),
                        logBypassBean,
                        index
                );
            }
            rs.clear();
        }
    }

    /**
     * Button callback of the offline dialog. Clearing the field lets the next offline tap create a
     * fresh dialog.
     */
    private void dismissNoNetworkDialog(DialogInterface di, int i) {
        if (noNetworkDialog != null) {
            noNetworkDialog.dismiss();
            noNetworkDialog = null;
        }
    }

    /**
     * Collects, in order, every room of the clicked card's page. The scan starts at the batch
     * start stored in pageStartIndex, or at 0 if none is stored, and stops at the first room of
     * another page once a match has been found. Example: page 1 added at index 0 with ten items
     * and page 2 at index 10 means a click on a page-2 card scans from 10 and gathers only page-2
     * rooms. Non-room items inside the page are skipped.
     */
    private List<RoomBean> collectPageRooms(PartyFeedRoomBean rItem, List<Object> rs) {
        int size = rs.size();
        int currentPage = rItem.pageNumber;
        List<RoomBean> rooms = new ArrayList<>();

        int startFrom = pageStartIndex.get(rItem.pageNumber, 0);
        boolean foundPage = false;
        int i = startFrom;
        while (i < size) {
            Object o = rs.get(i);
            if (o instanceof PartyFeedRoomBean) {
                PartyFeedRoomBean roomBean = (PartyFeedRoomBean) o;
                if (roomBean.pageNumber == currentPage) {
                    rooms.add(roomBean.toRoomBean());
                    foundPage = true;
                } else if (foundPage) {
                    break;
                }
            }
            i++;
        }
        return rooms;
    }

    /**
     * Returns the first room bean in the batch, or null for a null list or a batch without rooms;
     * onDataLoaded uses its pageNumber as the batch's page.
     */
    private PartyFeedRoomBean findFirstRoomBean(List<Object> feedBeans) {
        if (feedBeans == null) {
            return null;
        }
        int len = feedBeans.size();
        for (int i = 0; i < len; i++) {
            Object item = feedBeans.get(i);
            if (item instanceof PartyFeedRoomBean) {
                return (PartyFeedRoomBean) item;
            }
        }
        return null;
    }

    @Override
    public void onBannerExposed(PartyFeedBannerBean parent, BannerBean banner) {

    }

    @Override
    public void onBannerClicked(PartyFeedBannerBean parent, BannerBean banner) {
        // Only banners with a non-empty url open a link and are logged; a banner with an empty url
        // does nothing when tapped.
        if (!TextUtils.isEmpty(banner.url)) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getActivity(), banner.url);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("banner_id", banner.id);
            params.put("container_type", "banner_card");
            params.put("index", parent.getPosInList());
            EventLogger.getInstance().logEvent(getRoomPage(), "banner_sub_item", "", params);
        }
    }

    @Override
    public void setRefreshState(boolean isRefreshing, boolean showRefreshBar) {
        if (!isViewAlive()) {
            return;
        }
        // A running refresh shows the spinner only if the presenter asks for it. Any
        // non-refreshing state disables swiping until onLoadFinished enables it again.
        if (isRefreshing) {
            if (showRefreshBar) {
                refreshLayout.setRefreshing(true);
            }
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onLoadFinished(boolean isSuccess, boolean isRefresh) {
        if (!isViewAlive()) {
            return;
        }
        // The time is stamped on failures too, so a failed load also restarts the 60-second window
        // used by isRefreshStale.
        lastRefreshTime = SystemClock.elapsedRealtime();
        LogUtils.warn(TAG, "上次刷新完成时间:" + lastRefreshTime);


        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
        }
        if (rccList != null) {
            // A failed load turns off load-more. It stays off until a later success, or a
            // non-empty batch in onDataLoaded, turns it on again.
            if (isSuccess) {
                rccList.finishLoadMore(true);
                rccList.setLoadingMoreEnabled(true);
            } else {
                rccList.finishLoadMore(false);
                rccList.setLoadingMoreEnabled(false);
            }
            if (isRefresh) {
                rccList.stopRefresh();
            }
            rccList.resetLoadMore();
        }
    }

    @Override
    public void showEmptyView() {
        if (contentContainer == null) {
            return;
        }
        contentContainer.setEmptyViewMsg(getString(R.string.common_empty_message));
        contentContainer.showEmpty();
    }

    @Override
    public void showErrorView(String title, String body) {
        if (contentContainer == null) {
            return;
        }
        // An empty body leaves the container's earlier connect message as it is; only the title is
        // always applied.
        if (!TextUtils.isEmpty(body)) {
            contentContainer.setWarningConnectMessage(body);
        }
        contentContainer.showError(title);
    }

    /**
     * Forced reload used by the warning tap. It puts the container into its loading state first
     * and then asks the presenter to refresh with true.
     */
    public void reloadFeed() {
        showContentView();
        getFeedPresenter().refreshFeed(true);
    }

    @Override
    public void showWarningView(String title, String body) {
        if (contentContainer == null) {
            return;
        }
        if (!TextUtils.isEmpty(body)) {
            contentContainer.setWarningConnectMessage(body);
        }
        contentContainer.showWarning(title);
    }

    @Override
    public void onDataLoaded(List<Object> feedBeans, boolean isRefresh) {
        if (rccList == null || contentContainer == null) {
            return;
        }
        // Clearing before the start index is computed makes a refreshed first page start at index
        // 0.
        if (isRefresh) {
            feedItems.clear();
            pageStartIndex.clear();
        }
        PartyFeedRoomBean firstRoomBean = findFirstRoomBean(feedBeans);
        if (firstRoomBean != null) {
            // The page key comes from the first room in the batch, and the start is the list size
            // before appending. Example: a second batch added after 20 items stores its page under
            // index 20.
            int start = feedItems.size();
            pageStartIndex.put(firstRoomBean.pageNumber, start);
        }
        feedItems.addAll(feedBeans);
        // A refresh redraws the whole list. An append announces only the new range, so the
        // existing holders are kept.
        if (isRefresh) {
            adapter.notifyDataSetChanged();
        } else {
            int start = feedItems.size() - feedBeans.size();
            // The position passed is the index where the appended batch started.
            adapter.notifyItemRangeInserted(start, feedBeans.size());
        }

        // An empty batch turns load-more off, which treats the feed as finished until a later
        // result turns it on again.
        if (feedBeans.size() > 0) {
            rccList.setLoadingMoreEnabled(true);
        } else {
            rccList.setLoadingMoreEnabled(false);
        }
        if (contentContainer != null) {
            contentContainer.showContent();
        }
        // The exposure pass waits 100ms so that the new items can be laid out first; onDestroyView
        // removes this callback.
        contentContainer.postDelayed(exposureRunnable, 100L);
    }

    /**
     * Kept as one instance so that removeCallbacks in onDestroyView can match the runnable posted
     * in onDataLoaded.
     */
    private Runnable exposureRunnable = this::trackExposure;

    @Override
    public void showContentView() {
        if (!isViewAlive()) {
            return;
        }
        // Despite the method name, this switches the container to its loading state; reloadFeed
        // calls it before forcing a refresh.
        contentContainer.showLoading();
    }

    /**
     * Starts or stops the banner carousel, and does nothing if the binders have not been created
     * yet.
     */
    private void setBannerPlaying(boolean playing) {
        if (bannerBinder == null) {
            return;
        }
        if (playing) {
            bannerBinder.startBanner();
        } else {
            bannerBinder.stopBanner();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending exposure pass before the views are unbound.
        if (contentContainer != null) {
            contentContainer.removeCallbacks(exposureRunnable);
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops or releases each entrance animation and the SVGA, clears the feed and page map,
        // and destroys the presenter. The null checks cover the case where onViewCreated never
        // ran, so no binders exist.
        if (liveEntranceBinder != null) {
            liveEntranceBinder.clearAnimations();
        }
        if (rankingEntranceBinder != null) {
            rankingEntranceBinder.stopAnimation();
        }
        if (multiEntranceBinder != null) {
            multiEntranceBinder.releaseSvga();
        }
        if (voiceChallengeBinder != null) {
            voiceChallengeBinder.stopAnimation();
        }
        if (feedItems != null) {
            feedItems.clear();
        }
        if (pageStartIndex != null) {
            pageStartIndex.clear();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private String getSourcePage() {
        // The activity must implement LogRecordSource, or the cast throws. With no activity
        // attached, the defaults are "main" here and "" for the sub page.
        LogRecordSource source = (LogRecordSource) getActivity();
        if (source == null) {
            return "main";
        }
        return source.getPage();
    }

    private String getSourceSubPage() {
        LogRecordSource source = (LogRecordSource) getActivity();
        if (source == null) {
            return "";
        }
        return source.getSource();
    }

    /**
     * True only while the fragment is added and its ButterKnife views are still bound, since
     * unbinding nulls refreshLayout.
     */
    private boolean isViewAlive() {
        return isAdded() && refreshLayout != null;
    }

    /**
     * The banner and all four entrance animations are paused together and resumed together, driven
     * by setUserVisibleHint and onHiddenChanged.
     */
    private void pauseBinders() {
        setBannerPlaying(false);
        pauseBinderAnimations();
    }

    private void resumeBinders() {
        setBannerPlaying(true);
        resumeBinderAnimations();
    }

    private void resumeBinderAnimations() {
        if (liveEntranceBinder != null) {
            liveEntranceBinder.startAnimation();
        }
        if (rankingEntranceBinder != null) {
            rankingEntranceBinder.startAnimation();
        }
        if (multiEntranceBinder != null) {
            multiEntranceBinder.playSvga();
        }
        if (voiceChallengeBinder != null) {
            voiceChallengeBinder.startAnimation();
        }
    }

    private void pauseBinderAnimations() {
        if (liveEntranceBinder != null) {
            liveEntranceBinder.pauseAnimations();
        }
        if (rankingEntranceBinder != null) {
            rankingEntranceBinder.pauseAnimation();
        }
        if (multiEntranceBinder != null) {
            multiEntranceBinder.pauseSvga();
        }
        if (voiceChallengeBinder != null) {
            voiceChallengeBinder.pauseAnimation();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The same resume and pause pairing is used for both visibility signals, so either a pager
        // switch or a show or hide keeps animations in step with what is on screen.
        if (isVisibleToUser) {
            resumeBinders();
        } else {
            pauseBinders();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            resumeBinders();
        } else {
            pauseBinders();
        }
    }

    @Override
    public void onMenuClick(PartyFeedMenuBean.MenuBean menu) {
        if (menu == null) {
            return;
        }
        // A menu of type 1 goes to presenter.joinQuickSolo with its deep link, or with a
        // party_room template that keeps the {roomid} placeholder when the link is empty. Other
        // types open their deep link directly. This path reads the presenter field instead of
        // calling getFeedPresenter.
        if (menu.menuType == 1) {
            String url = TextUtils.isEmpty(menu.deepLink) ?
                    "sm://party_room?roomId={roomid}" :
                    menu.deepLink;
            presenter.joinQuickSolo(url);
        } else {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), menu.deepLink);
        }
        // The log name is the menu name with spaces turned into underscores and set in lower case,
        // so "Quick Play" is logged as "quick_play"; a null name logs as "".
        String menuName = menu.menuName == null ? "" : menu.menuName;
        trackOtherClick(menuName.replace(" ", "_").toLowerCase());
    }

    @Override
    public void onDeeplinkClick(long id, String deepLink) {
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), deepLink.replace("{roomid}", id + ""));
    }

    private void trackOtherClick(String menuName) {
        EventLogger.getInstance().logEvent(getRoomPage(), "other", menuName, null);
    }

    @Override
    public void showLoading() {
        // Reuses one non-cancelable dialog for every call; hideLoading only dismisses it and keeps
        // the instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
