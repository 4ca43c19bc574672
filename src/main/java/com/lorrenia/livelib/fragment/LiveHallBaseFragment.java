/*
 * Shows a live-room hall as a two-column grid in which live rooms take one column and banners,
 * titles and the empty marker span both, with the presenter feeding data back through the HallView
 * callbacks. A subclass supplies the presenter through createPresenter, which onCreate calls with
 * the category id from the arguments before any view exists. onViewCreated then wires the list,
 * pull-to-refresh and the warning view to refreshData and loadMoreData, which only forward to the
 * presenter. The items list is shared by the adapter, span lookup and item decoration, and
 * showList replaces its contents in place. Visibility and lifecycle changes pause or resume
 * banners, and a page left unrefreshed for 60 s reloads when shown again.
 */
package com.lorrenia.livelib.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.BaseFragment2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.ExposureTracker;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveCommentTitleBean;
import com.lorrenia.livelib.bean.LiveHomeBannerBean;
import com.lorrenia.livelib.bean.LiveListEmptyBean;
import com.lorrenia.livelib.contract.LiveHallContract2;
import com.lorrenia.livelib.holder.BannerItemBinder;
import com.lorrenia.livelib.holder.EmptyItemBinder;
import com.lorrenia.livelib.holder.LiveHallBinder;
import com.lorrenia.livelib.holder.TitleItemBinder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.live.model.LiveModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LiveHallBaseFragment extends BaseFragment2 implements LiveHallContract2.HallView, LiveHallBinder.OnItemClickListener {

    /**
     * Seven dp converted to pixels once, when the class loads; used as the horizontal gap beside
     * grid cells.
     */
    private static final int edgeSpacing = DimenUtils.dpToPx(7.0f);

    protected LiveHallContract2.HallPresenter presenter;
    private TypeRecyclerView recyclerView;
    private MultiTypeAdapter adapter = null;
    /**
     * The same list object is handed to the adapter in setupRecyclerView and read by the span
     * lookup and decoration, so it is only cleared and refilled, never replaced.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Created lazily inside createSpanSizeLookup, which setupRecyclerView calls before adding the
     * decoration.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Stays -1 when the fragment has no arguments; with arguments but no CATEGORY_ID key,
     * Bundle.getInt yields 0.
     */
    private int categoryId = -1;
    private String pageSource = "";
    /**
     * Elapsed-realtime millis of the last finished refresh or load-more; it starts at 0, so the
     * first visibility check after 60 s of device uptime counts as stale.
     */
    private long lastRefreshTime;
    private SwipeRefreshLayout refreshLayout;
    ContentContainer contentContainer;
    /**
     * Last value given to setUserVisibleHint, passed on to the presenter when visibility changes.
     */
    private boolean userVisible;
    /**
     * Set by every showError type except 3 and read by reload to choose which spinner to show.
     */
    private boolean hasError = false;
    private int index = -1;

    @Override
    public void setPresenter(LiveHallContract2.HallPresenter presenter) {
        bindPresenter((LiveHallContract2.HallPresenter) presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_live_hall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.live_hall_recycler_view);
        contentContainer = view.findViewById(R.id.content_container);
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromArguments();
    }

    private void initFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getInt("CATEGORY_ID");
            pageSource = args.getString("SOURCE", "");
        }

        // Runs in onCreate, before the view exists, so the presenter is bound and observing the
        // lifecycle before any view callback can reach it; the category id goes over as text, for
        // example "-1" without arguments.
        bindPresenter(createPresenter(String.valueOf(categoryId)));
        getLifecycle().addObserver(presenter);
    }

    /**
     * Subclasses build the presenter for the given category; the result is bound and registered as
     * a lifecycle observer.
     */
    public abstract LiveHallContract2.HallPresenter createPresenter(String categoryId);

    private void setupRecyclerView() {
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
        }
        // The list's own pull-refresh and load-more start off; the SwipeRefreshLayout handles
        // pull-to-refresh and setLoadMoreEnabled turns load-more on later.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadMoreBesideNum(0);
        adapter.setItems(items);

        // A two-span grid, so a span size of 1 fills half a row and 2 fills the whole row.
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // createSpanSizeLookup also creates itemDecoration, so this call must come before
        // addItemDecoration below.
        layoutManager.setSpanSizeLookup(createSpanSizeLookup());

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        // Live rooms bind through LiveHallBinder, with this fragment as its click listener and
        // isCardStyle choosing its style.
        adapter.register(LiveModel.class, new LiveHallBinder(this, this, isCardStyle()));

        adapter.register(LiveHomeBannerBean.class, new BannerItemBinder(this, pageSource));

        adapter.register(LiveCommentTitleBean.class, new TitleItemBinder());
        adapter.register(LiveListEmptyBean.class, new EmptyItemBinder());
        // Footers start disabled, which also makes setLoadMoreEnabled(false) skip hideFooter.
        adapter.setFootersEnabled(false);

        // Tapping the warning swaps it for the loading view and reloads.
        contentContainer.setWarningClickListener(this::onWarningClick);
        recyclerView.setLoadingListener(new TypeRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Visible rows are rebound only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rebindVisibleItems();
                }
            }
        });

        refreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color));
        refreshLayout.setOnRefreshListener(this::refreshData);
    }

    private void onWarningClick(View v) {
        hideWarning();
        refreshData();
    }

    /**
     * Rebinds each visible row to its item and then flushes the exposure tracker; it runs when
     * scrolling stops and 100 ms after showList.
     */
    private void rebindVisibleItems() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager, so this holds for the layout manager set in
        // setupRecyclerView.
        if (manager instanceof LinearLayoutManager) {
            List<?> items = adapter.getItems();
            if (items == null) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            int start = layoutManager.findFirstVisibleItemPosition();
            // end is capped at items.size(); that index itself, like any stale position, throws
            // inside the loop and is skipped by the catch.
            int end = Math.min(layoutManager.findLastVisibleItemPosition(), items.size());
            // Both finders return -1 when no child is laid out, which ends the pass early.
            if (start < 0 || end < 0) {
                return;
            }
            for (int i = start; i <= end; i++) {
                try {
                    Object item = items.get(i);
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null && item != null) {
                        adapter.bindItem(holder, item);
                    }
                } catch (Exception e) {
                    // positions that are no longer valid are skipped
                }
            }

            // Flushed once after the whole visible range has been rebound.
            ExposureTracker.INSTANCE.flush();
        }
    }

    protected void refreshData() {
        presenter.refresh();
    }

    protected void loadMoreData() {
        presenter.loadMore();
    }

    /**
     * type selects the reaction: 1 shows a network warning with a reload button and a toast, 2
     * shows the empty state, 3 only toasts the given message (or a generic network error when it
     * is empty) and clears hasError, and any other value shows an API-error warning with a toast.
     */
    @Override
    public void showError(short type, String error) {
        hasError = true;
        if (type == 1) {
            contentContainer.showWarning(ResourceUtils.getString3(R.string.party_feed_network_error));
            contentContainer.setWarningButtonText(ResourceUtils.getString3(R.string.online_list_reload));
            ToastUtils.showMessage(ResourceUtils.getString3(R.string.network_error));
        } else if (type == 2) {
            showEmptyState();
        } else if (type == 3) {
            hasError = false;
            ToastUtils.showMessage(TextUtils.isEmpty(error) ? ResourceUtils.getString3(R.string.network_error) : error);
        } else {
            contentContainer.showWarning(ResourceUtils.getString3(R.string.party_feed_api_error));
            contentContainer.setWarningButtonText(ResourceUtils.getString3(R.string.online_list_reload));
            ToastUtils.showMessage(ResourceUtils.getString3(R.string.network_error));
        }
    }

    @Override
    public void hideWarning() {
        // Hiding the warning means switching the container to its loading view, not to content.
        contentContainer.showLoading();
    }

    protected Boolean isHistoryPage(){
        return false;
    }

    protected Boolean isCardStyle(){
        return false;
    }

    public void showEmptyState() {

        // Returns early when called before onViewCreated has found the container.
        if (contentContainer == null) {
            return;
        }
        // History pages get their own empty message.
        if(isHistoryPage()){
            contentContainer.setEmptyViewMsg(getString(R.string.live_history_empty_msg));
        }else{
            contentContainer.setEmptyViewMsg(getString(R.string.live_nolive));
        }
        contentContainer.showEmpty();
    }



    @Override
    public void onVisibilityChanged(boolean visibleToUser) {
        super.onVisibilityChanged(visibleToUser);
        // The presenter gets both the visibility just reported and the flag last stored by
        // setUserVisibleHint.
        presenter.onVisibleChanged(visibleToUser);
        presenter.setUserVisible(userVisible);

        // When the page becomes visible after 60 s or more since the last load, it reloads.
        if (visibleToUser && isStale()) {
            refreshOnTimeout();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // setUserVisibleHint can arrive before onCreate has bound a presenter, hence the null
        // check; banners pause whenever the page is hidden.
        if (presenter != null){
            presenter.setUserVisible(isVisibleToUser);
        }
        setHolderPaused(!isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banners resume with the fragment and pause again in onPause.
        setHolderPaused(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        setHolderPaused(true);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // Enabling always shows the footer; disabling hides it only when adapter footers are
        // turned on.
        recyclerView.setLoadingMoreEnabled(enabled);
        if (!enabled) {
            if (adapter.getFootersEnabled()) {
                recyclerView.hideFooter();
            }
        } else {
            recyclerView.showFooter();
        }
    }

    private GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Returns 1 (half a row) only for an ordinary item inside the list; the position
                // equal to items.size() and banner, title and empty items get 2. Example: for
                // [banner, room, room], positions 0 and 3 span 2, and positions 1 and 2 span 1.
                return position != items.size() && (position >= items.size() || !(items.get(position) instanceof LiveHomeBannerBean)) && (position >= items.size() || !(items.get(position) instanceof LiveCommentTitleBean)) && (position >= items.size() || !(items.get(position) instanceof LiveListEmptyBean)) ? 1 : 2;
            }
        };
        if (itemDecoration == null) {
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Returns without setting offsets when the view has no adapter position.
                    int position = parent.getChildAdapterPosition(view);
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    applyItemOffsets(outRect, position);
                }
            };
        }
        return spanSizeLookup;
    }

    protected void applyItemOffsets(Rect outRect, int position) {
        // The position just past the items is the list's footer row and gets no spacing.
        if (position == items.size()) {
            outRect.right = 0;
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            return;
        }
        // On non-history pages the first two positions, the top row of the two-column grid, get a
        // 6 dp top gap; history pages leave the top offset untouched.
        if(!isHistoryPage()){
            if (position < 2) {
                outRect.top = DimenUtils.dpToPx(6.0f);
            } else {
                outRect.top = 0;
            }
        }
        Object item = items.get(position);
        // Titles span the full row with no side gap.
        if (item instanceof LiveCommentTitleBean) {
            outRect.left = 0;
            outRect.right = 0;
        }else if (item instanceof LiveModel) {
            // A live room right after another live room with showPath 2 puts its gap on the
            // trailing side, and every other live room puts it on the leading side; in
            // left-to-right layout that is left 0 and right 7 dp versus left 7 dp and right 0,
            // mirrored for right-to-left.
            boolean isRecommend = (position > 0 && items.get(position - 1) instanceof LiveModel);
            if (isRecommend && ((LiveModel) item).showPath == 2) {
                if (ResourceUtils.isLayoutRtl()) {
                    outRect.left = edgeSpacing;
                    outRect.right = 0;
                } else {
                    outRect.left = 0;
                    outRect.right = edgeSpacing;
                }
            } else {
                if (ResourceUtils.isLayoutRtl()) {
                    outRect.left = 0;
                    outRect.right = edgeSpacing;
                } else {
                    outRect.left = edgeSpacing;
                    outRect.right = 0;
                }
            }
        }
        else {
            // Banners, the empty marker and any other item type get the gap on both sides.
            outRect.right = outRect.left = edgeSpacing;
        }

    }

    @Override
    public void onItemClick(LiveModel model, int position) {
        // Without a network the click only shows a toast; nothing is opened or logged.
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            ToastUtils.showMessageRes(R.string.network_error);
            return;
        }

        if (AppConfig.INSTANCE.isDebug()) {
            LogUtils.debug("LiveHallActivity", "position=" + position + "; LiveModel=" + JsonUtils.toJson(model));
        }

        LogBypassBean logBypassBean = new LogBypassBean(model.rInfo, getPageName(), String.valueOf(position));
        // is_lakh equal to 1 opens the model's deep link instead of a room; other models open the
        // creator's profile when it is a closed model on a history page, and the live room
        // otherwise.
        if (1 == model.is_lakh) {
            String deeplink = model.deep_link;
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), deeplink);
        } else {
            if(isHistoryPage() && model.isCloseModel){
                // A closed history entry with no creator opens nothing but is still logged below.
                if (model.creator != null) {
                    LiveNavigator.jumpToProfile(getContext(), model.creator.uid,null);
                }
            }else{
                LiveNavigator.jumpToLiveRoom(getContext(), model, String.valueOf(getCategoryId()), logBypassBean, getPageName());
            }
        }
        // The click is logged after every branch above; live_id also fills room_id, and position
        // fills both position_id and index.
        Map<String, Object> map = new HashMap<>();
        map.put("network", NetworkUtils2.getNetworkType2(App.INSTANCE));
        map.put("live_id", model.live_id);
        map.put("is_lakh", model.is_lakh);
        // creator is checked here as well as before the profile jump above.
        if (model.creator != null) {
            map.put("broadcaster_id", model.creator.getUid());
        }

        map.put("position_id", position);
        map.put("category_id", categoryId);
        map.put("room_id", model.live_id);
        map.put("room_index", model.index);
        map.put("tag", model.label);
        map.put("people", model.online_users);
        map.put("index", position);
        map.put("container_type", "live_room");
        if(model.isCloseModel && model.creator != null){
            map.put("room_owner_id", model.creator.getUid());
        }
        // The bean built above is written into the same map before logging.
        logBypassBean.putInto(map);

        EventLogger.getInstance().logClick(getPageName(), "room", null, map);

    }

    @Override
    public void onRefreshComplete() {
        // Stamps the time used by isStale, then stops both the swipe spinner and the list's own
        // refresh and resets load-more.
        lastRefreshTime = SystemClock.elapsedRealtime();
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        recyclerView.stopRefresh();
        recyclerView.resetLoadMore();
    }

    public void refreshOnTimeout() {
        // Skipped while the fragment is detached or has no presenter; otherwise it jumps to the
        // top before refreshing.
        if (this.isAdded() && presenter != null) {
            LogUtils.warn(TAG, "超出指定时间:60000,自动刷新");
            recyclerView.scrollToPosition(0);
            presenter.refresh();
        }
    }

    private boolean isStale() {
        // Example: last refresh at 100000 ms and shown again at 150000 ms gives 50000, not stale;
        // at 170000 ms it gives 70000 and reloads.
        return (SystemClock.elapsedRealtime() - lastRefreshTime) >= 60000L;
    }

    @Override
    public void onLoadMoreComplete() {
        // A finished load-more also restarts the 60 s staleness window.
        lastRefreshTime = SystemClock.elapsedRealtime();
        recyclerView.resetLoadMore();
    }

    public void bindPresenter(LiveHallContract2.HallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showList(List<Object> list, int index) {
        // Contents are replaced in the list the adapter already holds, so a full notify is enough.
        items.clear();
        items.addAll(list);
        this.index = index;
        adapter.notifyDataSetChanged();
        // An empty result leaves the container in whatever state it is in, such as loading or
        // empty.
        if (!CollectionUtils2.isNullOrEmpty(list)) {
            contentContainer.showContent();
        }
        // Rebinding waits 100 ms so the new rows have been laid out.
        recyclerView.postDelayed(() -> rebindVisibleItems(), 100);
    }

    @Override
    public void reload() {
        // After an error the spinner comes from the content container's loading view; otherwise
        // the swipe spinner shows.
        if (hasError) {
            hideWarning();
        }
        else {
            refreshLayout.setRefreshing(true);
        }
        refreshData();
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public void onDestroyView() {
        // Banners are paused before the view is torn down.
        setHolderPaused(true);
        super.onDestroyView();
    }

    /**
     * isPause true calls pauseBanners and false calls resumeBanners.
     */
    public void setHolderPaused(boolean isPause) {
        // Before setupRecyclerView runs there is no adapter and nothing to pause or resume.
        if (adapter == null) {
            return;
        }
        for (ItemViewBinder itemViewBinder : adapter.getBinders()) {
            if (itemViewBinder instanceof BannerItemBinder) {
                BannerItemBinder binder = (BannerItemBinder) itemViewBinder;
                if (isPause) {
                    binder.pauseBanners();
                } else {
                    binder.resumeBanners();
                }
            }
        }
    }

    /**
     * Two-span grid used by the hall; it turns off predictive animations and catches exceptions
     * raised while scrolling or laying out.
     */
    public class RecyclerViewNoBugLinearLayoutManager extends GridLayoutManager {
        RecyclerViewNoBugLinearLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // exceptions thrown while scrolling are swallowed
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After a caught exception the pass reports no distance scrolled.
            return 0;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                // A failed layout pass is logged and skipped.
                e.printStackTrace();
            }
        }
    }
}
