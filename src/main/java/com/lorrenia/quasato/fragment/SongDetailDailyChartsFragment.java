/*
 * Shows one song's daily ranking on the song detail screen, on top of
 * BasePullRecyclerViewFragment. The layout holds both a recycler list and a NestedScrollView empty
 * pane, and showPage and updateEmptyState switch between them by whether the adapter has items.
 * The host must be both a RankDetailView and a SingSongDetailActivity. The first RankDetail from
 * showList is cached and sent to the host when it arrives and again each time the page becomes
 * primary. Adapter callbacks send plays and user taps to the host, open a rules dialog, or start
 * FriendsRankActivity with the song and its id.
 */
package com.lorrenia.quasato.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.state.StateManager;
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
import com.lorrenia.quasato.sing.activity.FriendsRankActivity;

import java.util.List;

public class SongDetailDailyChartsFragment extends BasePullRecyclerViewFragment {

    /**
     * Static, so a second newInstance call replaces the id for every existing instance. Each
     * instance also keeps its own id in its arguments, which survive recreation.
     */
    private static String songId;
    /**
     * Pane that holds the empty-state views. It is visible only while the adapter has no items and
     * is hidden whenever the list is shown.
     */
    @BindView(R.id.comment_nsv)
    protected NestedScrollView nestedScrollView;
    @BindView(R.id.layout_container_empty)
    protected FrameLayout layoutContainerEmpty;
    /**
     * Bottom padding for tvMessage2, read in pixels from margin_normal_80 when the view binding is
     * created.
     */
    @BindDimen(R.dimen.margin_normal_80)
    int margin100;
    /**
     * Stays null until setPresenter or bindPresenter runs. getPresenter23 and getPresenter both
     * return it, and onPrimary checks it for null before calling onRetry.
     */
    private ListContract.ListCallback presenter;
    private SongDetailHotChartsAdapter adapter;
    /**
     * listener and activity refer to the same host object. Both are set in onAttach and cleared in
     * onDetach, so the callbacks that check them for null do nothing while the fragment is
     * detached.
     */
    private RankDetailView listener;
    private SingSongDetailActivity activity;
    /**
     * The first item of the last non-empty showList data. onPrimary sends it to the host again, or
     * shows loading while it is still null.
     */
    private RankDetail rankDetail;

    public static SongDetailDailyChartsFragment newInstance(String songId) {
        SongDetailDailyChartsFragment fragment = new SongDetailDailyChartsFragment();
        // The id is written to the fragment's arguments and to the static field; getSongId returns
        // the most recent id passed to any instance.
        Bundle args = new Bundle();
        args.putString("songId", songId);
        fragment.setArguments(args);
        SongDetailDailyChartsFragment.songId = songId;
        return fragment;
    }

    /**
     * The most recent song id passed to newInstance.
     */
    static String getSongId() {
        return SongDetailDailyChartsFragment.songId;
    }

    /**
     * After the base reconnect handling, asks the host to refresh when it has no song. This is
     * skipped while detached.
     */
    @Override
    public void reConnect() {
        super.reConnect();
        if (activity != null) {
            activity.refreshIfNoSong();
        }
    }

