/*
 * Shows a two-column grid of party rooms whose rows come from a lazily created
 * GuestListPresenterImpl, and switches between loading, network-error, empty and list panels as
 * the presenter reports back. The presenter drives the view through showList, onLoadStart,
 * onLoadComplete and showNetError. showList passes rows to updateItems, which refills the list the
 * adapter was given in onCreate. Swipe, list refresh and the retry control all end in
 * presenter.refresh, and load-more ends in presenter.loadMore. Cache events patch single rooms in
 * place or trigger a reload on a content language change, and onStart reloads when the last
 * refresh is stale or a reload is pending.
 */
package com.lorrenia.ktvlib.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.LobbyRoomBinder;
import com.lorrenia.ktvlib.comment2.LoadMoreContract;
import com.lorrenia.ktvlib.event.LanguageTabData;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.model.RoomList;
import com.lorrenia.ktvlib.presenter.GuestListPresenterImpl;
import com.lorrenia.quasato.general.binder.BaseBinder;
import com.lorrenia.quasato.general.bean.LabelKTVLanguageBean;
import com.lorrenia.quasato.general.entity.BannerList;
import com.lorrenia.quasato.general.entity.LabelGroupList;
import com.lorrenia.quasato.general.language.ContentLanguageMarker;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Serves as the presenter's view contract, as the callback passed to LobbyRoomBinder and as the
 * loading listener of the recycler list.
 */
