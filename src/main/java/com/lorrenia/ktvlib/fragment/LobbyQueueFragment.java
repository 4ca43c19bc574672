/*
 * Shows party rooms in a two-column grid. Its data comes from a lazily created presenter, and it
 * switches between loading, error, empty and list states. When the presenter calls showList,
 * setItems rebuilds the single shared queueItems list in place and notifies the adapter. Room-info
 * events patch matching rooms in that list directly. A content-language event forces a refresh.
 * onStop destroys the presenter's work and remembers whether the list was empty. onStart then
 * calls initPresenter, which refreshes only if the stored refresh time is more than ten minutes
 * old.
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
import com.lorrenia.ktvlib.presenter.QueuePresenterImpl;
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

public class LobbyQueueFragment extends PartyPresenterHostFragment implements LoadMoreContract.Presenter, BaseBinder.ItemEventListener, ActionCallback, TypeRecyclerView.LoadingListener {


    @BindView(R.id.rcc_list) TypeRecyclerView mRccList;
    @BindView(R.id.lyt_loading) protected STLoadingView lytLoading;
    @BindView(R.id.tv_message_no_content) protected View mEmptyContent;
    @BindView(R.id.tv_message_1) protected View mNetError;
    @BindView(R.id.lyt_error) protected View mLytError;
    @BindView(R.id.ns_view) NestedScrollView mNestedScrollView;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout mRefreshLayout;

    /**
     * Stays null until getPresenter6 creates it. Every refresh, load-more and destroy call goes
     * through that method, so it is never used while null.
     */
    private LoadMoreContract.View2 presenter;
    /**
     * Rebuilt by clearing and refilling in setItems, never reassigned. The span lookup and the
     * room-event handler both index into this same list.
     */
    private List<Object> queueItems = new ArrayList<>();
    MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override public PresenterOwner getPresenter() {
        return getPresenter6();
    }

    @Override public void setPresenter(Object presenter) {
        attachPresenter((LoadMoreContract.View2)presenter);
    }

    /**
     * Has no body. The presenter passed to setPresenter is dropped, and getPresenter6 creates its
     * own instead.
     */
    public void attachPresenter(LoadMoreContract.View2 presenter) {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only RoomBean has a binder registered here. The span lookup treats any other item as a
        // full-width row.
        adapter.register(RoomBean.class, new LobbyRoomBinder(getContext(), this));
        adapter.setFootersEnabled(false);
        adapter.setItems(queueItems);
        // Subscribing in onCreate rather than onViewCreated means events can arrive while no view
        // is bound. onUserChanged therefore checks mRccList for null.
        subscribeEvents();
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_lobby_base, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(LobbyQueueFragment.this, view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                // Converts the adapter position to an index in queueItems. Header and footer
                // positions fall outside 0..size-1 and get the full width of 2. For example,
                // ["title", room, room] gives the title both spans and puts the two rooms side by
                // side.
                int dataPosition = adapter.getDataPosition(position);
                if (queueItems != null && dataPosition >= 0 && dataPosition < queueItems.size() && queueItems.get(dataPosition) instanceof RoomBean)
                    return 1;
                else
                    return 2;
            }
        };
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

            // dpToPx rounds up, so at a density of 2.75, 5dp is 13.75px and becomes 14px.
            int spacing = dpToPx(5);
            int edgeSpacing = dpToPx(0);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only used for the first-row check below; the left/right choice uses the span
                // index from the layout params.
                int position = parent.getChildAdapterPosition(view);
                // The left column (span index 0) gets spacing on the left, the right one on the
                // right. With edgeSpacing at 0 this gives 5dp on one outer edge of each cell,
                // whatever rows come before the rooms.
                int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (spanIndex == 0) {
                    outRect.right = edgeSpacing;
                    outRect.left = spacing;
                } else {
                    outRect.left = edgeSpacing;
                    outRect.right = spacing;
                }
                // Mirror the horizontal spacing for right-to-left layouts
                if (ResourceUtils.isLocaleRtl()) {
                    int left = outRect.left;
                    outRect.left = outRect.right;
                    outRect.right = left;
                }
                // Only the cells of the first row get the 12dp top gap.
                if (spanSizeLookup.getSpanGroupIndex(position, 2) == 0) {
                    outRect.top = dpToPx(12);
                }
            }
        };


        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        mRccList.setLayoutManager(gridLayoutManager);
        mRccList.addItemDecoration(itemDecoration);
        mRccList.setAdapter(adapter);
        mRccList.setLoadingListener(this);
        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor2(R.color.common_base_color));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * Converts dp to whole pixels, rounding up, using the current display metrics. It calls
     * getResources, so the fragment must be attached.
     */
    private int dpToPx(float dpSize) {
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, getResources().getDisplayMetrics()));
    }

    @Override
    public void onItemClick(View view, Object object, Object... items) {
        if (object instanceof RoomBean) {
            // Clicks on non-room items are ignored. For rooms, enterRoom runs with the login
            // result, so a failed or declined login does nothing.
            new RxLoginHelper(getContext()).requestLogin(false, null).subscribe(success -> enterRoom(object, success));
        }
    }

    private void enterRoom(Object object, Boolean success) throws Exception {
        if (success) {
            // Assumes the host activity implements LogRecordSource. Any other host makes this cast
            // throw before the room opens.
            LogRecordSource recordSource = (LogRecordSource) getActivity();
            ActivityJumpUtil.openPartyRoom(getContext(), (RoomBean) object, LogRecordBean.obtain(recordSource.getPage(), recordSource.getSource()));
            // Logs the room id together with its online and singer counts, as they stood when the
            // room was clicked.
            Map<String, Object> condition = new HashMap<>();
            condition.put("room_id", ((RoomBean) object).id);
            condition.put("people", ((RoomBean) object).onlineCount);
            condition.put("queue", ((RoomBean) object).singerCount);
            EventLogger.getInstance().log(recordSource.getPage(), "room", recordSource.getSource(), condition);
        }
    }

    @Override public void onRefresh() {
        getPresenter6().refresh();
    }

    @Override public void onLoadMore() {
        getPresenter6().loadMore();
    }

    /**
     * Re-enables pull-to-refresh, which the error and empty states turn off. It also stops both
     * refresh indicators, and shows the load-more footer only when the presenter reports more
     * data.
     */
    @Override public void onLoadComplete(boolean enableLoadMore) {
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(false);
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
        if (enableLoadMore) {
            mRccList.showFooter();
        }else {
            mRccList.hideFooter();
        }
    }

    /**
     * With pull-to-refresh off, the only retry path is the ll_nodata_refresh click wired to
     * clickRefresh.
     */
    @Override public void showNetError() {
        mRefreshLayout.setEnabled(false);
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.VISIBLE);
        mNetError.setVisibility(View.VISIBLE);
        mEmptyContent.setVisibility(View.GONE);
        mRccList.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * A false argument changes nothing, leaving whatever state showList has just set.
     */
    public void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            mRefreshLayout.setEnabled(false);
            mNestedScrollView.setVisibility(View.VISIBLE);
            mLytError.setVisibility(View.VISIBLE);
            mNetError.setVisibility(View.GONE);
            mEmptyContent.setVisibility(View.VISIBLE);
            mRccList.setVisibility(View.INVISIBLE);
            lytLoading.setVisibility(View.INVISIBLE);
        }
    }

    @Override public void onLoadStart() {
        showLoadingState();
    }

    public void showLoadingState() {
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.INVISIBLE);
    }

    /**
     * Reveals the list before filling it. setItems can then bring the empty overlay back if no
     * rooms arrive.
     */
    @Override public void showList(List<Object> list) {
        mNestedScrollView.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
        mRccList.setVisibility(View.VISIBLE);
        setItems(list);
    }

    @Override public void saveRefreshTime() {
        // initPresenter compares against this stored time to decide whether a start needs a
        // visible refresh.
        UserPreferences.instance.setPartyRefreshQueueTime(System.currentTimeMillis());
    }

    @OnClick public void clickRefresh(View v) {
        // Shows the spinner at once, before the presenter's own onLoadStart callback.
        showLoadingState();
        getPresenter6().refresh();
    }

    @Override
    public <T extends BaseBinder> void onItemEvent(Class<T> aClass, List list, int i, Object... objects) {

    }

    /**
     * Walks the items only until the first RoomList. Strings before it are kept, and that list's
     * rooms are appended. For example, ["title", BannerList, RoomList(3)] yields ["title", r1, r2,
     * r3]. Anything after the RoomList is skipped, so banner, label and language data are seen
     * only if they come first. Input without a RoomList shows the empty state.
     */
    private void setItems(List<Object> items) {
        queueItems.clear();
        boolean bannerGot = false;
        BannerList bannerList = null;
        LabelGroupList labelGroupList = null;
        LabelKTVLanguageBean language = null;
        for (Object object : items) {
            if (object instanceof String) {
                queueItems.add(object);
            }
            if (object instanceof RoomList) {
                RoomList queueList = (RoomList) object;
                queueItems.addAll(queueList.list);
                bannerGot = true;
                showEmptyState(queueList.list.isEmpty());
                break;
            }
            if (object instanceof BannerList) {
                bannerList = (BannerList) object;
            }
            if (object instanceof LabelGroupList){
                labelGroupList = (LabelGroupList) object;
            }
            if (object instanceof LabelKTVLanguageBean) {
                language = (LabelKTVLanguageBean) object;
            }
        }
        // LanguageTabData is emitted only when all three parts were found before the RoomList. If
        // any one is missing, nothing is emitted.
        if (bannerList != null && labelGroupList != null && language != null) {
            CacheManager.getInstance().emit(new LanguageTabData(bannerList, labelGroupList, language));
        }
        if (!bannerGot) {
            showEmptyState(true);
        }
        adapter.notifyDataSetChanged();
    }


    public LoadMoreContract.View2 getPresenter6() {
        // Created once and reused afterwards. onStop destroys the presenter's work but keeps the
        // same object.
        if (presenter == null) {
            presenter = new QueuePresenterImpl(this);
        }
        return presenter;
    }

    /**
     * Set in onStop when no items are held. initPresenter reads it and then clears it.
     */
    private boolean reloadOnStart = false;
    @Override public void onStop() {
        if (queueItems.size() == 0) {
            reloadOnStart = true;
        }
        // Runs on every stop. onStart always calls initPresenter, which decides whether to refresh
        // again.
        getPresenter6().destroy();
        super.onStop();
    }

    @Override public void onStart() {
        super.onStart();
        initPresenter();
    }

    private void subscribeEvents()
    {
        // Errors in the room-event stream go to onEventError, which only logs them.
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class).subscribe(this::onRoomInfoChanged, this::onEventError));
        addDisposable(CacheManager.getInstance().observe(ContentLanguageMarker.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserChanged));
    }

    private void onRoomInfoChanged(RoomInfoChangedEvent event) throws Exception {
        // Any event type outside these seven is ignored, and the list stays unchanged.
        if (event.type == 256 || event.type == 257 || event.type == 258 || event.type == 259 || event.type == 4 || event.type == 5 || event.type == 6) {
            for (int i = 0; i < queueItems.size(); ++i) {
                Object object = queueItems.get(i);
                if (object instanceof RoomBean) {
                    RoomBean room = (RoomBean) object;
                    // The loop keeps going after a match, so every RoomBean with this id gets
                    // updated.
                    if (room.id == event.id) {
                        switch (event.type) {
                            case 256:
                                // Replaces the whole entry. The other cases copy single fields
                                // into the existing RoomBean instead.
                                queueItems.set(i, event.room);
                                break;
                            case 257:
                                assert event.room != null;
                                room.coverImage = event.room.coverImage;
                                break;
                            case 258:
                                assert event.room != null;
                                room.onlineCount = event.room.onlineCount;
                                room.singerCount = event.room.singerCount;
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
                        // toAdapterPosition turns the list index back into an adapter position,
                        // which can differ from the index, so the right row is redrawn.
                        adapter.notifyItemChanged(adapter.toAdapterPosition(i));
                    }
                }
            }
        }

    }

    private void onEventError(Throwable throwable) throws Exception {
        LogUtils.error(TAG, throwable.getMessage());
    }

    private void onUserChanged(ContentLanguageMarker contentLanguageMarker) throws Exception {
        // mRccList is null whenever no view is bound, because unbind clears it. In that case the
        // event is dropped and no refresh starts.
        if (mRccList == null) return;
        mRccList.setRefreshing(true);
        getPresenter6().refresh();
    }

    @Override
    void initPresenter() {
        // For example, a stored time 660,000 ms ago exceeds 600,000, so a refresh runs with its
        // indicator showing. A time 540,000 ms ago leaves the current items alone.
        long lastRefreshTime = UserPreferences.instance.getPartyRefreshQueueTime();
        // More than 600,000 ms, which is 10 minutes, since the stored time triggers a visible
        // refresh.
        if (System.currentTimeMillis() - lastRefreshTime > 600_000)
        {
            mNestedScrollView.setVisibility(View.INVISIBLE);
            mRccList.setVisibility(View.VISIBLE);
            mRccList.setRefreshing(true);
            getPresenter6().refresh();
        } else if (reloadOnStart) {
            // A fresh refresh time but an empty list at the last stop gives the empty state,
            // without loading anything.
            showEmptyState(true);
        }
        reloadOnStart = false;
    }
}