    /**
     * Any object that is not a ListContract.ListCallback fails this cast with a
     * ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((ListContract.ListCallback) presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_pull_recycleview_scroll, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribes again on every view creation, and addDisposable takes the resulting
        // disposable.
        observeLiveEvents();
    }

    private void observeLiveEvents() {
        addDisposable(CacheManager.getInstance().observe(LiveEventHolder.class).subscribe(liveEventHolder -> {
            onLiveEvent(liveEventHolder);
        }));
    }

    /**
     * Redraws every adapter row for each LiveEventHolder. Events that arrive before setupViews has
     * created the adapter are ignored.
     */
    private void onLiveEvent(LiveEventHolder liveEventHolder) throws Exception {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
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
    protected void setupViews() {
        // tvMessage1 and tvMessage2 start hidden. The padding and text set on tvMessage2 have no
        // visible effect while it stays GONE, and updateEmptyState keeps it GONE.
        ivStarIcon.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setPadding(0, 0, 0, margin100);
        tvMessage2.setText(R.string.song_detail_empty_tips_new);
        layoutRefresh.setVisibility(View.GONE);
        tvMessage1.setText(R.string.song_detail_empty_tips_new);
        tvMessage2.setVisibility(View.GONE);

        // Sets the empty container's height to the screen height. When the view has no
        // LayoutParams yet, a match-parent FrameLayout set is created first. The cast requires the
        // parent to be a FrameLayout.
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) layoutContainerEmpty.getLayoutParams();
        if (containerParams == null) {
            containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        containerParams.height = ScreenUtils.getScreenHeight();
        layoutContainerEmpty.setLayoutParams(containerParams);

        // Places the no-data content at the top center, 50dp down, converted to pixels.
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) layoutNoDataContent.getLayoutParams();
        if (contentParams == null) {
            contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentParams.topMargin = ResourceUtils.dpToPx(50);
        contentParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutNoDataContent.setLayoutParams(contentParams);

        tvMessage2.setOnClickListener(this::onEmptyTipsClick);

        tvMessage1.setOnClickListener(this::onRetryClick);
        // The adapter exists only from here on, so getAdapter returns null until setupViews has
        // run.
        adapter = new SongDetailHotChartsAdapter(getContext());
        adapter.setListener(new SongDetailHotChartsAdapter.HotChartsListener() {
            @Override
            public void onRecordingSelected(List<Recordings> recordingsList, Recordings recording, int index) {
                if (listener != null) {

                    // The play log uses getLogPage for both page fields plus the tapped index. The
                    // source tag song_detail_daily is what separates these plays from hot-chart
                    // plays.
                    listener.playRecordings(recordingsList, recording,
                            PlayOptions.createFromLog(
                                    LogRecordBean.obtain(
                                            getLogPage(),
                                            getLogPage(),
                                            index)), index, "song_detail_daily");
                }
            }

            @Override
            public void onUserSelected(String uid) {
                if (listener != null) {
                    listener.showError(uid);
                }
            }

            @Override
            public void onMoreSelected() {
                Intent intent = new Intent(getActivity(), FriendsRankActivity.class);
                intent.putExtra("songBean", activity.song);
                // Uses this instance's own argument id first. The static id, which a later
                // newInstance call may have replaced, is used only when there are no arguments.
                intent.putExtra("songId", getArguments() != null ? getArguments().getString("songId") : getSongId());
                startActivity(intent);
            }

            @Override
            public void onRankTitleSelected(RankTitleBean titleBean) {
                // Daily titles first log a daily_rules event with the current user id. Both
                // branches show the same rules text and differ only in the title string (daily or
                // friends).
                if (titleBean.isDaily()) {
                    EventLogger.getInstance().logEvent("song_detail", "daily_rules", StateManager.getInstance().getUserId(), null);
                    AlertDialog dailyDialog = DialogUtilsKt.createMessageDialog(
                            getActivity(),
                            ResourceUtils.getString(R.string.sing_title_daily_captial),
                            ResourceUtils.getString(R.string.sing_rank_general_tips_new),
                            ResourceUtils.getString(R.string.OK),
                            (dialog, which) -> {
                                dialog.dismiss();
                            });
                    // A null dialog ends the handler. Otherwise the dialog is shown only while the
                    // host activity is not finishing, because Android rejects windows added to a
                    // finishing activity.
                    if (dailyDialog == null) {
                        return;
                    }

                    if (!ActivityUtils.isFinishing(getActivity())) {
                        dailyDialog.show();
                    }
                } else {
                    AlertDialog dailyDialog = DialogUtilsKt.createMessageDialog(
                            getActivity(),
                            ResourceUtils.getString(R.string.sing_title_friends_captial),
                            ResourceUtils.getString(R.string.sing_rank_general_tips_new),
                            ResourceUtils.getString(R.string.OK),
                            (dialog, which) -> {
                                dialog.dismiss();
                            });
                    if (dailyDialog == null) {
                        return;
                    }

                    if (!ActivityUtils.isFinishing(getActivity())) {
                        dailyDialog.show();
                    }
                }
            }

            @Override
            public void onRoomSelected(String roomId, String liveSource, String source) {
                // Room taps and live-state checks both go to the RoomStateLabelHelper singleton.
                // checkRoomState reports whether the room's live has ended.
                RoomStateLabelHelper.INSTANCE.jumpToRoom(getContext(), roomId, liveSource, source);
            }

            @Override
            public Boolean checkRoomState(String roomId, String liveSource) {
                return RoomStateLabelHelper.INSTANCE.isLiveEnd(roomId, liveSource);
            }

        });
    }

    /**
     * Builds a new Recordings that holds only the host's song. Its recording, user_invite and user
     * keep their initial values, and the index is -1. RecorderBridge.initPageSource runs with the
     * page name before SongPlayGuard.startSing gets the media bean and the activity.
     */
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

    /**
     * Does the same steps as onEmptyTipsClick. tvMessage1 uses this handler, but updateEmptyState
     * makes tvMessage1 non-clickable while offline, so a tap starts singing only when the network
     * is available.
     */
    private void onRetryClick(View v) {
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

    public void bindPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
    }

    /**
     * The host must implement RankDetailView and must also be a SingSongDetailActivity, because
     * both casts run every time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof RankDetailView)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        listener = (RankDetailView) context;
        activity = (SingSongDetailActivity) context;
    }

    @Override
    public void onDetach() {
        // After the references are cleared, the null-checked callbacks and reConnect stop reaching
        // the host.
        listener = null;
        activity = null;
        super.onDetach();
    }

    /**
     * After the base class handles the data, an empty adapter shows the empty icon (emptyData
     * true) and swaps the recycler for the scroll pane. A non-empty adapter does the reverse.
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
     * Only the first element is read, as a RankDetail. A null list, an empty list or a null first
     * item leaves rankDetail and the host unchanged. This tab passes 6 where the hot tab passes 7.
     */
    @Override
    public void showList(List data) {
        if (data != null && data.size() > 0) {
            if (data.get(0) != null) {
                rankDetail = (RankDetail) data.get(0);
                listener.showRankTab(1);
                listener.showRankDetail(rankDetail, 6);
            }
        }
    }

    /**
     * On the first visible call, the presenter reloads through onRetry. Every call then hides the
     * host's loading and either shows the cached header again or, while none has arrived, shows
     * loading again.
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
            listener.showRankDetail(rankDetail, 6);
        } else {
            listener.showLoading();
        }

    }

    /**
     * The message text is ignored. Any message counts as an error, so an empty list shows the API
     * error icon rather than the empty icon.
     */
    @Override
    public void showMessage(String message) {
        updateEmptyState(false);
    }

    /**
     * Applies only while the adapter is empty. Offline shows the no-signal icon, the no-network
     * text and a reload bar, with tvMessage1 not clickable. Online shows the empty icon if
     * emptyData is true and the error icon otherwise, and leaves tvMessage1 clickable to start
     * singing.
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
            nestedScrollView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshing5(boolean refreshing) {
        if (recyclerView != null) {
            // The flag is the list's no-more state; the load-more footer is released.
            recyclerView.setNoMore(refreshing);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * The same constant page name feeds the play log and RecorderBridge. The hot tab returns the
     * same value, so the tabs differ only in the source tag passed to playRecordings.
     */
    private  String getLogPage(){
        return "song_detail:top";
    }
}
