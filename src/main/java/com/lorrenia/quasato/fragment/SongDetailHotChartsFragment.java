/*
 * Shows a song's overall hot ranking on the song detail screen, with the same list and empty-pane
 * structure as the daily tab. It differs in several ways: it keeps no song id, the "more" action
 * does nothing, and every rules tap shows one hot-titled dialog. The host only has to be a
 * RankDetailView; activity is set only for a SingSongDetailActivity. A scroll listener on the
 * empty pane asks the presenter to refresh when the pane reaches its exact bottom.
 */
package com.lorrenia.quasato.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SingSongDetailActivity;
import com.lorrenia.quasato.adapter.SongDetailHotChartsAdapter;
import com.lorrenia.quasato.bean.RankDetail;
import com.lorrenia.quasato.bean.RankTitleBean;
import com.lorrenia.quasato.break_.launch.SongPlayGuard;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.liveinterfacelib.model.LiveEventHolder;
import com.lorrenia.quasato.online.badge.RoomStateLabelHelper;
import com.lorrenia.quasato.player.PlayOptions;

import java.util.List;

public class SongDetailHotChartsFragment extends BasePullRecyclerViewFragment {

    /**
     * Stays null until bindPresenter runs. getPresenter23, onScrollChanged and onPrimary all check
     * it for null.
     */
    private ListContract.ListCallback presenter;
    private SongDetailHotChartsAdapter adapter;
    private RankDetailView listener;
    /**
     * Holds the empty-state views. Its scroll listener, set in setupViews, drives refreshes.
     */
    @BindView(R.id.comment_nsv)
    protected NestedScrollView nestedScrollView;
    @BindView(R.id.layout_container_empty)
    protected FrameLayout layoutContainerEmpty;
    private SingSongDetailActivity activity;
    /**
     * The first item of the last non-empty showList data. onPrimary sends it to the host again
     * when this tab becomes primary.
     */
    private RankDetail rankDetail;
    /**
     * Bottom padding for tvMessage2, read in pixels from margin_normal_80.
     */
    @BindDimen(R.dimen.margin_normal_80)
    int margin100;

    /**
     * It keeps no song id, unlike the daily fragment.
     */
    public static SongDetailHotChartsFragment newInstance() {
        SongDetailHotChartsFragment page = new SongDetailHotChartsFragment();
        return page;
    }

