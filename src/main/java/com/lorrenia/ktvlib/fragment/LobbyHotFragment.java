/*
 * Shows party rooms in a two-column grid, with pull-to-refresh, load-more, and loading,
 * network-error and empty states. The fragment implements the load-more callbacks (onLoadStart,
 * showList, onLoadComplete, showNetError, saveRefreshTime) and passes itself to a
 * HotPartyPresenter that getPresenter5 creates on first use. showList rebuilds the items list that
 * the MultiTypeAdapter received in onCreate, and emits banner, label group and language data
 * through CacheManager. onStart reloads when the last refresh is more than ten minutes old, and
 * onStop calls destroy on the presenter. Room change events from CacheManager patch the matching
 * rows in place.
 */
package com.lorrenia.ktvlib.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.LobbyRoomBinder;
import com.lorrenia.ktvlib.comment2.LoadMoreContract;
import com.lorrenia.ktvlib.event.LanguageTabData;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.model.RoomList;
import com.lorrenia.ktvlib.presenter.HotPartyPresenter;
import com.lorrenia.quasato.general.bean.LabelKTVLanguageBean;
import com.lorrenia.quasato.general.binder.BaseBinder;
import com.lorrenia.quasato.general.entity.BannerList;
import com.lorrenia.quasato.general.entity.LabelGroupList;
import com.lorrenia.quasato.general.language.ContentLanguageMarker;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobbyHotFragment extends PartyPresenterHostFragment implements LoadMoreContract.Presenter, BaseBinder.ItemEventListener, ActionCallback, TypeRecyclerView.LoadingListener {


    @BindView(R.id.rcc_list)
    TypeRecyclerView mRccList;
    @BindView(R.id.lyt_loading)
    protected STLoadingView lytLoading;
    @BindView(R.id.lyt_error)
    protected View mLytError;
    @BindView(R.id.tv_message_1)
    protected View mNetError;
    @BindView(R.id.tv_message_no_content)
    protected View mEmptyContent;
    @BindView(R.id.ns_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;


    /**
     * The adapter gets this list in onCreate through setItems, so it is cleared and refilled in
     * place and never replaced; the span lookup and room updates index it by data position.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * onCreate registers a RoomBean binder on it; getDataPosition and toAdapterPosition convert
     * between adapter positions and item indexes.
     */
    MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Created lazily by getPresenter5; onStop calls destroy() on it but keeps the field, so the
     * next onStart reuses the same instance.
     */
    private LoadMoreContract.View2 presenter;
    /**
     * Set in onStop when nothing was shown; initPresenter reads it to show the empty state when no
     * reload is due.
     */
    private boolean needsReload = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_lobby_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Two spans: a room takes one column and a full-width row takes both.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With no data, whatever row remains, such as a header or footer, spans the full
                // width.
                if (items == null || items.size() == 0){
                    return 2;
                }
                // Rooms take one of the two columns; the refresh header, footer positions and any
                // non-room row such as a String title span both columns.
                int dataPosition = adapter.getDataPosition(position);
                // Example: with a String title at index 0 and rooms at 1 and 2, the spans are 2, 1
                // and 1; a position that maps outside items, such as the footer, gets 2.
                return dataPosition < 0 || dataPosition >= items.size() || !(items.get(dataPosition) instanceof RoomBean) ? 2 : 1;
            }
        };
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            // dpToPx rounds up, so at density 2.75, 5 dp becomes ceil(13.75) = 14 px; center
            // spacing is 0 px.
            int edgeSpacing = dpToPx(5);
            int centerSpacing = dpToPx(0);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Span index 0 is the left column and 1 the right, so edge spacing goes on the
                // outer side of each cell, whatever rows come before the rooms.
                int position = parent.getChildAdapterPosition(view);
                int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (spanIndex == 0) {
                    outRect.right = centerSpacing;
                    outRect.left = edgeSpacing;
                } else {
                    outRect.left = centerSpacing;
                    outRect.right = edgeSpacing;
                }

                // In RTL, span 0 is laid out on the right, so the two sides are swapped to keep
                // the edge gap on the screen's outer edge.
                if (ResourceUtils.isLocaleRtl()) {
                    int left = outRect.left;
                    outRect.left = outRect.right;
                    outRect.right = left;
                }
                // Only the cells of the first row get the extra top gap of 12 dp.
                if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, 2) == 0) {
                    // When the first position spans both columns, that row alone is group 0, so
                    // the rooms after it start at group 1 and get no extra gap.
                    outRect.top = LobbyHotFragment.this.dpToPx(12);
                }

            }
        };

        layoutManager.setSpanSizeLookup(spanSizeLookup);
        mRccList.setLayoutManager(layoutManager);
        mRccList.addItemDecoration(itemDecoration);

        mRccList.setAdapter(adapter);
        // The fragment receives the list's own refresh and load-more callbacks through onRefresh
        // and onLoadMore.
        mRccList.setLoadingListener(this);
        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor2(R.color.common_base_color));
        // A swipe gesture goes through refreshData to onRefresh, which asks the presenter to
        // refresh.
        mRefreshLayout.setOnRefreshListener(this::refreshData);

    }


    private void refreshData() {
        onRefresh();
    }

    private int dpToPx(float dp) {
        // Rounds up so that any positive dp value is at least 1 px; 0 dp stays 0.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public void onItemClick(View itemView, Object item, Object... extra) {
        if (item instanceof RoomBean) {
            // Only room rows react; the room opens once the login helper emits, and logRoomEnter
            // does nothing when it emits false.
            new RxLoginHelper(getContext()).requestLogin(false, null).subscribe(logged -> logRoomEnter(item, logged));

        }
    }

    private void logRoomEnter(Object item, Boolean logged) throws Exception {
        if (logged) {
            // The host activity must implement LogRecordSource, or this cast throws
            // ClassCastException.
            LogRecordSource context = (LogRecordSource) getActivity();
            // The same page and source are used for the jump record and for the "room" event,
            // which carries id, online count and singer count.
            ActivityJumpUtil.openPartyRoom(getContext(), (RoomBean) item, LogRecordBean.obtain(context.getPage(), context.getSource()));
            Map<String, Object> map = new HashMap<>();
            RoomBean roomBean = (RoomBean) item;
            map.put("room_id", roomBean.id);
            map.put("people", roomBean.onlineCount);
            map.put("queue", roomBean.singerCount);
            EventLogger.getInstance().logEvent(context.getPage(), "room", context.getSource(), map);
        }
    }


    @Override
    public void onRefresh() {
        getPresenter5().refresh();
    }

    @Override
    public void onLoadMore() {
        getPresenter5().loadMore();
    }

    @Override
    public void onLoadComplete(boolean hasMore) {
        // Re-enables the swipe layout, which the error and empty states disable, and stops both
        // refresh indicators before choosing whether to show the footer.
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
        // Swipe is disabled while the error shows, so a retry goes through clickRefresh.
        mRefreshLayout.setEnabled(false);
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.VISIBLE);
        mNetError.setVisibility(View.VISIBLE);
        mEmptyContent.setVisibility(View.GONE);

        mRccList.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);

    }

    /**
     * Passing false changes nothing, so an empty panel already on screen stays until showList or
     * showLoadingState changes those views.
     */
    public void showEmptyState(boolean show) {
        if (show) {
            mRefreshLayout.setEnabled(false);
            mNestedScrollView.setVisibility(View.VISIBLE);
            mLytError.setVisibility(View.VISIBLE);
            mNetError.setVisibility(View.GONE);
            mEmptyContent.setVisibility(View.VISIBLE);

            mRccList.setVisibility(View.INVISIBLE);
            lytLoading.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Leaves the swipe layout's enabled state as it is.
     */
    public void showLoadingState() {

        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);

        mRccList.setVisibility(View.INVISIBLE);

    }

    @Override
    public void showList(List<Object> list) {
        // Switches to the list before filling it; updateItems may switch back to the empty state.
        mNestedScrollView.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);

        mRccList.setVisibility(View.VISIBLE);
        updateItems(list);
    }

    @Override
    public void saveRefreshTime() {
        // initPresenter compares this stored time against its ten-minute reload rule.
        UserPreferences.INSTANCE.setPartyRefreshHotTime(System.currentTimeMillis());
    }

    @Override
    public void onLoadStart() {
        showLoadingState();
    }

    @OnClick(R.id.ll_nodata_refresh)
    public void clickRefresh(View v) {
        // Shows the loading panel before the presenter is asked to refresh, so the error panel is
        // hidden at once.
        showLoadingState();
        getPresenter5().refresh();

    }

    /**
     * Example: [banner, "Hot", labels, language, RoomList of 3, RoomList of 2] gives "Hot" plus 3
     * rooms and emits LanguageTabData; [banner, "Hot"] has no RoomList, so the empty state shows
     * while "Hot" stays in items.
     */
    private void updateItems(List<Object> list) {
        items.clear();
        BannerList banner = null;
        LabelGroupList labelGroupList = null;
        LabelKTVLanguageBean language = null;
        boolean leakEmptyCase = false;
        for (Object item : list) {
            if (item instanceof String) {
                items.add(item);
            }
            if (item instanceof RoomList) {
                for (RoomBean room : ((RoomList) item).list) {
                    items.add(room);
                }
                // Only the first room list is shown
                showEmptyState(((RoomList) item).list.isEmpty());
                // Records that a RoomList was found, so the fallback after the loop is skipped.
                leakEmptyCase = true;
                break;
            } else {
                if (item instanceof BannerList) {
                    // A later BannerList, LabelGroupList or language bean replaces the earlier
                    // one; only those seen before the first RoomList count.
                    banner = (BannerList) item;
                }
                if (item instanceof LabelGroupList) {
                    labelGroupList = (LabelGroupList) item;
                }
                if (item instanceof LabelKTVLanguageBean) {
                    language = (LabelKTVLanguageBean) item;
                }
            }
        }
        // Emitted only when all three were found before the first RoomList.
        if (banner != null && labelGroupList != null && language != null) {
            LanguageTabData languageTabData = new LanguageTabData(banner, labelGroupList, language);
            CacheManager.getInstance().emit(languageTabData);
        }
        if (!leakEmptyCase) {
            showEmptyState(true);
        }
        // A full refresh because items was rebuilt from scratch.
        adapter.notifyDataSetChanged();
    }

    @Override
    public <T extends BaseBinder> void onItemEvent(Class<T> clazz, List data, int position, Object... action) {

    }


    public void bindPresenter(LoadMoreContract.View2 presenter) {
    }

    @Override
    public PresenterOwner getPresenter() {
        return getPresenter5();
    }

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws ClassCastException when the argument is not a LoadMoreContract.View2.
        bindPresenter((LoadMoreContract.View2) presenter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Footers are disabled on the adapter; the list shows or hides its own footer in
        // onLoadComplete.
        adapter.register(RoomBean.class, new LobbyRoomBinder(getContext(), this));
        adapter.setFootersEnabled(false);
        adapter.setItems(items);
        // Subscribed once per fragment creation, not on each start.
        bindObservers();
    }

    public LoadMoreContract.View2 getPresenter5() {
        if (presenter == null) {
            // Passes this fragment as the presenter's view.
            presenter = new HotPartyPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onStop() {
        // If nothing was loaded, the next start without a due reload shows the empty state instead
        // of a blank list.
        if (items.size() == 0) {
            needsReload = true;
        }
        getPresenter5().destroy();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        initPresenter();
    }

    private void bindObservers() {

        // Room events are handled on whatever thread the cache emits on; language events are moved
        // to the main thread before refreshing.
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class).subscribe(this::onRoomUpdate, this::onError));
        addDisposable(CacheManager.getInstance().observe(ContentLanguageMarker.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onRefreshEvent));
    }

    // Applies a room change to the matching list item
    private void onRoomUpdate(RoomInfoChangedEvent event) throws Exception {
        // Only these seven event types are handled; any other type is ignored.
        if (event.type == 256 || event.type == 257 || event.type == 258 || event.type == 259 || event.type == 4
                || event.type == 5 || event.type == 6) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                // Every row with a matching id is updated, not just the first one.
                if (item instanceof RoomBean && ((RoomBean) item).id == event.id) {
                    switch (event.type) {
                        case 256:
                            // Type 256 replaces the whole row with event.room; 259 copies level,
                            // 257 the cover, 258 the counts, and 4 to 6 the guardian.
                            items.set(i, event.room);
                            break;
                        case 259:
                            assert event.room != null;
                            ((RoomBean) item).level = event.room.level;
                            ((RoomBean) item).levelImage = event.room.levelImage;
                            break;
                        case 257:
                            assert event.room != null;
                            ((RoomBean) item).coverImage = event.room.coverImage;
                            break;
                        case 258:
                            assert event.room != null;
                            ((RoomBean) item).onlineCount = event.room.onlineCount;
                            ((RoomBean) item).singerCount = event.room.singerCount;
                            break;
                        case 4:
                        case 5:
                        case 6:
                            assert event.room != null;
                            ((RoomBean) item).setGuardian(event.room.getGuardian());
                            break;


                    }
                    // Converts the data index to the adapter position before notifying, to account
                    // for any header offset.
                    adapter.notifyItemChanged(adapter.toAdapterPosition(i));
                }
            }
        }
    }

    private void onError(Throwable error) throws Exception {
        // Only the error message is logged; the subscription's error handler ends there.
        LogUtils.error(TAG, error.getMessage());
    }

    private void onRefreshEvent(ContentLanguageMarker event) throws Exception {
        // The event can arrive while the views are not bound, and then it is dropped.
        if (mRccList == null) return;
        mRccList.setRefreshing(true);
        getPresenter5().refresh();

    }


    @Override
    void initPresenter() {
        // Example: a refresh 11 minutes ago gives 660000 > 600000, so the list reloads; at 5
        // minutes it does not, and the empty state shows only if needsReload is set.
        long lastRefreshTime = UserPreferences.INSTANCE.getPartyRefreshHotTime();
        // Reload when the last refresh is more than ten minutes old
        if (System.currentTimeMillis() - lastRefreshTime > 10 * 60 * 1000) {

            mNestedScrollView.setVisibility(View.INVISIBLE);
            mRccList.setVisibility(View.VISIBLE);
            mRccList.setRefreshing(true);
            getPresenter5().refresh();
        } else {
            if (needsReload) {
                showEmptyState(true);
            }
        }
        // Cleared on both paths, so the flag applies only to the first start after a stop.
        needsReload = false;
    }
}
