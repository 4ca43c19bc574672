/*
 * Shows a pageable list of collaboration recordings for one song, with an empty or error panel in
 * its place when the list has no items. After it attaches to a host that implements
 * RankDetailView, onViewCreated binds views, configures the XRecyclerView, subscribes to cache
 * events, builds the adapter and only then attaches it. The presenter, injected through
 * setPresenter, drives the screen by calling showPage, appendPage, showMessage, setRefreshing5 and
 * hideLoading. Pull-to-refresh, load-more, the retry row, cache ItemWrapper events and becoming
 * the primary page all call back into the presenter. Adapter clicks hand recordings to the host
 * for playback, open the recorder, or jump to live rooms.
 */
package com.lorrenia.quasato.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SingSongDetailActivity;
import com.lorrenia.quasato.adapter.SongDetailAdapter;
import com.lorrenia.quasato.discover2.SongChartPresenter;
import com.lorrenia.quasato.event.ItemWrapper;
import com.lorrenia.quasato.event.PlaceholderAd;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.liveinterfacelib.model.LiveEventHolder;
import com.lorrenia.quasato.online.badge.RoomStateLabelHelper;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.view.viewHolder.SongDetailAdViewHolder;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Serves as the paged list view the presenter talks to, and receives ad-close callbacks from the
 * adapter's ad rows.
 */
public class SongDetailCollabFragment extends PresenterFragment implements ListContract.PagedListView, SongDetailAdViewHolder.AdCloseListener {
    private SongDetailAdapter adapter;
    /**
     * Set only when the host is a SingSongDetailActivity and cleared in onDetach, so reConnect
     * skips the host refresh when it is absent.
     */
    private SingSongDetailActivity activity;
    @BindView(R.id.layout_empty)
    protected View emptyView;
    /**
     * Guards scheduleEmptyRefresh so the delayed PlaceholderAd request is posted at most once.
     */
    private boolean firstEmptyPending = true;
    @BindView(R.id.iv_star)
    protected ImageView ivStarIcon;
    @BindView(R.id.layout_container_empty)
    protected FrameLayout layoutContainerEmpty;
    @BindView(R.id.ll_nodata_content)
    protected View layoutNoDataContent;
    @BindView(R.id.ll_nodata_refresh)
    protected View layoutRefresh;
    @BindDimen(R.dimen.margin_normal_80)
    int margin100;
    @BindView(R.id.comment_nsv)
    protected NestedScrollView nestedScrollView;
    /**
     * Null until setPresenter or bindPresenter is called, which is why most callers check it
     * first.
     */
    private ListContract.ListCallback presenter;
    @BindView(R.id.fragmentBasePullRecyclerView)
    protected XRecyclerView recyclerView;
    /**
     * The host context, required in onAttach; it receives playback, user-click, loading and tab
     * requests.
     */
    private RankDetailView listener;
    @BindView(R.id.tv_message_1)
    protected TextView tvMessage1;
    @BindView(R.id.tv_message_2)
    protected TextView tvMessage2;
    @BindView(R.id.tv_refresh)
    protected TextView tvRefresh;

    /**
     * Takes no arguments; the presenter has to be supplied separately through setPresenter.
     */
    public static SongDetailCollabFragment newInstance() {
        SongDetailCollabFragment fragment = new SongDetailCollabFragment();
        return fragment;
    }

    protected BaseListAdapter getAdapter() {
        return this.adapter;
    }

    protected ListContract.ListCallback getListPresenter() {
        return this.presenter;
    }

    @Override
    public PresenterOwner getPresenter() {
        // Returns the same object as getListPresenter, typed for the framework base class.
        return this.presenter;
    }

    @Override
    public void showLoading() {
    }

