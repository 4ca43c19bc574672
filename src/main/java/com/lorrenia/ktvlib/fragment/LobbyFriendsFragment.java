/*
 * Shows friends' party rooms in a single-column list inside a swipe-to-refresh layout, switching
 * among list, loading, empty and network-error views. On each onStart it asks a lazily created
 * FriendsLobbyPresenter to refresh when the stored refresh time is over ten minutes old. The
 * overridden callbacks showList, onLoadStart, onLoadComplete, showNetError and saveRefreshTime
 * switch the views and record the refresh time. showList flattens the result into the items list
 * backing the adapter, and onStop destroys the presenter. Room-change events from CacheManager
 * patch matching rooms in place, and content-language events trigger a refresh.
 */
package com.lorrenia.ktvlib.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.FriendsPartyBinder;
import com.lorrenia.ktvlib.comment2.LoadMoreContract;
import com.lorrenia.ktvlib.event.LanguageTabData;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.model.FriendsPartyList;
import com.lorrenia.ktvlib.presenter.FriendsLobbyPresenter;
import com.lorrenia.quasato.general.bean.LabelKTVLanguageBean;
import com.lorrenia.quasato.general.binder.BaseBinder;
import com.lorrenia.quasato.general.entity.BannerList;
import com.lorrenia.quasato.general.entity.LabelGroupList;
import com.lorrenia.quasato.general.language.ContentLanguageMarker;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.FriendsPartyBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobbyFriendsFragment extends PartyPresenterHostFragment implements LoadMoreContract.Presenter, BaseBinder.ItemEventListener, ActionCallback, TypeRecyclerView.LoadingListener {
    @BindView(R.id.ns_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.ll_nodata_refresh)
    View mNoContentRefresh;
    @BindView(R.id.tv_message_no_content)
    TextView mNoContentTip;
    @BindView(R.id.rcc_list)
    TypeRecyclerView mRccList;
    @BindView(R.id.lyt_error)
    protected View mLytError;
    @BindView(R.id.lyt_loading)
    protected STLoadingView lytLoading;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_message_1)
    protected View mNetError;
    /**
     * Created on the first obtainPresenter call and kept afterwards, even after onStop calls
     * destroy on it.
     */
    private LoadMoreContract.View2 presenter;
    /**
     * The same list object handed to the adapter in onCreate; bindItems clears and refills it in
     * place rather than replacing it, and onRoomEvent edits it by index.
     */
    private List<Object> items = new ArrayList<>();
    MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Set by onStop when the list is empty, then read and cleared by the next initPresenter.
     */
    protected boolean reloadOnStart = false;

    @Nullable
    @Override
    public PresenterOwner getPresenter() {
        return obtainPresenter();
    }

    @Override
    void initPresenter() {
        // Stored by saveRefreshTime; for example, a value eleven minutes old gives a difference of
        // 660000 ms, so the presenter refreshes.
        long mLastRefreshTime = UserPreferences.INSTANCE.getPartyRefreshFriendTime();
        // Reload when the last refresh is older than ten minutes.
        if (System.currentTimeMillis() - mLastRefreshTime > 600000L) {
            mRccList.setVisibility(View.VISIBLE);
            mRccList.setRefreshing(true);
            obtainPresenter().refresh();
            mLytError.setVisibility(View.GONE);
            // Hides the overlay holding the error and empty states, so only the list and its
            // refresh indicator show while loading.
            mNestedScrollView.setVisibility(View.INVISIBLE);
        } else if (reloadOnStart) {
            showFollowingEmpty(true);
        }
        // Cleared in both branches so the empty fallback applies to one start only.
        reloadOnStart = false;
    }

    @Override
    public void setPresenter(@NonNull Object presenter) {
        bindPresenter((LoadMoreContract.View2) presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binder is registered and the items are set before any view exists, so the adapter
        // already holds its data when onViewCreated attaches it.
        adapter.register(FriendsPartyBean.class, new FriendsPartyBinder(getContext(), this));
        adapter.setHasStableIds(false);
        adapter.setItems(items);
        // Subscriptions start in onCreate, so events can arrive before onViewCreated has bound the
        // views.
        subscribeEvents();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_lobby_friends, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // One span, with every item taking one span, gives a plain single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            // Computed once, when the decoration is created, from the fragment's display metrics.
            int leftSpace = dpToPx(10);
            int rightSpace = dpToPx(10);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                outRect.right = rightSpace;
                outRect.left = leftSpace;
                // The first item gets 12dp above it and the others get 4dp; with 4dp below every
                // item, neighbouring cards sit 8dp apart.
                if (itemPosition == 0) {
                    outRect.top = dpToPx(12);
                    outRect.bottom = dpToPx(4);
                } else {
                    outRect.top = dpToPx(4);
                    outRect.bottom = dpToPx(4);
                }
            }
        };

        mRccList.setLayoutManager(gridLayoutManager);
        mRccList.addItemDecoration(itemDecoration);
        mRccList.setAdapter(adapter);
        mRccList.setLoadingListener(this);
        // Loading more stays off until bindItems sees more than six items.
        mRccList.setLoadingMoreEnabled(false);
        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color));
        mRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
    }

    private void onSwipeRefresh() {
        onRefresh();
    }

    private int dpToPx(float value) {
        // Rounds up, so 10dp at density 1.5 gives 15px, and 12dp at density 1.33 gives 15.96,
        // which becomes 16px.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull Object item, @NonNull Object... data) {
        // Only RoomBean items open a room; the login flow runs first and the room opens from its
        // result.
        if (item instanceof RoomBean) {
            new RxLoginHelper(getContext()).requestLogin(false, null).subscribe(loginSuccess -> {
                onLoginChecked(item, loginSuccess);
            });
        }
    }

    private void onLoginChecked(@NonNull Object item, Boolean loginSuccess) throws Exception {
        if (loginSuccess) {
            // The host activity must implement LogRecordSource, otherwise this cast throws
            // ClassCastException.
            LogRecordSource logSource = (LogRecordSource) getActivity();
            ActivityJumpUtil.openPartyRoom(getContext(), (RoomBean) item, LogRecordBean.obtain(logSource.getPage(), logSource.getSource()));
            // Logged after the room is opened, with the room id, online count and singer count.
            Map<String, Object> params = new HashMap<>();
            params.put("room_id", ((RoomBean) item).id);
            params.put("people", ((RoomBean) item).onlineCount);
            params.put("queue", ((RoomBean) item).singerCount);
            EventLogger.getInstance().logEvent(logSource.getPage(), "room", logSource.getSource(), params);
        }

    }

    @Override
    public <T extends BaseBinder> void onItemEvent(@NonNull Class<T> aClass, @NonNull List list, int i, @NonNull Object... data) {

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
    public void onLoadComplete(boolean haveMore) {
        // showNetError and showFollowingEmpty disable swipe refresh, so it is turned back on once
        // a load finishes.
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(false);
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
        // The footer shows only when the presenter reports more pages.
        if (haveMore) {
            mRccList.showFooter();
        } else {
            mRccList.hideFooter();
        }
    }

    @Override
    public void showNetError() {
        // Swipe refresh is disabled, so the way to retry is tapping the no-content refresh view,
        // which is made visible here.
        mRefreshLayout.setEnabled(false);
        mNoContentRefresh.setVisibility(View.VISIBLE);
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.VISIBLE);
        mNetError.setVisibility(View.VISIBLE);
        mNoContentTip.setVisibility(View.GONE);
        mRccList.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
    }

    public void showFollowingEmpty(boolean error) {
        // Unlike the network error state, the refresh view is hidden, so this state offers no tap
        // to retry; a false argument leaves every view unchanged.
        if (error) {
            mRefreshLayout.setEnabled(false);
            mNoContentTip.setText(ResourceUtils.getString(R.string.party_lobby_fllowing_no_content));
            mNoContentRefresh.setVisibility(View.INVISIBLE);
            mNestedScrollView.setVisibility(View.VISIBLE);
            mLytError.setVisibility(View.VISIBLE);
            mNoContentTip.setVisibility(View.VISIBLE);
            mNetError.setVisibility(View.GONE);
            mRccList.setVisibility(View.INVISIBLE);
            lytLoading.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoadingView() {
        mLytError.setVisibility(View.GONE);
        mNestedScrollView.setVisibility(View.VISIBLE);
        lytLoading.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showList(@NonNull List<Object> items) {
        // Hides the loading view and the overlay holding the error and empty states, then fills
        // the list.
        lytLoading.setVisibility(View.INVISIBLE);
        mNestedScrollView.setVisibility(View.INVISIBLE);
        mRccList.setVisibility(View.VISIBLE);
        bindItems(items);
    }

    @Override
    public void saveRefreshTime() {
        // Read by initPresenter on the next onStart to decide whether ten minutes have passed.
        UserPreferences.INSTANCE.setPartyRefreshFriendTime(System.currentTimeMillis());
    }

    @OnClick(R.id.ll_nodata_refresh)
    public void clickRefresh(View view) {
        // Shows the loading view before asking the presenter to refresh.
        showLoadingView();
        obtainPresenter().refresh();
    }

    @Override
    public void onLoadStart() {
        showLoadingView();
    }

    private void bindItems(@NonNull List<Object> list) {
        // Rebuilds items from scratch on each call, so rows from earlier calls are not kept.
        this.items.clear();
        BannerList bannerList = null;
        LabelGroupList labelGroupList = null;
        LabelKTVLanguageBean labelKTVLanguageBean = null;
        boolean haveParty = false;
        // Walks the list in order up to the first FriendsPartyList: strings before it are kept as
        // rows, and banner, label group and language data seen before it are collected.
        for (Object item : list) {
            if (item instanceof String) {
                this.items.add(item);
            }
            if (item instanceof FriendsPartyList) {
                haveParty = true;
                for (FriendsPartyBean partyBean : ((FriendsPartyList) item).list) {
                    this.items.add(partyBean);
                }
                // An empty party list shows the empty state, even with strings before it; otherwise
                // the list stays as it is.
                showFollowingEmpty(((FriendsPartyList) item).list.isEmpty());
                // Only the first FriendsPartyList is used; anything after it, including banner or
                // label data, is ignored.
                break;
            }

            if (item instanceof BannerList) {
                bannerList = (BannerList) item;
            }
            if (item instanceof LabelGroupList) {
                labelGroupList = (LabelGroupList) item;
            }
            if (item instanceof LabelKTVLanguageBean) {
                labelKTVLanguageBean = (LabelKTVLanguageBean) item;
            }
        }
        // The language tab data is emitted only when all three parts appeared before the party
        // list.
        if (bannerList != null && labelGroupList != null && labelKTVLanguageBean != null) {
            CacheManager.getInstance().emit(new LanguageTabData(bannerList, labelGroupList, labelKTVLanguageBean));
        }
        // A result with no party list at all also shows the empty state.
        if (!haveParty) {
            showFollowingEmpty(true);
        }
        adapter.notifyDataSetChanged();
        // For example, two strings plus five parties give seven items and enable load more, while
        // five parties alone keep it off.
        if (this.items.size() > 6) {
            mRccList.setLoadingMoreEnabled(true);
        } else {
            mRccList.setLoadingMoreEnabled(false);
        }
    }

    public LoadMoreContract.View2 obtainPresenter() {
        // Created lazily, with the fragment passed in as the presenter's view.
        if (presenter == null) {
            presenter = new FriendsLobbyPresenter(this);
        }
        return presenter;
    }

    public void bindPresenter(LoadMoreContract.View2 presenter) {

    }

    @Override
    public void onStart() {
        super.onStart();
        initPresenter();
    }

    @Override
    public void onStop() {
        // An empty list at stop time makes the next start show the empty state when no refresh is
        // due.
        if (items.size() == 0) {
            reloadOnStart = true;
        }
        // The same presenter object is reused after this, because obtainPresenter creates one only
        // while the field is null.
        obtainPresenter().destroy();
        super.onStop();
    }

    private void subscribeEvents() {
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class).subscribe(this::onRoomEvent, this::onEventError));

        // Delivered on the main thread because its handler touches the list view.
        addDisposable(CacheManager.getInstance().observe(ContentLanguageMarker.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onLoginEvent));
    }

    private void onRoomEvent(RoomInfoChangedEvent roomInfoChangedEvent) throws Exception {
        // Only these seven event types are handled; all others return at once.
        if (roomInfoChangedEvent.type != 256 && roomInfoChangedEvent.type != 257 && roomInfoChangedEvent.type != 258 && roomInfoChangedEvent.type != 259 && roomInfoChangedEvent.type != 4 && roomInfoChangedEvent.type != 5 && roomInfoChangedEvent.type != 6) {
            return;
        }
        // Every matching room is updated, not just the first, and each change notifies its own
        // adapter row.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof RoomBean && ((RoomBean) item).id == roomInfoChangedEvent.id) {
                switch (roomInfoChangedEvent.type) {
                    case 256:
                        // Replaces the whole entry with the event's room object.
                        items.set(i, roomInfoChangedEvent.room);
                        break;
                    case 257:
                        // The assert checks only when assertions are enabled; otherwise a null
                        // room throws NullPointerException on the next line.
                        assert roomInfoChangedEvent.room != null;
                        ((RoomBean) item).coverImage = roomInfoChangedEvent.room.coverImage;
                        break;
                    case 258:
                        assert roomInfoChangedEvent.room != null;
                        ((RoomBean) item).onlineCount = roomInfoChangedEvent.room.onlineCount;
                        ((RoomBean) item).singerCount = roomInfoChangedEvent.room.singerCount;
                        break;
                    case 259:
                        assert roomInfoChangedEvent.room != null;
                        ((RoomBean) item).level = roomInfoChangedEvent.room.level;
                        ((RoomBean) item).levelImage = roomInfoChangedEvent.room.levelImage;
                        break;
                    // Guardian updates
                    case 4:
                    case 5:
                    case 6:
                        assert roomInfoChangedEvent.room != null;
                        ((RoomBean) item).setGuardian(roomInfoChangedEvent.room.getGuardian());
                        break;
                }
                adapter.notifyItemChanged(adapter.toAdapterPosition(i));
            }
        }
    }

    private void onEventError(Throwable throwable) throws Exception {
        // Errors from the room event stream are only logged.
        LogUtils.error(TAG, throwable.getMessage());
    }

    private void onLoginEvent(ContentLanguageMarker languageMarker) throws Exception {
        // The views may not be bound yet, because the subscription starts in onCreate.
        if (mRccList == null) return;
        // Shows the list's refresh indicator, then reloads for the new content language.
        mRccList.setRefreshing(true);
        obtainPresenter().refresh();
    }
}
