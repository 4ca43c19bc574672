/*
 * Shows a two-column grid of rooms for one feed type, with loading, empty, network-error and
 * server-error states shown in a scroll view in place of the list. A LobbyPresenter, built on the
 * first call to getPresenter7 with the feed type from the arguments, is asked to refresh or load
 * more, and the fragment's show and load callbacks switch the visible views. showList flattens a
 * mixed list into the shared items list, keeping strings and the rooms of the first RoomList, and
 * emits a LanguageTabData when a banner, label group and language bean come before it. Room-change
 * events patch matching rooms in place, and a content-language event or a stale saved refresh time
 * on start triggers a reload. A room click checks the network, then requests login before opening
 * the room and logging the visit.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.LobbyRoomBinder;
import com.lorrenia.ktvlib.comment2.ComposedContract;
import com.lorrenia.ktvlib.comment2.LoadMoreContract;
import com.lorrenia.ktvlib.event.LanguageTabData;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.model.RoomList;
import com.lorrenia.ktvlib.presenter.LobbyPresenter;
import com.lorrenia.quasato.general.bean.LabelKTVLanguageBean;
import com.lorrenia.quasato.general.binder.BaseBinder;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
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

public class LobbyRoomListFragment extends PartyPresenterHostFragment implements ComposedContract.Presenter, BaseBinder.ItemEventListener, ActionCallback, TypeRecyclerView.LoadingListener {
    /**
     * Created on first access by getPresenter7 and then reused; onStop calls destroy on it but
     * keeps the reference, so the next onStart works with the same instance.
     */
    private LoadMoreContract.View2 presenter;
    @BindView(R.id.rcc_list)
    TypeRecyclerView mRccList;
    /**
     * Handed to the adapter in onCreate; updateItems and onRoomUpdate edit this same list in place
     * and then notify the adapter, and the span lookup reads it by data position.
     */
    private List<Object> items = new ArrayList();
    MultiTypeAdapter adapter = new MultiTypeAdapter();
    @BindView(R.id.lyt_loading)
    protected STLoadingView lytLoading;
    @BindView(R.id.lyt_error)
    protected View mLytError;
    @BindView(R.id.tv_message_1)
    protected View mNetError;
    @BindView(R.id.tv_message_no_content)
    protected View mEmptyContent;
    @BindView(R.id.tv_message_server_error)
    protected View mServerError;
    @BindView(R.id.ll_nodata_refresh)
    View mNoContentRefresh;
    @BindView(R.id.ns_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Set in onStop when the list is empty, so that the next initPresenter, if it does not reload,
     * shows the empty state instead of a blank grid.
     */
    private boolean pendingRefresh = false;
    /**
     * The no-network dialog while it is open; kept so repeated taps do not stack dialogs, and
     * cleared when OK is pressed.
     */
    private androidx.appcompat.app.AlertDialog dialog;

    @Override
    public PresenterOwner getPresenter() {
        return getPresenter7();
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((LoadMoreContract.View2) presenter);
    }

    /**
     * The feed type is stored under "type"; onCreate reads it back into feedType, which
     * getPresenter7 passes to LobbyPresenter when it builds it.
     */
    public static LobbyRoomListFragment newInstance(int feedType) {
        Bundle args = new Bundle();
        args.putInt("type", feedType);
        LobbyRoomListFragment fragment = new LobbyRoomListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feedType = getArguments().getInt("type");
        }
        // RoomBean is the only type registered here, and this fragment receives its item clicks.
        adapter.register(RoomBean.class, new LobbyRoomBinder(getContext(), this));
        adapter.setHasStableIds(false);
        adapter.setItems(items);
        // Subscribed in onCreate rather than onStart, so each fragment instance subscribes once
        // and not on every start.
        subscribeToEvents();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_lobby_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        // Rooms take one column each; every other item spans the full row
        GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With no data, every position, such as the header or footer, fills the full row.
                if (items == null || items.size() == 0) {
                    return 2;
                }
                // A RoomBean inside the data range takes one of the two columns. Any other item,
                // and the refresh header or the footer, takes the full row of 2.
                int dataPosition = adapter.getDataPosition(position);
                // For example, with items ["title", roomA, roomB], the string gets 2 spans and
                // roomA and roomB get 1 each, sitting side by side.
                return dataPosition >= 0 && dataPosition < items.size() && (items.get(dataPosition) instanceof RoomBean) ? 1 : 2;
            }
        };
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            // Both insets are computed once, when the decoration is created, and rounded up by
            // dpToPx.
            int spacing = dpToPx(5);
            int noSpacing = dpToPx(0);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The left or right inset comes from the span index, so the left column gets the
                // 5dp gap on its leading side.
                int position = parent.getChildAdapterPosition(view);
                int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (spanIndex == 0) {
                    outRect.right = noSpacing;
                    outRect.left = spacing;
                } else {
                    outRect.left = noSpacing;
                    outRect.right = spacing;
                }

                // Under a right-to-left locale the two insets are swapped, so the 5dp gap stays on
                // the outer edge of each column.
                if (ResourceUtils.isLocaleRtl()) {
                    int left = outRect.left;
                    outRect.left = outRect.right;
                    outRect.right = left;
                }

                // Only the cells of the first row get the 12dp top margin.
                if (mSpanSizeLookup.getSpanGroupIndex(position, 2) == 0) {
                    // Group 0 holds positions 0 and 1 when both are rooms, but only position 0
                    // when that item spans both columns.
                    outRect.top = dpToPx(12);
                }
            }

        };
        layoutManager.setSpanSizeLookup(mSpanSizeLookup);
        mRccList.setLayoutManager(layoutManager);
        mRccList.addItemDecoration(itemDecoration);
        mRccList.setAdapter(adapter);
        // Load more stays off here until updateItems finds more than six items.
        mRccList.setLoadingListener(this);
        mRccList.setLoadingMoreEnabled(false);
        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor2(R.color.common_base_color));
        // Pull-to-refresh takes the same onRefresh path as the list's own refresh callback.
        mRefreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });
    }

    private int dpToPx(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        // Rounded up, so 5dp at a density of 1.5 (7.5px) becomes 8px.
        return (int) Math.ceil(px);
    }


    @Override
    public void onItemClick(View view, Object model, Object... args) {
        // openPartyRoom needs a BaseActivity2; a detached fragment has no activity, and the click
        // is ignored.
        BaseActivity2 activity2 = (BaseActivity2) getActivity();
        if (activity2 == null) {
            return;
        }
        if (model instanceof RoomBean) {
            // While offline, a single non-cancelable message dialog is shown instead of entering
            // the room, and a tap while it is still open does nothing.
            if (isAdded() && !NetworkUtils2.isNetworkAvailable(activity2)) {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = DialogUtilsKt.createMessageDialog(activity2,
                        "",
                        ResourceUtils.getString3(R.string.party_no_network_tips),
                        ResourceUtils.getString3(R.string.OK),
                        (dialog, which) -> { onDialogConfirm(dialog, which); });
                if (dialog != null) {
                    dialog.setCancelable(false);
                    dialog.show();
                }
                return;
            }
        } else {
            // Clicks on anything other than a RoomBean are ignored.
            return;
        }
        // Login is requested first; enterRoom opens the room only when the emitted result is true.
        new RxLoginHelper(getContext()).requestLogin(false, null).subscribe(success -> {
            enterRoom(model, activity2, success);
        });
    }

    /**
     * Both arguments are ignored; the stored dialog is dismissed and the field cleared, so the
     * next offline tap creates a new dialog.
     */
    private void onDialogConfirm(DialogInterface dialog, int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Declared to throw Exception so it can be called from the Rx subscriber lambda.
     */
    private void enterRoom(Object model, BaseActivity2 activity2, Boolean success) throws Exception {
        if (success) {
            // The source type is written onto the RoomBean held in the items list, so the item
            // keeps it after this call.
            if (feedType == 1) {
                ((RoomBean) model).sourceType = 101;
            }
            // The host activity is cast to LogRecordSource; its page and source label both the
            // room launch and the logged event.
            LogRecordSource recordSource = (LogRecordSource) getActivity();
            RoomBean roomBean = ((RoomBean) model);
            ActivityJumpUtil.openPartyRoom(activity2, roomBean, LogRecordBean.obtain(recordSource.getPage(), recordSource.getSource()));
            reportVocalPartyPage();
            // The room's id and its online and singer counts are read at click time for the "room"
            // event.
            Map<String, Object> params = new HashMap<>();
            params.put("room_id", roomBean.id);
            params.put("people", roomBean.onlineCount);
            params.put("queue", roomBean.singerCount);
            EventLogger.getInstance().logEvent(recordSource.getPage(), "room", recordSource.getSource(), params);
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRefresh() {
        getPresenter7().refresh();
    }

    @Override
    public void onLoadMore() {
        getPresenter7().loadMore();
    }

    @Override
    public void onLoadComplete(boolean hasMore) {
        // Both refresh indicators and the list's load-more state are reset, then the footer shows
        // only while hasMore is true.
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

    /**
     * A network error keeps swipe refresh enabled and hides the retry button, so the user retries
     * by pulling; a server error disables swipe and shows the retry button.
     */
    @Override
    public void showNetError() {
        mRefreshLayout.setEnabled(true);
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.VISIBLE);
        mNetError.setVisibility(View.VISIBLE);
        mNoContentRefresh.setVisibility(View.GONE);
        mServerError.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.GONE);
        mRccList.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showServerError() {
        mRefreshLayout.setEnabled(false);
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.VISIBLE);
        mServerError.setVisibility(View.VISIBLE);
        mNoContentRefresh.setVisibility(View.VISIBLE);
        mNetError.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.GONE);
        mRccList.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Only a true flag changes the views; false leaves them as they are, which works in
     * updateItems because showList has already shown the list.
     */
    public void showEmpty(boolean flag) {
        if (flag) {
            mRefreshLayout.setEnabled(true);
            mNestedScrollView.setVisibility(View.VISIBLE);
            mLytError.setVisibility(View.VISIBLE);
            mEmptyContent.setVisibility(View.VISIBLE);
            mNoContentRefresh.setVisibility(View.GONE);
            mNetError.setVisibility(View.GONE);
            mServerError.setVisibility(View.GONE);
            mRccList.setVisibility(View.INVISIBLE);
            lytLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The refresh layout's enabled state is left unchanged.
     */
    public void showLoading() {
        mNestedScrollView.setVisibility(View.VISIBLE);
        mLytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showList(List<Object> items) {
        // The status scroll view is hidden before the list is filled; updateItems may show it
        // again through showEmpty.
        mNestedScrollView.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
        mRccList.setVisibility(View.VISIBLE);
        updateItems(items);
    }

    @Override
    public void saveRefreshTime() {
        // initPresenter reads this time back on each start to decide whether ten minutes have
        // passed.
        UserPreferences.INSTANCE.setLastRefreshTime(System.currentTimeMillis());
    }

    @Override
    public void onLoadStart() {
        showLoading();
    }


    @OnClick(R.id.ll_nodata_refresh)
    public void clickRefresh(View view) {
        // The retry button shows the spinner at once, then refreshes.
        showLoading();
        getPresenter7().refresh();
    }

    /**
     * Rebuilds this.items from the mixed list: strings are kept in order, and rooms come only from
     * the first RoomList, because the loop stops there, so entries after it are never read. For
     * example, ["hot", banner, labels, lang, RoomList(r1, r2, r3)] gives ["hot", r1, r2, r3] and
     * emits a LanguageTabData.
     */
    private void updateItems(List<Object> items) {
        this.items.clear();
        BannerList bannerList = null;
        LabelGroupList labelGroupList = null;
        LabelKTVLanguageBean fixedLanguageBean = null;
        boolean hasRoom = false;
        for (Object item : items) {
            if (item instanceof String) {
                this.items.add(item);
            }
            if (item instanceof RoomList) {
                int sizeBefore = this.items.size();
                for (RoomBean room : ((RoomList) item).list) {
                    this.items.add(room);
                }
                hasRoom = true;
                // A RoomList with no rooms shows the empty state; a non-empty one calls
                // showEmpty(false), which changes nothing.
                showEmpty(this.items.size() == sizeBefore);
                break;
            } else if (item instanceof BannerList) {
                bannerList = (BannerList) item;
            } else if (item instanceof LabelGroupList) {
                labelGroupList = (LabelGroupList) item;
            } else if (item instanceof LabelKTVLanguageBean) {
                fixedLanguageBean = (LabelKTVLanguageBean) item;
            }

        }
        // The tab data is emitted only when all three pieces appeared before the RoomList, and at
        // most once per update.
        if (bannerList != null && labelGroupList != null && fixedLanguageBean != null) {
            CacheManager.getInstance().emit(new LanguageTabData(bannerList, labelGroupList, fixedLanguageBean));
        }
        // A list with no RoomList at all also counts as empty.
        if (!hasRoom) {
            showEmpty(true);
        }
        // The whole list is redrawn, since it was cleared and refilled.
        adapter.notifyDataSetChanged();
        // Strings count as well as rooms: one title plus six rooms makes 7, which enables load
        // more, while six rooms alone do not.
        if (this.items.size() > 6) {
            mRccList.setLoadingMoreEnabled(true);
        } else {
            mRccList.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public <T extends BaseBinder> void onItemEvent(Class<T> binder, List list, int action, Object... data) {

    }

    /**
     * The presenter takes whatever feedType is set at the first call; onCreate sets feedType from
     * the arguments.
     */
    public LoadMoreContract.View2 getPresenter7() {
        if (presenter == null) {
            presenter = new LobbyPresenter(this, feedType);
        }
        return presenter;
    }

    @Override
    public void onStop() {
        // An empty list at stop marks a pending refresh for the next start.
        if (items.size() == 0) {
            pendingRefresh = true;
        }
        // destroy runs on every stop while the instance is kept, so onStart reuses it.
        getPresenter7().destroy();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // initPresenter runs here, after the view exists, because it touches the list and the
        // scroll view.
        initPresenter();
    }

    private void subscribeToEvents() {
        // Room updates run on whatever thread CacheManager emits on and their errors are logged;
        // only the language subscription is moved to the main thread.
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class)
                .subscribe(this::onRoomUpdate, this::onRoomUpdateError));
        addDisposable(CacheManager.getInstance().observe(ContentLanguageMarker.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRefreshEvent));
    }

    private void onRoomUpdate(RoomInfoChangedEvent event) throws Exception {
        // Only these seven event types are handled; any other type leaves the list untouched.
        if (event.type == 256
                || event.type == 257
                || event.type == 258
                || event.type == 259
                || event.type == 4 || event.type == 5 || event.type == 6) {
            // Every RoomBean with a matching id is updated, not only the first, and each change
            // redraws just its row, at the adapter position mapped from its data index.
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof RoomBean && (((RoomBean) item).id == event.id)) {
                    switch (event.type) {
                        case 256:
                            // Type 256 replaces the whole item with the event's room; the other
                            // types copy selected fields into the existing bean.
                            items.set(i, event.room);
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
                        default:
                            break;
                    }
                    adapter.notifyItemChanged(adapter.toAdapterPosition(i));
                }
            }
        }
    }

    private void onRoomUpdateError(Throwable it) throws Exception {
        // Only the message is logged; under RxJava's contract this subscription receives no more
        // events after an error.
        LogUtils.error(TAG, it.getMessage());
    }

    private void onRefreshEvent(ContentLanguageMarker it) throws Exception {
        // Skipped while the views are not bound, because mRccList is null then.
        if (mRccList == null) return;
        mRccList.setRefreshing(true);
        getPresenter7().refresh();
    }

    @Override
    void initPresenter() {
        // For example, if 11 minutes have passed since the saved time, the list reloads; after 5
        // minutes it stays as it is, or shows the empty state if a refresh is pending.
        long lastRefreshTime = UserPreferences.INSTANCE.getLastRefreshTime();
        // Reload when the last refresh is older than ten minutes
        if (System.currentTimeMillis() - lastRefreshTime > 10 * 60 * 1000) {
            mNestedScrollView.setVisibility(View.INVISIBLE);
            mRccList.setVisibility(View.VISIBLE);
            mRccList.setRefreshing(true);
            getPresenter7().refresh();
        } else if (pendingRefresh) {
            // A stop with an empty list followed by a recent refresh shows the empty state rather
            // than a blank grid.
            showEmpty(true);
        }
        // Cleared on every path, so the flag applies to one start only.
        pendingRefresh = false;
    }

    private void reportVocalPartyPage() {
        // Only feed type 6 sends the extra page event, and a failure there is printed rather than
        // interrupting the rest of enterRoom.
        if (feedType == 6) {
            try {
                EventLogger.getInstance().logEvent("vocal_party", "vocal_party_page", "", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void bindPresenter(LoadMoreContract.View2 presenter) {

    }
}
