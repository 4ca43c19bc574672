/*
 * Shows one playlist: a header with cover, title, listen count and song count above a list of its
 * recordings. The data comes either from PlayListDetailPresenter, which loads it by the
 * "playlistId" intent extra and calls back into showLoading, showRecordContainer or onError, or
 * from a bean waiting in PendingPlayListHolder when no id is given. Once data arrives,
 * setupAdapter binds the header, builds the adapter and may start playback. Event-bus
 * subscriptions keep the rows in step with playback, like and follow changes.
 */
package com.lorrenia.quasato.playlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.ProgressDialogHelper;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.RecordContainerBean;
import com.lorrenia.quasato.config.recording.LikeChangeEvent;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.event.PlayBundle;
import com.lorrenia.quasato.player.event.PlaySection;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.presenter.RecordContainerContract;
import com.lorrenia.quasato.user.model.FollowEvent;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.quasato.view.ErrorLoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PlayListDetailActivity extends BaseActivity2 implements RecordContainerContract.RecordContainerView {

    @BindView(R.id.back_iv)
    ImageView backIv;
    ErrorLoadingView errorLoadingView;
    XRecyclerView recyclerView;
    private PlayListDetailAdapter adapter;
    @BindView(R.id.play_list_cover_iv)
    ImageView playListCoverIv;

    @BindView(R.id.play_list_title_tv)
    TextView playListTitleTv;
    @BindView(R.id.play_list_listen_num_tv)
    TextView playListListenTv;
    @BindView(R.id.play_list_song_num_tv)
    TextView playListSongNumTv;
    /**
     * Set only when the intent carries a non-empty id; onError reuses it for retries.
     */
    private String playListId;
    /**
     * Null until the presenter delivers data or the pending holder yields a bean; the event
     * handlers below return early while it is null.
     */
    private RecordContainerBean recordContainer;
    private PlayListDetailPresenter presenter;

    /**
     * Created only in the id branch of onCreate, the only branch that creates a presenter to call
     * showLoading, onError or showRecordContainer.
     */
    private ProgressDialogHelper loadingDialog;

    @Override
    public void setPresenter(Object pres) {
        bindPresenter((RecordContainerContract.RecordContainerPresenter) pres);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list_detail);
        recyclerView = findViewById(R.id.play_list_recycler);
        errorLoadingView = findViewById(R.id.error_loading_view);


        // The list shows one fully loaded playlist, so neither pull-to-refresh nor paging is used.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        View listHeader = getLayoutInflater().inflate(R.layout.play_list_header, recyclerView, false);
        // Binds the @BindView fields against the header view rather than the activity layout,
        // because the back button, cover and text views live in the header.
        ButterKnife.bind(this, listHeader);
        recyclerView.addHeaderView(listHeader);

        playListId = getIntent().getStringExtra("playlistId");
        // With an id, data is fetched and setupAdapter runs later from showRecordContainer;
        // without one, the bean must already be waiting in the holder.
        if (!TextUtils.isEmpty(playListId)) {
            loadingDialog = new ProgressDialogHelper(this);

            presenter = new PlayListDetailPresenter();
            presenter.setView(this);

            presenter.loadPlayList(playListId);
        } else {
            recordContainer = PendingPlayListHolder.takePending();
            if (recordContainer == null) {
                // Nothing to show; returning here also skips bindEvents.
                finish();
                return;
            }
            setupAdapter();
        }


        bindEvents();


    }

    private void bindEvents() {

        // Like events are handled on whichever thread emits them, while the three subscriptions
        // below switch to the main thread first.
        addDisposable(CacheManager.getInstance().observe(LikeChangeEvent.class).subscribe(this::onLikeEvent));

        addDisposable(CacheManager.getInstance().observe(PlayBundle.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPlayStateChanged));
        addDisposable(CacheManager.getInstance().observe(PlaySection.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPlayListChanged));
        addDisposable(CacheManager.getInstance().observe(FollowEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onFollowEvent));

    }

    /**
     * Row appearance (pause icon, wave bar, arrow) depends on the player's current item and state,
     * so any playback change redraws every row; before data arrives there is no adapter to
     * refresh.
     */
    private void onPlayStateChanged(PlayBundle bundle) throws Exception {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void onPlayListChanged(PlaySection playQueueModel) throws Exception {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void onFollowEvent(FollowEvent followEvent) throws Exception {
        if (recordContainer == null || !recordContainer.isPlayList() || recordContainer.playlist == null)
            return;

        // Updates the follow state for followEvent.userID inside the loaded recording list; rows
        // are not redrawn here.
        Recordings.updateListFollow(followEvent.userID, recordContainer.playlist.recording_list, followEvent.isFollow);
    }

    /**
     * Shared by both data paths; the return value is always false.
     */
    private boolean setupAdapter() {
        bindHeader();
        adapter = new PlayListDetailAdapter(this, recordContainer != null ? recordContainer.playlist : null);
        recyclerView.setAdapter(adapter);

        autoPlay();

        return false;
    }

    /**
     * With no playlist the header keeps the layout's default views.
     */
    private void bindHeader() {
        if (recordContainer == null || recordContainer.playlist == null)
            return;


        playListTitleTv.setText(recordContainer.playlist.name);
        playListListenTv.setText(TextFormatter.formatCompactNumber(recordContainer.playlist.total_view));
        playListSongNumTv.setText(TextFormatter.formatCompactInt(recordContainer.playlist.recording_num));

        // The Glide request is tied to this activity, so it is skipped once the activity is
        // destroyed.
        if (!isActivityDestroyed()) {
            GlideSdk.with(this).load(recordContainer.playlist.cover_image).placeholder(R.color.play_list_background_color).into(playListCoverIv);
        }

    }

    // Starts the playlist from the first song unless the current item already belongs to it.
    private void autoPlay() {
        if (recordContainer == null || recordContainer.playlist == null || recordContainer.playlist.recording_list == null)
            return;

        // Set when any entry's recording id matches the player's current item; if the current item
        // is the third entry's recording, the scan stops there and playback is left alone.
        boolean fromThis = false;

        PlayerItem currentItem = PlayerFacade.getCurrentItem();
        if (currentItem != null) {
            for (Recordings r : recordContainer.playlist.recording_list) {
                if (r.recording != null && currentItem.isSameRecording(r.recording.getId())) {
                    fromThis = true;
                    break;
                }
            }
        }

        if (!fromThis) {

            // Uses the same queue source the adapter builds (playlist id, name, SERVER_PLAY_LIST)
            // and starts at index 0.
            PlayOptions playOptions = PlayOptions.create(recordContainer.playlist.playlist_id, recordContainer.playlist.name, PlayOptions.PlayType.SERVER_PLAY_LIST);
            PlayerFacade.playListNow(recordContainer.playlist.recording_list, 0, playOptions, "source_free_songs_list_detail");
        }

    }


    public void onLikeEvent(LikeChangeEvent likeChangeEvent) {
        // Events already marked done are ignored; otherwise target is the new liked state for
        // recordingId.
        if (likeChangeEvent.done)
            return;
        String recording = likeChangeEvent.recordingId;
        boolean liked = likeChangeEvent.target;

        if (recordContainer == null || !recordContainer.isPlayList() || recordContainer.playlist == null)
            return;

        // Changes the like flag inside the loaded list without refreshing the rows.
        Recordings.updateListLike(recording, recordContainer.playlist.recording_list, liked);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "playdetail";
    }

    @OnClick
    void onClick() {
        finish();
    }

    @Override
    public void showLoading() {
        // Hides any earlier error view before a retry shows the progress dialog.
        errorLoadingView.setVisibility(View.GONE);
        loadingDialog.show();
    }

    @Override
    public void onError() {
        loadingDialog.dismiss();

        errorLoadingView.setVisibility(View.VISIBLE);
        // Tapping the error view repeats the load with the same id, which goes through showLoading
        // again.
        errorLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadPlayList(playListId);
            }
        });
    }

    @Override
    public void showRecordContainer(RecordContainerBean recordContainerBean) {
        loadingDialog.dismiss();

        // A null result from the presenter is treated like a failed load.
        if (recordContainerBean != null) {
            this.recordContainer = recordContainerBean;
            setupAdapter();
        } else {
            onError();
        }
    }

    /**
     * Has no body; the presenter in use is the one onCreate creates itself.
     */
    public void bindPresenter(RecordContainerContract.RecordContainerPresenter recordContainerPresenter) {
    }
}