public class MultiGuestFragment extends PartyPresenterHostFragment implements LoadMoreContract.Presenter, BaseBinder.ItemEventListener,
        ActionCallback, TypeRecyclerView.LoadingListener {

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
     * Created on first use by getOrCreatePresenter. onStop destroys it but keeps the reference, so
     * later calls reuse the same instance.
     */
    private LoadMoreContract.View2 presenter;
    /**
     * Rows shown by the adapter: String rows span both grid columns, and each RoomBean takes one
     * column. The list is handed to the adapter in onCreate and refilled in place by updateItems.
     */
    private List<Object> items = new ArrayList<>();
    MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
    /**
     * Set in onStop when no rows were loaded. If the next start does not reload, initPresenter
     * shows the empty view, and it clears the flag in either case.
     */
    private boolean needsReload = false;
    /**
     * Set when a content language change arrives without a view, so the next start reloads.
     */
    private boolean refreshPending = false;

    @Override
    public PresenterOwner getPresenter() {
        // Returns the same lazily created presenter that refresh and load-more use.
        return getOrCreatePresenter();
    }

    public void bindPresenter(LoadMoreContract.View2 presenter) {
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((LoadMoreContract.View2) presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapter setup and event subscriptions happen here, before any view exists, so cache
        // events can arrive while the view is absent; onRefreshEvent checks for that case.
        multiTypeAdapter.register(RoomBean.class, new LobbyRoomBinder(getContext(), this));
        multiTypeAdapter.setFootersEnabled(false);
        // updateItems refills this same list object rather than giving the adapter a new one, then
        // calls notifyDataSetChanged.
        multiTypeAdapter.setItems(items);
        subscribeEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_lobby_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the annotated view fields, and every method below that touches a view depends on
        // them being set.
        ButterKnife.bind(this, view);
        // Two columns: a RoomBean takes one span, and any other row takes both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);

        GridLayoutManager.SpanSizeLookup spanSizeLookup =  new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The refresh header and the footer lie outside the items, so they span both
                // columns before items.get is reached.
                int dataPosition = multiTypeAdapter.getDataPosition(position);
                return (items == null || dataPosition < 0 || dataPosition >= items.size()) ? 2 :
                        items.get(dataPosition) instanceof RoomBean ? 1 : 2;
            }
        };
        RecyclerView.ItemDecoration mDecoration = new RecyclerView.ItemDecoration() {
            // The offsets are converted to pixels once, when the decoration is created.
            int gap = dpToPx(5);
            int noGap = dpToPx(0);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Column side is taken from the grid span index: the left column gets the gap on
                // the left, the right column on the right, e.g. a row of two gives 5dp-left and 5dp-right.
                int pos = parent.getChildAdapterPosition(view);
                int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (spanIndex == 0) {
                    outRect.right = noGap;
                    outRect.left = gap;
                } else {
                    outRect.left = noGap;
                    outRect.right = gap;
                }
                // In right-to-left layouts the side offsets are swapped, so the 5dp gap stays on
                // the outer screen edge of each column.
                if (ResourceUtils.isLocaleRtl()) {
                    int tmpLeft = outRect.left;
                    outRect.left = outRect.right;
                    outRect.right = tmpLeft;
                }
                // Only the first grid row gets the 12dp top margin.
                if (spanSizeLookup.getSpanGroupIndex(pos, 2) == 0) {
                    outRect.top = dpToPx(12);
                }
            }
        };

        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        mRccList.setLayoutManager(gridLayoutManager);
        mRccList.addItemDecoration(mDecoration);
        mRccList.setAdapter(multiTypeAdapter);
        mRccList.setLoadingListener(this);
        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor2(R.color.common_base_color));
        // The swipe gesture takes the same path as the list's own refresh callback.
        mRefreshLayout.setOnRefreshListener(()-> onRefreshRequested());
    }

    private void onRefreshRequested() {
        onRefresh();
    }

    private int dpToPx(float dp) {
        // Rounds up, so a fractional result never shrinks a gap. For example, 5dp at a density of
        // 2.75 is 13.75px and becomes 14.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public void onItemClick(View itemView, Object item, Object... extraValues) {
        if (item instanceof RoomBean) {
            // The host activity must implement LogRecordSource, or the cast throws
            // ClassCastException. Its page and source label both the logged click, with room id,
            // online count and singer count, and the room being opened.
            LogRecordSource source = (LogRecordSource) getActivity();
            Map<String, Object> params = new HashMap<>();
            params.put("room_id", ((RoomBean) item).id);
            params.put("people", ((RoomBean) item).onlineCount);
            params.put("queue", ((RoomBean) item).singerCount);
            EventLogger.getInstance().logEvent(source.getPage(), "room", source.getSource(), params);
            if (item != null) {
                // Opens the tapped room and passes the same page and source along as a log record.
                ActivityJumpUtil.openPartyRoom(getContext(), (RoomBean) item, LogRecordBean.obtain(source.getPage(), source.getSource()));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Also reached from the swipe layout through onRefreshRequested.
        getOrCreatePresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        getOrCreatePresenter().loadMore();
    }

    @Override
    public void onLoadComplete(boolean cros) {
        // showNetError and showEmptyView switch pull-to-refresh off, and it is turned back on
        // here, along with stopping both refresh indicators.
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(false);
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
        // The flag is passed unchanged to finishLoadMore.
        if (cros) {
            mRccList.finishLoadMore(true);
        } else {
            mRccList.finishLoadMore(false);
        }
    }

    @Override
    public void showNetError() {
        // Disables swipe refresh, so reloading goes through the retry control (clickRefresh) until
        // onLoadComplete enables it again.
        mRefreshLayout.setEnabled(false);
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.VISIBLE);
        mNetError.setVisibility(View.VISIBLE);
        mEmptyContent.setVisibility(View.GONE);
        mRccList.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
    }

    public void showEmptyView(boolean mIsEmptyView) {
        // A false argument changes nothing. The panels are hidden again elsewhere, for example by
        // showList or showLoadingView.
        if (mIsEmptyView) {
            mRefreshLayout.setEnabled(false);
            mNestedScrollView.setVisibility(View.VISIBLE);
            mLytError.setVisibility(View.VISIBLE);
            mNetError.setVisibility(View.GONE);
            mEmptyContent.setVisibility(View.VISIBLE);
            mRccList.setVisibility(View.INVISIBLE);
            lytLoading.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoadingView() {
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showList(List<Object> items) {
        // Hides the scroll panel and the loading view before the rows are replaced.
        mNestedScrollView.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
        mRccList.setVisibility(View.VISIBLE);
        updateItems(items);
    }

    @Override
    public <T extends BaseBinder> void onItemEvent(Class<T> clz, List events, int code, Object... eventIds) {

    }

    @Override
    public void saveRefreshTime() {
        // initPresenter compares the stored time against the current time for its ten-minute
        // staleness check.
        long time = System.currentTimeMillis();
        UserPreferences.instance.setPartyRefreshMultiGuestTime(time);
    }

    @Override
    public void onLoadStart() {
        showLoadingView();
    }

    @OnClick(R.id.ll_nodata_refresh)
    public void clickRefresh(View v) {
        showLoadingView();
        getOrCreatePresenter().refresh();
    }

    private void updateItems(List<Object> listIn) {
        // Starts from an empty list, so every row from a previous load is discarded.
        items.clear();
        // Without a room list in the data the empty view is shown.
        boolean hasRoomList = false;
        BannerList bannerList = null;
        LabelGroupList labelGroupList = null;
        LabelKTVLanguageBean labelKTVLanguageBean = null;
        // For input [BannerList, LabelGroupList, LabelKTVLanguageBean, "Hot", RoomList of 3], the
        // rows become ["Hot", r1, r2, r3] and the tab data is emitted. Anything after the first
        // RoomList is never examined, because the loop breaks there.
        for (Object r : listIn) {
            if (r instanceof String) {
                items.add(r);
            }
            if (r instanceof RoomList) {
                for (RoomBean bean : ((RoomList) r).list) {
                    items.add(bean);
                }
                // The count includes String rows, so ["Hot"] followed by an empty RoomList gives a
                // size of 1 and the empty view is not shown.
                boolean isEmpty = items.size() == 0;
                showEmptyView(isEmpty);
                hasRoomList = true;
                break;
            } else {
                if (r instanceof BannerList) {
                    bannerList = (BannerList) r;
                }
                if (r instanceof LabelGroupList) {
                    labelGroupList = (LabelGroupList) r;
                }
                if (r instanceof LabelKTVLanguageBean) {
                    labelKTVLanguageBean = (LabelKTVLanguageBean) r;
                }
            }
        }
        // Tab data is published through CacheManager only when all three pieces appeared before
        // the RoomList.
        if (bannerList != null && labelGroupList != null && labelKTVLanguageBean != null) {
            LanguageTabData data = new LanguageTabData(bannerList, labelGroupList, labelKTVLanguageBean);
            CacheManager.getInstance().emit(data);
        }
        if (!hasRoomList) {
            showEmptyView(true);
        }
        multiTypeAdapter.notifyDataSetChanged();
    }

    public LoadMoreContract.View2 getOrCreatePresenter() {
        if (presenter == null) {
            presenter = new GuestListPresenterImpl(this);
        }
        return presenter;
    }

    @Override
    public void onStop() {
        if (items.size() == 0) {
            needsReload = true;
        }
        getOrCreatePresenter().destroy();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // initPresenter uses the bound views, so this relies on onViewCreated having run first.
        initPresenter();
    }

    private void subscribeEvents() {
        // Room updates are handled on whatever thread CacheManager emits on. Language changes are
        // moved to the main thread before they touch views.
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class)
                .subscribe(msg -> handleRoomUpdate(msg), e -> handleError(e))
        );
        addDisposable(CacheManager.getInstance().observe(ContentLanguageMarker.class).observeOn(AndroidSchedulers.mainThread()).subscribe(contentLanguageMarker -> onRefreshEvent(contentLanguageMarker)));
    }

    private void handleRoomUpdate(RoomInfoChangedEvent msg) throws Exception {
        // Only these event types change a room shown in the list.
        if (msg.type == 256
                || msg.type == 257
                || msg.type == 258
                || msg.type == 259
                || msg.type == 4
                || msg.type == 5
                || msg.type == 6
                ) {
            // Scans every row without stopping at the first match, so each RoomBean with that id
            // is updated.
            for (int i = 0; i < items.size(); i++) {
                Object object = items.get(i);

                if (object instanceof RoomBean) {
                    RoomBean roomBean = ((RoomBean) object);
                    if (roomBean.id == msg.id) {
                        switch (msg.type) {
                            case 256:
                                // Replaces the whole row. The other types copy selected fields
                                // into the existing RoomBean instead.
                                items.set(i, msg.room);
                                break;
                            case 257:
                                assert msg.room != null;
                                roomBean.coverImage = msg.room.coverImage;
                                break;
                            case 258:
                                assert msg.room != null;
                                roomBean.onlineCount = msg.room.onlineCount;
                                roomBean.singerCount = msg.room.singerCount;
                                break;
                            case 259:
                                assert msg.room != null;
                                roomBean.level = msg.room.level;
                                roomBean.levelImage = msg.room.levelImage;
                                break;
                            case 4:
                            case 5:
                            case 6:
                                assert msg.room != null;
                                roomBean.setGuardian(msg.room.getGuardian());
                                break;
                            default:
                        }
                        // Converts the data index to an adapter position, so the refresh header in
                        // front of the rows is accounted for.
                        multiTypeAdapter.notifyItemChanged(multiTypeAdapter.toAdapterPosition(i));
                    }
                }
            }
        }
    }

    private void handleError(Throwable e) throws Exception {
        // Errors from the room update stream are only logged.
        LogUtils.error(TAG, e.getMessage());
    }

    private void onRefreshEvent(ContentLanguageMarker marker) throws Exception {
        // With no view, or with the list field unbound, there is nothing to animate. The reload is
        // deferred to initPresenter through refreshPending.
        if (getView() == null || mRccList == null) {
            refreshPending = true;
            return;
        }
        mRccList.setRefreshing(true);
        getOrCreatePresenter().refresh();
    }

    @Override
    void initPresenter() {
        // A refresh saved 11 minutes ago gives 660000 ms, which is above 600000, so the list
        // reloads. At 5 minutes (300000 ms) it does not reload, and a pending needsReload shows
        // the empty view instead.
        long referenceTime = UserPreferences.instance.getPartyRefreshMultiGuestTime();
        long currentTime = System.currentTimeMillis();
        // Reloads when more than ten minutes (600000 ms) have passed since saveRefreshTime last
        // recorded a refresh, or when a language change is pending.
        if (refreshPending || currentTime - referenceTime > 10 * 60 * 1000) {
            mNestedScrollView.setVisibility(View.INVISIBLE);
            mRccList.setVisibility(View.VISIBLE);
            mRccList.setRefreshing(true);
            getOrCreatePresenter().refresh();
        } else {
            if (needsReload) {
                showEmptyView(true);
            }
        }
        // Both flags are cleared on every start, whichever branch ran.
        needsReload = false;
        refreshPending = false;
    }
}
