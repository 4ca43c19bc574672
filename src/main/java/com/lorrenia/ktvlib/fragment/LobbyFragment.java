/*
 * Shows the party lobby: a two-column RecyclerView that holds a banner carousel, a row of
 * quick-entry labels and room cells, with a tab strip and ViewPager of child pages above it.
 * onViewCreated binds the views, rebuilds the quick entries, starts the lazily created
 * LobbyPresenter2 and shows the loading layout. The presenter answers through onDataLoaded,
 * showServerError, showNetError or showEmptyContent. onDataLoaded picks the banner and tab lists
 * out of the result, sets up the pager and replaces the list contents. Lifecycle and visibility
 * callbacks pause or resume banner auto-scroll, and the first room cell laid out anchors a guide
 * overlay that appears while a user preference allows it.
 */
package com.lorrenia.ktvlib.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.common.view.GuideLayout;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.adapter.LobbyPagerAdapter;
import com.lorrenia.ktvlib.adapter.LobbyTabPagerAdapter;
import com.lorrenia.ktvlib.binder.BannerBinder;
import com.lorrenia.ktvlib.comment2.RefreshListContract;
import com.lorrenia.ktvlib.model.LobbyTabList;
import com.lorrenia.ktvlib.presenter.LobbyPresenter2;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.bean.LabelBean;
import com.lorrenia.quasato.general.binder.BaseBinder;
import com.lorrenia.quasato.general.binder.LabelBinder;
import com.lorrenia.quasato.general.entity.BannerList;
import com.lorrenia.quasato.general.entity.LabelGroupList;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.LobbyTabBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktvinterfacelib.model.KtvRoomMarker;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view side of the refresh-list contract, receives banner and label events from the
 * binders, receives room clicks through ActionCallback, and receives list refresh and load-more
 * requests.
 */