    /**
     * A presenter of any other type fails this cast with a ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((ListContract.ListCallback) presenter);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected ListContract.ListCallback getPresenter23() {
        return presenter;
    }

    @Override
    public PresenterOwner getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_pull_recycleview_scroll, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeLiveEvents();
    }

    private void observeLiveEvents() {
        addDisposable(CacheManager.getInstance().observe(LiveEventHolder.class).subscribe(liveEventHolder -> {
            onLiveEvent(liveEventHolder);
        }));
    }

    /**
     * Redraws all rows on each LiveEventHolder. Events are ignored until setupViews has created
     * the adapter.
     */
    private void onLiveEvent(LiveEventHolder liveEventHolder) throws Exception {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setupViews() {
        // Both messages start hidden, and updateEmptyState never shows tvMessage2, so its padding
        // and text stay unseen.
        ivStarIcon.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setVisibility(View.GONE);
        tvMessage2.setPadding(0, 0, 0, margin100);
        tvMessage2.setText(R.string.song_detail_empty_tips_new);
        layoutRefresh.setVisibility(View.GONE);

        // Sets the empty container's height to the screen height, creating FrameLayout params
        // first if none exist. The parent must be a FrameLayout for the cast.
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) layoutContainerEmpty.getLayoutParams();
        if (containerParams == null) {
            containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        containerParams.height = ScreenUtils.getScreenHeight();
        layoutContainerEmpty.setLayoutParams(containerParams);

        // Places the no-data content at the top center, 50dp down.
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) layoutNoDataContent.getLayoutParams();
        if (contentParams == null) {
            contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentParams.topMargin = ResourceUtils.dpToPx(50);
        contentParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutNoDataContent.setLayoutParams(contentParams);
        adapter = new SongDetailHotChartsAdapter(getContext());
        adapter.setListener(new SongDetailHotChartsAdapter.HotChartsListener() {
            @Override
            public void onRecordingSelected(List<Recordings> recordingsList, Recordings recording, int index) {
                if (listener != null) {
                    // Uses the source tag song_detail_total. The logged page and index are built
                    // the same way as in the daily tab.
                    listener.playRecordings(recordingsList, recording,
                            PlayOptions.createFromLog(
                                    LogRecordBean.obtain(
                                            getLogPage(),
                                            getLogPage(),
                                            index)), index, "song_detail_total");
                }
            }

            @Override
            public void onUserSelected(String uid) {
                if (listener != null) {
                    listener.showError(uid);
                }
            }

            // Left empty, so tapping the adapter's "more" item in this tab does nothing.
            @Override
            public void onMoreSelected() {

            }

            @Override
            public void onRankTitleSelected(RankTitleBean titleBean) {
                // titleBean is not read. Every title tap shows the same rules text under the hot
                // title.
                AlertDialog dailyDialog = DialogUtilsKt.createMessageDialog(
                        getActivity(),
                        ResourceUtils.getString(R.string.sing_title_hot),
                        ResourceUtils.getString(R.string.sing_rank_general_tips_new),
                        ResourceUtils.getString(R.string.OK),
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
                // A null dialog ends the handler. A finishing host activity gets no dialog either.
                if (dailyDialog == null) {
                    return;
                }

                if (!ActivityUtils.isFinishing(getActivity())) {
                    dailyDialog.show();
                }
            }

            @Override
            public void onRoomSelected(String roomId, String liveSource, String source) {
                RoomStateLabelHelper.INSTANCE.jumpToRoom(getContext(), roomId, liveSource, source);
            }

            @Override
            public Boolean checkRoomState(String roomId, String liveSource) {
                return RoomStateLabelHelper.INSTANCE.isLiveEnd(roomId, liveSource);
            }
        });
        tvMessage2.setOnClickListener(this::onEmptyTipsClick);
        tvMessage1.setOnClickListener(this::onRetryClick);
        // Registered after the adapter is set up. It reads the presenter on each scroll, so it
        // works once bindPresenter has run.
        nestedScrollView.setOnScrollChangeListener(this::onScrollChanged);

    }

    private void onEmptyTipsClick(View v) {
        if (activity != null && activity.song != null) {//如果没有歌曲文件，不允许唱
            RecorderBridge.initPageSource("", getLogPage(), -1);
            Recordings recording = new Recordings();
            recording.song = activity.song;
            SMMediaBean smMediaBean = new SMMediaBean();
            smMediaBean.setMediaType("audio")
                    .setSong(recording.song)
                    .setRecording(recording.recording)
                    .setUserInvite(recording.user_invite)
                    .setUser(recording.user)
                    .setIndex(-1);
            SongPlayGuard.startSing(getContext(), smMediaBean, activity);
        }
    }

    private void onRetryClick(View v) {
        // Same singing start as onEmptyTipsClick. It does nothing when the host is not a
        // SingSongDetailActivity, because activity then stays null.
        if (activity != null && activity.song != null) {//如果没有歌曲文件，不允许唱
            RecorderBridge.initPageSource("", getLogPage(), -1);
            Recordings recording = new Recordings();
            recording.song = activity.song;
            SMMediaBean smMediaBean = new SMMediaBean();
            smMediaBean.setMediaType("audio")
                    .setSong(recording.song)
                    .setRecording(recording.recording)
                    .setUserInvite(recording.user_invite)
                    .setUser(recording.user)
                    .setIndex(-1);
            SongPlayGuard.startSing(getContext(), smMediaBean, activity);
        }
    }

    /**
     * Calls onRefresh only when scrollY exactly equals the child's measured height minus the
     * pane's. For example, a 2400px child in an 1800px pane fires at scrollY 600. A child no
     * taller than the pane gives a diff of zero or less, and only a zero diff can match.
     */
    private void onScrollChanged(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View view = nestedScrollView.getChildAt(0);

        int diff = view.getMeasuredHeight() - nestedScrollView.getMeasuredHeight();
        if (scrollY == diff && getPresenter23() != null) {
            getPresenter23().onRefresh();
        }

    }

    public void bindPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;

    }

    /**
     * RankDetailView is required and throws if missing, while the SingSongDetailActivity cast is
     * optional. Without it, the click handlers and reConnect do nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof RankDetailView)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        listener = (RankDetailView) context;
        if (context instanceof SingSongDetailActivity) {
            activity = (SingSongDetailActivity) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        activity = null;
        super.onDetach();
    }

    /**
     * After the base handling, an empty adapter shows the empty icon and the scroll pane in place
     * of the recycler.
     */
    @Override
    public void showPage(List data) {
        super.showPage(data);
        if (getAdapter().getItems().isEmpty()) {
            updateEmptyState(true);
            recyclerView.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads only the first element as a RankDetail, ignoring null or empty input, and passes 7
     * where the daily tab passes 6.
     */
    @Override
    public void showList(List data) {
        if (data != null && data.size() > 0) {
            if (data.get(0) != null) {
                rankDetail = (RankDetail) data.get(0);
                listener.showRankTab(1);
                listener.showRankDetail(rankDetail, 7);
            }
        }
    }

    /**
     * onRetry runs only on the first visible call. Each call then hides loading and either shows
     * the cached header again or shows loading again.
     */
    @Override
    public void onPrimary(boolean isFirstVisibleToUser) {
        super.onPrimary(isFirstVisibleToUser);
        if (isFirstVisibleToUser) {
            if (getPresenter23() != null) {
                getPresenter23().onRetry();
            }
        }
        listener.hideLoading();
        if (rankDetail != null) {
            listener.showRankTab(1);
            listener.showRankDetail(rankDetail, 7);
        } else {
            listener.showLoading();
        }

    }

    /**
     * Ignores the text and shows the API error icon if the list is empty.
     */
    @Override
    public void showMessage(String message) {
        updateEmptyState(false);
    }

    /**
     * Same three empty-state outcomes as the daily tab, but the scroll pane's visibility is never
     * touched here. It keeps whatever showPage last set.
     */
    private void updateEmptyState(boolean emptyData) {
        if (getAdapter().getItems().isEmpty()) {
            ivStarIcon.setVisibility(View.VISIBLE);
            tvMessage1.setVisibility(View.VISIBLE);
            tvMessage2.setVisibility(View.GONE);
            if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                ivStarIcon.setImageResource(R.drawable.iv_no_signal);
                tvMessage1.setText(R.string.play_err_no_network);
                tvRefresh.setText(R.string.reload);
                tvRefresh.setVisibility(View.VISIBLE);
                tvMessage1.setClickable(false);
                layoutRefresh.setVisibility(View.VISIBLE);
            } else {
                if (emptyData) {
                    ivStarIcon.setImageResource(R.drawable.iv_empty_icon);
                } else {
                    ivStarIcon.setImageResource(R.drawable.common_icon_api_error);
                }
                tvMessage1.setClickable(true);
                tvMessage1.setText(R.string.song_detail_empty_tips_new);
                tvRefresh.setVisibility(View.GONE);
                layoutRefresh.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshing5(boolean refreshing) {
        if (recyclerView != null) {
            // true marks the list as having no more pages, and the load-more footer is released
            // either way.
            recyclerView.setNoMore(refreshing);
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * After the base reconnect handling, asks a SingSongDetailActivity host to refresh when it has
     * no song.
     */
    @Override
    public void reConnect() {
        super.reConnect();
        if (activity != null) {
            activity.refreshIfNoSong();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Same page name as the daily tab, so only the source tag separates the tabs' plays in logs.
     */
    private  String getLogPage(){
        return "song_detail:top";
    }
}
