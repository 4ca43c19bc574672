/*
 * Shows a two-column grid of party rooms with pull-to-refresh and load-more. The grid is driven by
 * a lazily created CollabLobbyPresenter, which calls back into the loading, error, empty and list
 * views here. updateData refills the items list that the adapter was given in onCreate, so that
 * list is the state shared by the presenter's results, the span lookup and the room event handler.
 * On each start, initPresenter reloads when the stored refresh time is more than ten minutes old,
 * and RoomInfoChangedEvent notifications patch matching room cards in place. Tapping a room asks
 * for login first, and only then opens the room and logs an event.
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
import com.lorrenia.ktvlib.presenter.CollabLobbyPresenter;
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
import com.lorrenia.quasato.user.tourist.RxLoginHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobbyCollabFragment extends PartyPresenterHostFragment
        implements LoadMoreContract.Presenter,
        BaseBinder.ItemEventListener,
        ActionCallback,
        TypeRecyclerView.LoadingListener {
    /**
     * Created on first use by getLobbyPresenter. onStop destroys it but keeps the reference, so
     * later starts use the same instance.
     */
    private LoadMoreContract.View2 presenter;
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
     * The same list instance is handed to the adapter, so it is changed in place and followed by a
     * notify call, never replaced.
     */
    private List<Object> items = new ArrayList<>();
    MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Set in onStop when nothing was loaded, so the next start shows the empty view instead of a
     * blank grid.
     */
    private boolean needRefresh = false;

    @Override
    public PresenterOwner getPresenter() {
        return getLobbyPresenter();
    }

    @Override
    public void setPresenter(Object presenterView) {
        bindPresenter((LoadMoreContract.View2) presenterView);
    }

    public void bindPresenter(LoadMoreContract.View2 presenter) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_lobby_base, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RoomBean is the only item type registered here.
        adapter.register(RoomBean.class, new LobbyRoomBinder(getContext(), this));
        adapter.setFootersEnabled(false);
        adapter.setItems(items);
        // Events are subscribed before any view exists. onLoginEvent therefore checks mRccList for
        // null, while onRoomEvent touches only items and adapter.
        subscribeEvents();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the list setup below, because that setup dereferences the
        // bound fields.
        ButterKnife.bind(this, view);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // Room cards take one of the two columns; every other item spans the whole row.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Empty list or a position outside the items, such as the refresh header or the
                // footer, spans both columns. Otherwise room cards span 1 and anything else spans 2.
                int dataPosition = adapter.getDataPosition(position);
                return items == null || dataPosition < 0 || dataPosition >= items.size() ?
                        2 : items.get(dataPosition) instanceof RoomBean ?
                                1 : 2;
            }
        };


        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            // 5dp goes on the outer edge of each column and nothing between the columns.
            int outerSpacing = dpToPx(5);
            int innerSpacing = dpToPx(0);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Span index 0 is the left column and 1 the right, whatever full-width items come
                // before.
                int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (spanIndex == 0) {
                    outRect.right = innerSpacing;
                    outRect.left = outerSpacing;
                } else {
                    outRect.left = innerSpacing;
                    outRect.right = outerSpacing;
                }

                // Mirror the horizontal insets for right-to-left layouts.
                if (ResourceUtils.isLocaleRtl()) {
                    int temp = outRect.left;
                    outRect.left = outRect.right;
                    outRect.right = temp;
                }

                // Only the cells of the top row get the 12dp top margin.
                if (spanSizeLookup.getSpanGroupIndex(position, 2) == 0) {
                    // dpToPx rounds up: for example, 12dp at density 1.5 is 18px.
                    outRect.top = dpToPx(12);
                }
            }
        };

        manager.setSpanSizeLookup(spanSizeLookup);
        mRccList.setLayoutManager(manager);
        mRccList.addItemDecoration(itemDecoration);
        mRccList.setAdapter(adapter);
        mRccList.setLoadingListener(this);
        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color));
        mRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
    }

    private void onSwipeRefresh() {
        onRefresh();
    }

    private int dpToPx(float dp) {
        // Rounds up: 5dp at density 1.5 is 7.5px, which becomes 8.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public void onItemClick(View clickedView, Object item, Object... flags) {
        if (item instanceof RoomBean) {

            // Asks for login without forcing it; the room opens only if the emitted value is true.
            new RxLoginHelper(getActivity()).requestLogin(false, null)
                    .subscribe(isLogin -> onRoomEnterChecked(item, isLogin));
        }
    }

    private void onRoomEnterChecked(Object item, Boolean isLogin) throws Exception {
        if (isLogin) {
            // The host activity must implement LogRecordSource, or the cast throws. Its page and
            // source tag both the room launch and the logged event.
            LogRecordSource source = (LogRecordSource) getActivity();
            ActivityJumpUtil.openPartyRoom(getContext(), (RoomBean) item, LogRecordBean.obtain(source.getPage(), source.getSource()));
            Map<String, Object> data = new HashMap<>();
            RoomBean bean = (RoomBean) item;
            // The event records the room id, the online count as people and the singer count as
            // queue.
            data.put("room_id", bean.id);
            data.put("people", bean.onlineCount);
            data.put("queue", bean.singerCount);
            EventLogger.getInstance().logEvent(source.getPage(), "room", source.getSource(), data);
        }
    }

    @Override
    public void onRefresh() {
        getLobbyPresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        getLobbyPresenter().loadMore();
    }

    @Override
    public void onLoadComplete(boolean hasMore) {
        // Re-enables pull-to-refresh, which the error and empty views disable, and resets both the
        // refresh indicator and the load-more indicator.
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(false);
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
        // hasMore tells the list whether further pages can be requested.
        if (hasMore) {
            mRccList.finishLoadMore(true);
        } else {
            mRccList.finishLoadMore(false);
        }
    }

    @Override
    public void showNetError() {
        // Same layout as the empty view except that the network message is shown; pull-to-refresh
        // is disabled, so reloading goes through the no-data refresh view.
        mRefreshLayout.setEnabled(false);
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.VISIBLE);
        mNetError.setVisibility(View.VISIBLE);
        mEmptyContent.setVisibility(View.GONE);
        mRccList.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
    }

    public void showEmptyView(boolean visible) {
        // A false argument changes nothing, so the list must already be showing, as showList
        // arranges before calling updateData.
        if (visible) {
            mRefreshLayout.setEnabled(false);
            mNestedScrollView.setVisibility(View.VISIBLE);
            mLytError.setVisibility(View.VISIBLE);
            mNetError.setVisibility(View.GONE);
            mEmptyContent.setVisibility(View.VISIBLE);
            mRccList.setVisibility(View.INVISIBLE);
            lytLoading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadStart() {
        showLoadingView();
    }

    public void showLoadingView() {
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showList(List<Object> items) {
        // The list is made visible before updateData, which may then switch to the empty view.
        mNestedScrollView.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
        mRccList.setVisibility(View.VISIBLE);
        updateData(items);
    }

    @Override
    public void saveRefreshTime() {
        // Read by initPresenter to decide whether the next start reloads.
        UserPreferences.instance.setPartyRefreshCollabTime(System.currentTimeMillis());
    }

    /**
     * Bound to the no-data refresh view by LobbyCollabFragment_ViewBinding.
     */
    @OnClick
    public void clickRefresh(View view) {
        showLoadingView();
        getLobbyPresenter().refresh();
    }

    /**
     * Keeps Strings and the rooms of the first RoomList, in order. The loop stops at that
     * RoomList, so anything after it is ignored. A BannerList, LabelGroupList and
     * LabelKTVLanguageBean seen before it are published together as LanguageTabData, but only when
     * all three are present. Example: [BannerList, LabelGroupList, LabelKTVLanguageBean, RoomList
     * of 3] gives items holding 3 rooms, emits the tab data and leaves the list visible. A
     * RoomList of 0 rooms, or no RoomList at all, shows the empty view.
     */
    private void updateData(List<Object> newItems) {
        items.clear();
        boolean dataSuccess = false;
        BannerList bannerList = null;
        LabelGroupList groupList = null;
        LabelKTVLanguageBean labelKTVLanguageBean = null;
        for (Object item : newItems) {
            if (item instanceof String) {
                items.add(item);
            }
            if (item instanceof RoomList) {
                for (RoomBean bean : ((RoomList) item).list) {
                    items.add(bean);
                }
                showEmptyView(((RoomList) item).list.isEmpty());
                dataSuccess = true;
                break;
            } else {
                if (item instanceof BannerList) {
                    bannerList = (BannerList) item;
                }
                if (item instanceof LabelGroupList) {
                    groupList = (LabelGroupList) item;
                }
                if (item instanceof LabelKTVLanguageBean) {
                    labelKTVLanguageBean = (LabelKTVLanguageBean) item;
                }
            }
        }
        if (bannerList != null && groupList != null && labelKTVLanguageBean != null) {
            CacheManager.getInstance().emit(new LanguageTabData(bannerList, groupList, labelKTVLanguageBean));
        }

        if (!dataSuccess) {
            showEmptyView(true);
        }
        // Notifies after every rebuild, including when the empty view is shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public <T extends BaseBinder> void onItemEvent(Class<T> clazz, List items, int position, Object... event) {

    }

    public LoadMoreContract.View2 getLobbyPresenter() {
        // Created lazily, so getPresenter, onStart and the refresh callbacks all share one
        // instance.
        if (presenter == null) {
            presenter = new CollabLobbyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onStop() {
        // Remembers an empty result across the stop, so that initPresenter can show the empty
        // view.
        if (items.size() == 0) {
            needRefresh = true;
        }
        // Destroyed on every stop; on the next start, initPresenter reaches it again through
        // getLobbyPresenter.
        getLobbyPresenter().destroy();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        initPresenter();
    }

    private void subscribeEvents() {
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class)
                .subscribe(this::onRoomEvent, this::onEventError));
        addDisposable(CacheManager.getInstance().observe(ContentLanguageMarker.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));
    }

    @Override
    void initPresenter() {
        long lastRefreshTime = UserPreferences.instance.getPartyRefreshCollabTime();
        // Reload the lobby when the last refresh is more than ten minutes old.
        if (System.currentTimeMillis() - lastRefreshTime > 600000L) {
            // Example: eleven minutes since the last refresh is 660000 ms, which is over 600000,
            // so the list is shown with its refresh indicator while the presenter reloads.
            mNestedScrollView.setVisibility(View.INVISIBLE);
            mRccList.setVisibility(View.VISIBLE);
            mRccList.setRefreshing(true);
            getLobbyPresenter().refresh();
        } else if (needRefresh) {
            // A recent refresh with nothing loaded before the stop shows the empty view rather
            // than reloading.
            showEmptyView(true);
        }
        // Cleared in every case, so the flag only covers the stop just before this start.
        needRefresh = false;
    }

    private void onRoomEvent(RoomInfoChangedEvent event) throws Exception {
        // Only the listed event types are handled; any other type is ignored.
        if (event.type == 256 ||
                event.type == 257 ||
                event.type == 258 ||
                event.type == 259 ||
                event.type == 4 ||
                event.type == 5 ||
                event.type == 6) {
            // The loop continues after a match, so every card with the event's id is updated.
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof RoomBean) {
                    RoomBean roomBean = (RoomBean) item;
                    if (roomBean.id == event.id) {
                        switch (event.type) {
                            case 256:
                                // Replaces the whole card with the event's room; the other types
                                // copy only selected fields into the existing bean.
                                items.set(i, event.room);
                                break;
                            case 257:
                                assert event.room != null;
                                roomBean.coverImage = event.room.coverImage;
                                break;
                            case 258:
                                assert event.room != null;
                                roomBean.onlineCount = event.room.onlineCount;
                                roomBean.singerCount = event.room.singerCount;
                                break;
                            case 259:
                                assert event.room != null;
                                roomBean.level = event.room.level;
                                roomBean.levelImage = event.room.levelImage;
                                break;
                            case 4:
                            case 5:
                            case 6:
                                assert event.room != null;
                                roomBean.setGuardian(event.room.getGuardian());
                                break;

                        }
                        // toAdapterPosition converts the data index into the adapter position that
                        // notifyItemChanged expects.
                        adapter.notifyItemChanged(adapter.toAdapterPosition(i));
                    }
                }
            }
        }
    }

    private void onEventError(Throwable throwable) throws Exception {
        // Errors from the room event stream are only logged.
        LogUtils.error(TAG, throwable.getMessage());
    }

    private void onLoginEvent(ContentLanguageMarker event) throws Exception {
        // mRccList is null before ButterKnife binds it and after unbind clears it, so the event is
        // ignored at those times.
        if (mRccList == null) return;
        // Otherwise a content-language change reloads the lobby with the pull indicator showing.
        mRccList.setRefreshing(true);
        getLobbyPresenter().refresh();
    }

}