public class LobbyFragment extends PresenterFragment
        implements RefreshListContract.Presenter, BaseBinder.ItemEventListener, ActionCallback, TypeRecyclerView.LoadingListener {
    private static final String logTag = LobbyFragment.class.getSimpleName();
    /**
     * Pull refresh and load-more are both switched off in onViewCreated, so the list is filled
     * only from onDataLoaded.
     */
    @BindView(R.id.rcc_list)
    protected
    TypeRecyclerView mRccList;

    /**
     * Inflated into guideLayout at most once for each created view.
     */
    @BindView(R.id.stb_guide)
    protected
    ViewStub mStbGuideKtv;

    /**
     * Shared container for the three error states; each show*Error method makes one message
     * visible inside it.
     */
    @BindView(R.id.lyt_error)
    protected View mLytError;

    @BindView(R.id.lyt_loading)
    protected STLoadingView lytLoading;

    @BindView(R.id.ktv_hall_tab_layout)
    protected
    SlidingTabLayout mTabLayout;

    @BindView(R.id.ktv_hall_viewpager)
    protected
    ViewPager mViewPager;

    /**
     * The binding class sets a click listener on this view that calls clickRefresh.
     */
    @BindView(R.id.ll_nodata_refresh)
    View mNoContentRefresh;

    @BindView(R.id.tv_message_1)
    protected View mNetError;

    @BindView(R.id.tv_message_no_content)
    protected View mEmptyContent;

    @BindView(R.id.tv_message_server_error)
    protected View mServerError;

    /**
     * Null until onViewCreated inflates the stub, and set back to null in onDestroyView so that
     * the next view inflates its own stub.
     */
    protected GuideLayout guideLayout;

    /**
     * Created on first use in getPresenter3; every presenter call in this class goes through that
     * getter.
     */
    private RefreshListContract.View2 presenter;

    @Override
    public PresenterOwner getPresenter() {
        // Hands the framework the same instance that this fragment drives.
        return getPresenter3();
    }

    @Override
    public String getPageName() {
        // Also passed to LobbyPagerAdapter when the fallback pager is built.
        return "party_home";
    }

    @Override
    public void setPresenter(Object presenter) {
        this.attachPresenter((RefreshListContract.View2) presenter);
    }

    /**
     * onStop calls destroy on the presenter but keeps the reference, so a later onViewCreated
     * calls start4 on the same instance.
     */
    public RefreshListContract.View2 getPresenter3() {
        if (presenter == null) {
            presenter = new LobbyPresenter2(this);
        }
        return presenter;
    }

    /**
     * Binders for BannerList and LabelGroupList are registered in onCreate, and the items list is
     * handed to the adapter there, before any view exists.
     */
    protected MultiTypeAdapter adapter = new MultiTypeAdapter(false, false);
    /**
     * Adapter positions are one ahead of this list: the decoration reads items[position - 1], and
     * the span lookup gives positions 0 and items.size() + 1 the full row.
     */
    protected List<Object> items = new ArrayList<>();
    /**
     * The first room cell that the decoration sees; it stays set until onDestroyView.
     */
    protected View anchorView = null;

    private RoomBean room = null;
    /**
     * The same instance is reused for the whole fragment: onCreate creates its list,
     * buildQuickEntries refills it, and onDataLoaded appends it after the banner.
     */
    private LabelGroupList quickEntries = new LabelGroupList();
    /**
     * Lets onDataLoaded rebuild the pager and list only once after each buildQuickEntries; later
     * calls only switch visibility.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cast to BaseActivity2, so hosting this fragment in any other
        // activity throws ClassCastException here.
        adapter.register(BannerList.class, new BannerBinder(this.getContext(), (BaseActivity2) this.getActivity(), this));
        adapter.register(LabelGroupList.class, new LabelBinder(this.getContext(), this));
        adapter.setItems(items);

        // 首页快速入口
        quickEntries.list = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_lobby, container, false);
    }

    private void buildQuickEntries() {
        this.dataLoaded = false;
        this.quickEntries.list.clear();

        this.quickEntries.list.add(new LabelBean("myroom", this.getString(R.string.party_quickentry_myroom), "", "sm://parties/myroom"));
        this.quickEntries.list.add(new LabelBean("history", this.getString(R.string.party_quickentry_history), "", "sm://parties/history"));
        this.quickEntries.list.add(new LabelBean("ranking", this.getString(R.string.party_ktv_hall_label_ranking), "", "sm://parties/ranking"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Runs before start4, so the flag is already reset if the presenter delivers data at once.
        this.buildQuickEntries();
        getPresenter3().start4();

        // A ViewStub can be inflated only once, so the guide layout is inflated once per created
        // view and cleared in onDestroyView.
        if (guideLayout == null) {
            // 引导布局
            guideLayout = (GuideLayout)mStbGuideKtv.inflate();
        }

        // Two spans: room cells take one span each, and every other row takes both.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and items.size() + 1 are tested first, so items.get is reached only
                // for the other positions. A data item that is not a RoomBean, such as the banner
                // or the quick entries, spans both columns.
                if (position == 0 || position == items.size() + 1 || !(items.get(adapter.getDataPosition(position)) instanceof RoomBean)) {
                    return 2;
                }
                return 1;
            }
        };

        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            // 15dp converted to pixels and rounded up; at a density of 2.0 this is 30 px.
            int spacing = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // getChildAdapterPosition returns -1 for a view without a position; index is then
                // -2, and the next guard returns.
                int position = parent.getChildAdapterPosition(view);
                int index = position - 1;
                if (index < 0 || index >= items.size()) return;

                if (!(items.get(index) instanceof RoomBean)) return;

                // The first room row laid out becomes the guide's anchor, and the guide is observed
                // once per created view, because anchorView is reset to null only in onDestroyView.
                if (anchorView == null) {
                    anchorView = view;

                    observeGuideEvent();
                }

                // True when the preceding adapter position falls in the same span row, so this
                // cell is the second of a pair. With 30 px spacing, that cell gets right 30 and
                // left 15, and a first cell gets left 30 and right 15. A cell that follows a
                // full-width row starts a new group and takes the else branch.
                boolean atTheFront = spanSizeLookup.getSpanGroupIndex(position, 2) == spanSizeLookup.getSpanGroupIndex(index, 2);
                if (atTheFront) {
                    outRect.right = spacing;
                    outRect.left = outRect.right / 2;
                } else {
                    outRect.left = spacing;
                    outRect.right = outRect.left / 2;
                }
            }
        };

        layoutManager.setSpanSizeLookup(spanSizeLookup);
        mRccList.setLayoutManager(layoutManager);
        mRccList.addItemDecoration(decoration);
        mRccList.setAdapter(adapter);
        mRccList.setLoadingListener(this);
        mRccList.setLoadMoreBesideNum(5);
        // With both loading modes off, onRefresh and onLoadMore are reached only if something
        // turns them back on.
        mRccList.setLoadingMoreEnabled(false);
        mRccList.setPullRefreshEnabled(false);

        // Kept hidden until onDataLoaded makes it visible.
        mTabLayout.setVisibility(View.GONE);
        showLoading();
    }

    /**
     * Used when no tab has style 1 or 2. The page is selected before the listener is added, so the
     * listener does not see that first selection.
     */
    private void setupFallbackPager() {
        LobbyPagerAdapter pagerAdapter = new LobbyPagerAdapter(getChildFragmentManager(), getPageName());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        if (ResourceUtils.isLayoutRtl()) {
            this.mViewPager.setCurrentItem(4, false);
        } else {
            this.mViewPager.setCurrentItem(0, false);
        }
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(logTag, "onPageScrolled: ");
            }

            @Override
            public void onPageSelected(int position) {
                if (LobbyFragment.this.mViewPager.getAdapter() != null) {
                    // The adapter keeps weak references to its pages. A missing entry or a cleared
                    // reference skips initPresenter, so a page's presenter is set up when the page
                    // is selected and its fragment is still alive.
                    androidx.collection.ArrayMap<Integer, WeakReference<PartyPresenterHostFragment>> refs = ((LobbyPagerAdapter) LobbyFragment.this.mViewPager.getAdapter()).getFragmentRefs();
                    if (refs != null && refs.get(position) != null) {
                        PartyPresenterHostFragment obj = refs.get(position).get();
                        if (obj != null) {
                            obj.initPresenter();
                        }
                    }
                }
                Log.d(logTag, "onPageSelected: ");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(logTag, "onPageScrollStateChanged: ");
            }
        });
    }

    /**
     * onDataLoaded has already reversed beans for RTL, so the last index holds the first tab in
     * server order. For example, server tabs A, B, C arrive here as C, B, A, and index 2 opens A.
     * The caller passes only a non-empty list, so the index is never -1.
     */
    private void setupTabPager(List<LobbyTabBean> beans) {
        LobbyTabPagerAdapter pagerAdapter = new LobbyTabPagerAdapter(getChildFragmentManager(), beans);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        if (ResourceUtils.isLayoutRtl()) {
            this.mViewPager.setCurrentItem(beans.size() - 1, false);
        } else {
            this.mViewPager.setCurrentItem(0, false);
        }
        // Added after setCurrentItem, so the first page shown does not trigger initPresenter
        // through this listener.
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(logTag, "onPageScrolled: ");
            }

            @Override
            public void onPageSelected(int position) {
                if (LobbyFragment.this.mViewPager.getAdapter() != null) {
                    androidx.collection.ArrayMap<Integer, WeakReference<PartyPresenterHostFragment>> refs = ((LobbyTabPagerAdapter) LobbyFragment.this.mViewPager.getAdapter()).getFragmentRefs();
                    if (refs != null && refs.get(position) != null) {
                        PartyPresenterHostFragment obj = refs.get(position).get();
                        if (obj != null) {
                            obj.initPresenter();
                        }
                    }
                }

                Log.d(logTag, "onPageSelected: ");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(logTag, "onPageScrollStateChanged: ");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both fields makes the next view inflate a fresh stub, and it lets the
        // decoration pick a new anchor and subscribe to the guide event again.
        guideLayout = null;
        anchorView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // The presenter is destroyed before the superclass stop runs.
        getPresenter3().destroy();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.toggleBanner(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.toggleBanner(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.toggleBanner(false);
        } else {
            this.toggleBanner(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.toggleBanner(true);
        } else {
            this.toggleBanner(false);
        }
    }

    /**
     * Returns early while the adapter is empty or has no registered classes. Any exception from
     * the binder lookup or the cast is logged at debug level and swallowed, so these lifecycle
     * callbacks never throw from here.
     */
    public void toggleBanner(boolean shouldStart) {
        if (adapter.getItemCount() <= 0) {
            return;
        }

        if (adapter.getItemClasses().size() <= 0) {
            return;
        }

        try {
            BannerBinder banner = ((BannerBinder) adapter.getBinder(BannerList.class));
            // shouldStart maps to resumeAutoScroll and false maps to pauseAutoScroll; callers pass
            // true on resume or when shown.
            if (shouldStart) {
                banner.resumeAutoScroll();
            } else {
                banner.pauseAutoScroll();
            }
        } catch (Exception err) {
            Log.d(logTag, "bannerRun: Exception=" + err);
        }
    }

    @Override
    public void onRefreshDone(boolean success) {
        // The same steps run whether the refresh succeeded or failed.
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
    }

    /**
     * Only the error and loading layouts change; the list keeps its current visibility.
     */
    public void showLoading() {
        mLytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoaded(List<Object> items) {
        // These visibility changes happen on every call, even when the data was already applied.
        mLytError.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.GONE);
        mRccList.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.VISIBLE);

        if (dataLoaded) {
            return;
        }

        dataLoaded = true;
        BannerList bannerList = null;
        List<Object> entries = new ArrayList<>();
        List<LobbyTabBean> tabBeans = new ArrayList<>();

        LobbyTabList tabList = null;

        // When several BannerList or LobbyTabList items are present, the last of each wins.
        for (Object item : items) {
            if (item instanceof BannerList) bannerList = (BannerList) item;
            if (item instanceof LobbyTabList) tabList = (LobbyTabList) item;
        }
        if (bannerList != null) entries.add(bannerList);
        if (tabList != null && tabList.list != null && tabList.list.size() > 0) {
            for (LobbyTabBean bean : tabList.list) {
                // Only tabs with style 1 or 2 are kept. In RTL layouts each one is prepended,
                // which reverses the order: server tabs A(1), B(3), C(2) become A, C in LTR and C,
                // A in RTL.
                if (bean.getStyle() == 1 || bean.getStyle() == 2) {
                    if (ResourceUtils.isLayoutRtl()) {
                        tabBeans.add(0, bean);
                    } else {
                        tabBeans.add(bean);
                    }
                }
            }
        }

        // dataLoaded is already true here. If the fragment is not attached, this batch is dropped,
        // and later calls return early until buildQuickEntries resets the flag.
        if (isAdded()) {
            if (tabBeans.size() > 0) {
                this.setupTabPager(tabBeans);
            } else {
                this.setupFallbackPager();
            }
            // The list becomes the banner (when present) followed by the quick entries; no room
            // items are added here.
            entries.add(quickEntries);
            this.items.clear();
            this.items.addAll(entries);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The three error states share one layout and differ only in which message is visible. The
     * refresh button is shown in all three, and the list and spinner are hidden.
     */
    @Override
    public void showServerError() {
        mLytError.setVisibility(View.VISIBLE);
        mServerError.setVisibility(View.VISIBLE);
        mNoContentRefresh.setVisibility(View.VISIBLE);
        mNetError.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.GONE);
        mRccList.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNetError() {
        mLytError.setVisibility(View.VISIBLE);
        mNetError.setVisibility(View.VISIBLE);
        mNoContentRefresh.setVisibility(View.VISIBLE);
        mServerError.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.GONE);
        mRccList.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEmptyContent() {
        mLytError.setVisibility(View.VISIBLE);
        mEmptyContent.setVisibility(View.VISIBLE);
        mNoContentRefresh.setVisibility(View.VISIBLE);
        mNetError.setVisibility(View.GONE);
        mServerError.setVisibility(View.GONE);
        mRccList.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
    }

    public void attachPresenter(RefreshListContract.View2 presenter) {
    }

    /**
     * No ids are given here; the binding class attaches this method to ll_nodata_refresh.
     */
    @OnClick
    public void clickRefresh(View view) {
        this.showLoading();
        // dataLoaded is not reset here, so when data was already applied, the result only switches
        // visibility.
        getPresenter3().refresh();
    }

    @Override
    public void onRefresh() {
        getPresenter3().refresh();
    }

    @Override
    public void onLoadMore() {
        getPresenter3().loadMore();
    }

    // 实现 BaseBinder.ItemEventListener 接口
    @Override
    public <T extends BaseBinder> void onItemEvent(Class<T> binderClass, List items, int position, Object... payloads) {
        // Drops events whose position falls outside the given list.
        if (items == null || items.isEmpty() || items.size() <= position) return;

        if (binderClass == BannerBinder.class) {
            BannerBean banner = (BannerBean) items.get(position);
            if (!TextUtils.isEmpty(banner.url) && !banner.url.startsWith("sm://parties")) {
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(this.getActivity(), banner.url);
            }

            Map<String, Object> map = new HashMap<>();
            map.put("url", banner.url);
            // The host activity must implement LogRecordSource, or this cast throws.
            EventLogger.getInstance().logEvent(null, null, ((LogRecordSource) getActivity()).getPage(), map);
        } else if (binderClass == LabelBinder.class) {
            LabelBean label = (LabelBean) items.get(position);
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(this.getActivity(), label.url);
        }
    }

    // 实现 ActionCallback 接口
    @Override
    public void onItemClick(View view, Object item, Object... payloads) {
        if (item instanceof RoomBean) {
            // requestLogin emits a Boolean; joinRoom goes on only when it is true and the fragment
            // is still attached.
            new RxLoginHelper(getContext()).requestLogin(false, null).subscribe(b -> joinRoom(item, b));
        }
    }

    private void joinRoom(Object item, Boolean tag) throws Exception {
        if (!tag || !isAdded()) return;

        LogRecordSource logRecorder = (LogRecordSource) getActivity();

        // 进入房间
        RoomBean room = (RoomBean) item;
        ActivityJumpUtil.openPartyRoom(
                getContext(),
                room,
                LogRecordBean.obtain(logRecorder.getPage(), logRecorder.getSource())
        );

        // 记录点击入口
        Map<String, Object> map = new HashMap<>();
        // Logs the room id, its online count and its singer count with the room click.
        map.put("room_id", room.id);
        map.put("people", room.onlineCount);
        map.put("queue", room.singerCount);
        EventLogger.getInstance().logClick(logRecorder.getPage(), "room", logRecorder.getSource(), map);
    }

    private void observeGuideEvent() {
        // Each KtvRoomMarker the cache emits is handled on the main thread by showGuide. The
        // subscription is registered through addDisposable.
        addDisposable(CacheManager.getInstance()
                .get(KtvRoomMarker.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> showGuide(m)));
    }

    private void showGuide(KtvRoomMarker marker) throws Exception {
        // The preference is set to false after the first display, so later emissions do nothing.
        if (UserPreferences.instance.shouldShowKtvGuide()) {
            guideLayout.setShape(1);
            guideLayout.setAnchor(anchorView);
            guideLayout.findViewById(R.id.ktv_guide_tip).setVisibility(View.VISIBLE);
            // Tapping anywhere on the overlay hides it.
            guideLayout.setOnClickListener(v -> hideGuide(v));
            guideLayout.setVisibility(View.VISIBLE);

            // Runs after the anchor is set, because positionGuide reads the anchor's layout
            // params.
            this.positionGuide();
            UserPreferences.instance.setShouldShowKtvGuide(false);
        }
    }

    private void hideGuide(View view) {
        guideLayout.setVisibility(View.GONE);
    }

    /**
     * Bottom margin = anchor bottom margin plus 80 for screen heights 720 or 960, 105 for 1080,
     * and 145 above 1080; other heights add nothing. The navigation bar height is then subtracted.
     * For example, height 1080, anchor margin 10 and bar 126 give 10 + 105 - 126 = -11.
     */
    private void positionGuide() {
        int realScreenHeight = DeviceUtils2.getRealScreenHeight();
        int navigationBarHeight = DeviceUtils2.getNavigationBarHeight(this.getActivity());
        // The anchor is a RecyclerView child in the grid, so its params are cast to
        // GridLayoutManager.LayoutParams.
        GridLayoutManager.LayoutParams anchorLayoutParams = (GridLayoutManager.LayoutParams) this.guideLayout.getAnchor().getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // When the anchor has no params, the tip keeps its current layout.
        if (anchorLayoutParams == null) return;

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (realScreenHeight != 720 && realScreenHeight != 960) {
            if (realScreenHeight == 1080) {
                layoutParams.bottomMargin = anchorLayoutParams.bottomMargin + 105;
            } else if (realScreenHeight > 1080) {
                layoutParams.bottomMargin = anchorLayoutParams.bottomMargin + 145;
            }
        } else {
            layoutParams.bottomMargin = anchorLayoutParams.bottomMargin + 80;
        }

        if (navigationBarHeight > 0) {
            layoutParams.bottomMargin -= navigationBarHeight;
        }

        guideLayout.findViewById(R.id.ktv_guide_tip).setLayoutParams(layoutParams);
    }

}