    @OnClick(R.id.ll_nodata_refresh)
    public void reConnect() {
        // Bound by ButterKnife to the retry row that updateEmptyState shows when offline; it
        // retries through the presenter and then lets the host activity run its own refresh.
        if (getListPresenter() != null) {
            getListPresenter().onRetry();
        }
        SingSongDetailActivity activity = this.activity;
        if (activity != null) {
            activity.refreshIfNoSong();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; views are bound later in onViewCreated.
        return inflater.inflate(R.layout.fragment_base_pull_recycleview_scroll, container, false);
    }

    private void setupRecyclerView() {
        // Must run after ButterKnife.bind, since it reads the bound recyclerView and emptyView.
        if (this.recyclerView != null) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            this.recyclerView.setPullRefreshEnabled(true);
            this.recyclerView.setLoadingMoreEnabled(true);
            // Pull-down calls the presenter's onRetry and reaching the end calls its onRefresh;
            // setupEmptyView later installs a listener with the same behaviour in place of this
            // one.
            this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    if (SongDetailCollabFragment.this.getListPresenter() != null) {
                        SongDetailCollabFragment.this.getListPresenter().onRetry();
                    }
                }

                @Override
                public void onLoadMore() {
                    if (SongDetailCollabFragment.this.getListPresenter() != null) {
                        SongDetailCollabFragment.this.getListPresenter().onRefresh();
                    }
                }
            });
            // The XRecyclerView is given this view, while updateEmptyState also sets its
            // visibility directly.
            this.recyclerView.setEmptyView(this.emptyView);
            // The native ad is only attached when the presenter is a SongChartPresenter carrying one.
            // Other presenters show no ads here.
            if (getPresenter() instanceof SongChartPresenter) {
                SongChartPresenter request = (SongChartPresenter) getPresenter();
                if (request.nativeAd != null) {
                    request.nativeAd.setRecyclerView(this.recyclerView);
                }
            }
        }
    }

    private void subscribeEvents() {
        // Each subscription is handed to addDisposable rather than kept in a field here.
        addDisposable(CacheManager.getInstance().observe(LiveEventHolder.class)
                .subscribe((Consumer<LiveEventHolder>) event -> onLiveEvent(event)));
        // ItemWrapper events pass through the write-through transformer before each one triggers a
        // presenter retry.
        addDisposable(CacheManager.getInstance().observe(ItemWrapper.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe((Consumer<ItemWrapper>) item -> onTryEvent(item)));
    }

    /**
     * Any live event redraws every row; the event's contents are not read.
     */
    private void onLiveEvent(LiveEventHolder event) throws Exception {
        SongDetailAdapter songDetailAdapter = this.adapter;
        if (songDetailAdapter != null) {
            songDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The item itself is ignored; any ItemWrapper event reloads through onRetry.
     */
    private void onTryEvent(ItemWrapper item) throws Exception {
        if (getListPresenter() != null) {
            getListPresenter().onRetry();
        }
    }

    /**
     * Position arrives in adapter coordinates, which include the list's header rows. It is shifted
     * down past them so it indexes the item list; position 0 is left as is.
     */
    @Override
    public void onAdClosed(int position) {
        if (this.adapter != null) {
            // The list's header rows come first in adapter positions
            if (position > 0) {
                position = this.recyclerView.getRealPosition(position);
            }
            // Removing from the list and then notifying keeps data and adapter in step; the
            // payload below is the count of rows from position to the end after removal, e.g. 10
            // rows left and position 3 gives 7.
            this.adapter.getItems().remove(position);
            this.adapter.notifyItemRemoved(position);
            this.adapter.notifyItemChanged(position, Integer.valueOf(this.adapter.getItemCount() - position));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because every setup step below dereferences the bound views.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        subscribeEvents();
        // setupEmptyView creates the adapter, so it must run before setAdapter below, otherwise
        // getAdapter() would still return null.
        setupEmptyView();
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(getAdapter());
        }
    }

    protected void setupEmptyView() {
        // 8 is View.GONE and 0 is View.VISIBLE throughout this class; the empty panel starts fully
        // hidden until updateEmptyState decides what to show.
        this.tvMessage2.setVisibility(8);
        this.tvRefresh.setText(R.string.start_collab);
        this.tvRefresh.setVisibility(8);
        this.ivStarIcon.setVisibility(8);
        this.tvMessage1.setVisibility(8);
        this.layoutRefresh.setVisibility(8);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the container is forced to full screen
        // height so the no-data content sits in a screen-tall area inside the scroll view.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) this.layoutContainerEmpty.getLayoutParams();
        if (params1 == null) {
            params1 = new FrameLayout.LayoutParams(-1, -2);
        }
        params1.height = ScreenUtils.getScreenHeight();
        this.layoutContainerEmpty.setLayoutParams(params1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.layoutNoDataContent.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(-2, -2);
        }
        // 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL (48 + 1), so the content is centred
        // horizontally and placed 50 dp from the top.
        params.gravity = 49;
        params.topMargin = ResourceUtils.dpToPx(50);
        this.layoutNoDataContent.setLayoutParams(params);
        this.tvMessage1.setText(R.string.song_detail_empty_tips_new_replace);
        this.tvMessage2.setText(R.string.song_detail_empty_tips_new_replace);
        // A new adapter is built on every view creation, replacing any previous one together with
        // its items.
        this.adapter = new SongDetailAdapter(getContext(), this);
        this.adapter.setListener(new SongDetailAdapter.SongDetailListener() {
            @Override
            public void onRecordingClick(List<Recordings> items, Recordings rec, int position) {
                if (SongDetailCollabFragment.this.listener != null) {
                    // Play options carry this page name as both page and source plus the tapped
                    // position, and the tag "song_detail_collab" is passed alongside.
                    SongDetailCollabFragment.this.listener.playRecordings(items, rec, PlayOptions.createFromLog(LogRecordBean.obtain(SongDetailCollabFragment.this.getPageName(), SongDetailCollabFragment.this.getPageName(), position)), position, "song_detail_collab");
                }
            }

            @Override
            public void onUserClick(String uid) {
                if (SongDetailCollabFragment.this.listener != null) {
                    SongDetailCollabFragment.this.listener.showError(uid);
                }
            }

            @Override
            public void onJoinClick(Recordings rec, int position) {
                // Page and source are read from StateManager each time the recorder asks, not
                // captured at click time.
                LogRecordSource logSource = new LogRecordSource() {
                    @Override
                    public String getPage() {
                        return StateManager.getInstance().getCurrentPage();
                    }

                    @Override
                    public String getSource() {
                        return StateManager.getInstance().getSourcePage();
                    }
                };
                // The recorder's page source is set to this page before launching, the same steps
                // onJoinClicked takes.
                RecorderBridge.initPageSource("", SongDetailCollabFragment.this.getPageName(), -1);
                RecordingLauncher.launchRecording(SongDetailCollabFragment.this.getContext(), rec, position, logSource);
            }

            @Override
            public void onRoomClick(String roomId, String picUrl, String stageMode) {
                RoomStateLabelHelper.INSTANCE.jumpToRoom(SongDetailCollabFragment.this.getContext(), roomId, picUrl, stageMode);
            }

            @Override
            public Boolean canJoinRoom(String roomId, String status) {
                // Answers with the helper's isLiveEnd result for the room and status.
                return RoomStateLabelHelper.INSTANCE.isLiveEnd(roomId, status);
            }
        });
        // tvMessage1 is clickable only while the network is available (see updateEmptyState), so
        // this invite path runs only in the online empty state.
        this.tvMessage1.setOnClickListener(view2 -> onJoinClicked(view2));
        // Replaces the listener set in setupRecyclerView with one that behaves the same.
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (SongDetailCollabFragment.this.getListPresenter() != null) {
                    SongDetailCollabFragment.this.getListPresenter().onRetry();
                }
            }

            @Override
            public void onLoadMore() {
                if (SongDetailCollabFragment.this.getListPresenter() != null) {
                    SongDetailCollabFragment.this.getListPresenter().onRefresh();
                }
            }
        });
    }

    private void onJoinClicked(View v) {
        LogRecordSource logSource;
        // Without a SongChartPresenter presenter holding a song, tapping the message does nothing and
        // nothing is logged.
        if ((this.presenter instanceof SongChartPresenter) && ((SongChartPresenter) this.presenter).getSong() != null) {
            EventLogger.getInstance().logEvent("join", null);
            logSource = new LogRecordSource() {
                @Override
                public String getPage() {
                    return StateManager.getInstance().getCurrentPage();
                }

                @Override
                public String getSource() {
                    return StateManager.getInstance().getSourcePage();
                }
            };
            RecorderBridge.initPageSource("", getPageName(), -1);
            // Launches the collaboration invite for the presenter's song, passing -1 as position
            // rather than a list row index.
            RecordingLauncher.launchSongCollabInvite(getContext(), ((SongChartPresenter) this.presenter).getSong(), -1, logSource);
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        // Throws ClassCastException if the object is not a ListContract.ListCallback.
        bindPresenter((ListContract.ListCallback) presenter);
    }

    public void bindPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RankDetailView or attaching fails with a RuntimeException; also
        // being a SingSongDetailActivity is optional and only enables the host refresh in
        // reConnect.
        if (context instanceof RankDetailView) {
            this.listener = (RankDetailView) context;
            if (context instanceof SingSongDetailActivity) {
                this.activity = (SingSongDetailActivity) context;
                return;
            }
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        // Host references are dropped so the fragment keeps no activity after detach.
        this.listener = null;
        this.activity = null;
        super.onDetach();
    }

    @Override
    public void showPage(List list) {
        // A null list keeps the current items but still recomputes visibility;
        // updateListVisibility dereferences the adapter, so this must not be called before
        // onViewCreated.
        if (getAdapter() != null && list != null) {
            getAdapter().setItems(list);
        }
        updateListVisibility();
    }

    private void updateListVisibility() {
        // updateEmptyState already toggles the list and scroll views; the lines below set them
        // again and, when empty, request the one-shot refresh.
        updateEmptyState(true);
        if (getAdapter().getItems().isEmpty()) {
            this.recyclerView.setVisibility(8);
            this.nestedScrollView.setVisibility(0);
            scheduleEmptyRefresh();
            return;
        }
        this.recyclerView.setVisibility(0);
        this.nestedScrollView.setVisibility(8);
    }

    // Runs only once per fragment instance
    private void scheduleEmptyRefresh() {
        if (this.firstEmptyPending) {
            this.firstEmptyPending = false;
            // The visibility check happens 1200 ms later, not now.
            this.emptyView.postDelayed(() -> requestTryRefresh(), 1200L);
        }
    }

    private void requestTryRefresh() {
        // Emits a PlaceholderAd through the cache only if the fragment is still user-visible and
        // resumed when the delay ends; otherwise nothing happens, and because the flag is already
        // cleared no further attempt is posted.
        if (!getUserVisibleHint() || !isResumed()) {
        } else {
            CacheManager.getInstance().emit(new PlaceholderAd());
        }
    }

    @Override
    public void showMessage(String msg) {
        // The message text is not shown; with an empty list this only switches the panel to its
        // error icon.
        updateEmptyState(false);
    }

    private void updateEmptyState(boolean isEmpty) {
        // isEmpty picks the empty icon (true) or API-error icon (false), but only while online;
        // offline, the no-signal icon and reload row apply regardless, and a non-empty list hides
        // the panel.
        if (getAdapter().getItems().isEmpty()) {
            this.ivStarIcon.setVisibility(0);
            this.tvMessage1.setVisibility(0);
            this.tvMessage2.setVisibility(8);
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                this.ivStarIcon.setImageResource(R.drawable.iv_no_signal);
                this.tvMessage1.setText(R.string.play_err_no_network);
                this.tvRefresh.setText(R.string.reload);
                this.tvRefresh.setVisibility(0);
                // Offline the prompt is not tappable, so onJoinClicked cannot fire and retrying
                // goes through layoutRefresh instead.
                this.tvMessage1.setClickable(false);
                this.layoutRefresh.setVisibility(0);
            } else {
                if (isEmpty) {
                    this.ivStarIcon.setImageResource(R.drawable.iv_empty_icon);
                } else {
                    this.ivStarIcon.setImageResource(R.drawable.common_icon_api_error);
                }
                this.tvMessage1.setClickable(true);
                this.tvMessage1.setText(R.string.song_detail_empty_tips_new_replace);
                this.tvRefresh.setVisibility(8);
                this.layoutRefresh.setVisibility(8);
                scheduleEmptyRefresh();
            }
            this.recyclerView.setVisibility(8);
            this.emptyView.setVisibility(0);
            this.nestedScrollView.setVisibility(0);
            return;
        }
        this.recyclerView.setVisibility(0);
        this.emptyView.setVisibility(8);
        this.nestedScrollView.setVisibility(8);
    }

    @Override
    public void setRefreshing5(boolean noMore) {
        if (this.recyclerView != null) {
            // noMore stops further load-more requests, and loadMoreComplete ends the footer
            // spinner either way.
            this.recyclerView.setNoMore(noMore);
            this.recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onPrimaryChanged(boolean isPrimary) {
        super.onPrimaryChanged(isPrimary);
        // Becoming primary reloads through onRetry, losing it calls the SongChartPresenter's
        // onResume; the host calls below run in both cases.
        if (isPrimary && getListPresenter() != null) {
            getListPresenter().onRetry();
        }
        if ((this.presenter instanceof SongChartPresenter) && !isPrimary) {
            ((SongChartPresenter) this.presenter).onResume();
        }
        // listener is set in onAttach, so this expects the fragment to be attached.
        this.listener.hideLoading();
        this.listener.showRankTab(3);
    }

    @Override
    public void hideLoading() {
        // Ends pull-refresh and reveals the list whether or not it has items.
        this.emptyView.setVisibility(8);
        if (this.recyclerView != null) {
            this.recyclerView.setVisibility(0);
            this.recyclerView.refreshComplete();
        }
    }

    @Override
    public void showEmpty() {
        if (this.recyclerView != null) {
            // Only stops the refresh indicator; the empty panel is driven by showPage and
            // updateEmptyState.
            this.recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void appendPage(List list, int startPosition, int endPosition) {
        if (getAdapter() != null) {
            // Notifies the adapter of the inserted range, then recomputes the empty state.
            getAdapter().notifyItemsInserted(startPosition, endPosition);
        }
        updateListVisibility();
    }

    @Override
    public void showList(List comments) {
    }

    @Override
    public void onStop() {
        if (getListPresenter() != null) {
            // The presenter is destroyed on every stop, before onDestroy is reached.
            getListPresenter().destroy();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Only a SongChartPresenter gets onPause here; other presenters get nothing at destroy.
        if (getListPresenter() != null && (getListPresenter() instanceof SongChartPresenter)) {
            ((SongChartPresenter) getListPresenter()).onPause();
        }
        super.onDestroy();
    }

    public String getPageName() {
        // Used as both page and source in play logs and as the recorder page source.
        return "song_detail:collab";
    }
}
