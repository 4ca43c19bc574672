/*
 * Shows one saved recording, found by the id in the launching intent, and lets the user play it,
 * edit its description and cover, delete it, record the song again or publish it. Calling
 * setContentView in onCreate triggers onContentChanged, which binds the views, loads the record in
 * populateViews, starts a 50 ms progress loop on uiHandler and starts the lyric download. The seek
 * area, play toggle and title bar auto-hide through HIDE_CONTROLS and SHOW_CONTROLS messages,
 * which run two ValueAnimators; controlsShown and animating are the state they share. Publishing
 * saves the edits, builds a PublishRecordBean and shows CreateRecordFragment over the page.
 * PublishErrorEvent messages from CacheManager then either pass the result to that fragment or
 * remove it, and onRecordDone moves on to the edit-info screen.
 */
package com.lorrenia.quasato.publish;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.dialog.AlertDialogBuilder;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.base.BaseFragment3;
import com.lorrenia.framework.base.FragmentRegistry;
import com.lorrenia.framework.router.RecorderRouter;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.BitmapUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.recorderinterfacelib.CreateRecordFragment;
import com.lorrenia.recorderinterfacelib.bean.LogPublishReasonEntity;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.album.AlbumMode;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.recorder.LyricDownloader;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView;
import com.lorrenia.quasato.general.event.PublishErrorEvent;
import com.lorrenia.quasato.general.event.RecordingDeleteEvent;
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter;
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.player.PlayerHolder;
import com.lorrenia.quasato.player.event.PlaySection;
import com.lorrenia.quasato.player.MediaPlayerProxy;
import com.lorrenia.quasato.publish.log.PublishLogger;
import com.lorrenia.quasato.publish.upload.BackgroundService;
import com.lorrenia.quasato.view.VideoPlayView;
import com.lorrenia.quasato.sing.bean.SongBean;
import com.lorrenia.quasato.utils.MediaTypeUtils;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.quasato.view.animView.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 录音保存页
 */
public class SaveLocalPostActivity extends BaseActivity2 implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener,
        SeekBar.OnSeekBarChangeListener,
        FragmentRegistry,
        CreateRecordFragment.OnRecordDoneListener, LyricDownloader.LyricCallback {


    @BindView(R.id.ll_voice_total)
    EnhancedRelativeLayout mErlPlayArea;

    @BindView(R.id.pb_progress)
    ProgressBar mPbProgress;

    @BindView(R.id.atv_time)
    AppCompatTextView mAtvCurrentTime;

    @BindView(R.id.total_time)
    AppCompatTextView mAtvDurationTime;

    @BindView(R.id.sb_progress)
    SeekBar mSbProgress;

    @BindView(R.id.nlv_lyric)
    PlayLyricView mNlvLyric;

    @BindView(R.id.et_desc)
    EditText mAetDesc;
    @BindView(R.id.previewCover)
    AppCompatImageView mAivCover;
    @BindView(R.id.btn_post)
    AppCompatButton mAbtnPost;
    @BindView(R.id.btn_UploadMv)
    TextView mAbtnUploadMv;

    @BindView(R.id.save_TbtnPlay)
    ToggleButton mTbtnAudioPlay; //音频播放
    @BindView(R.id.curr_TbtnPlay)
    ToggleButton mTbtnVideoPlay; //视频播放

    @BindView(R.id.close_iv)
    ImageView mIvBack;

    @BindView(R.id.opration_iv)
    ImageView mIvOpration;

    @BindView(R.id.rl_preview_seekbar)
    RelativeLayout mRlSeekbar;

    @BindView(R.id.loading_view)
    LoadingView mLvLoading;
    @BindView(R.id.rl_title_bar)
    RelativeLayout mRLTitleBar;
    @BindView(R.id.btn_reRecord)
    AppCompatButton mAbtnReRecord;
    @BindView(R.id.rl_video_play_area)
    RelativeLayout mRlVideoPlayArea;
    @BindView(R.id.vpv_video_play)
    VideoPlayView mVpvVideo;
    @BindView(R.id.rl_audio_play_area)
    RelativeLayout mRlAudioPlayArea;
    @BindView(R.id.iv_audio_play_area_bg)
    ImageView mIvAudioPlayAreaBg;
    @BindView(R.id.aiv_audio_play_cover)
    AppCompatImageView mAivAudioPlayCover;
    @BindView(R.id.aiv_video_cover)
    AppCompatImageView mAivVideoCover;
    @BindView(R.id.iv_title)
    TextView mTvTitle;
    @BindView(R.id.v_play_area_shadow)
    View mVPlayAreaShadow;

    AppPreferences commonManager;


    /**
     * True while the seek area, play toggle and title bar are visible. It flips only when an
     * animator ends, and clickPreview reads it to choose between hiding and showing.
     */
    private boolean controlsShown = true;
    /**
     * Set when either animator starts and cleared when it ends. While it is set, hideControls and
     * showControls drop new requests, so a tap during a fade has no effect.
     */
    private boolean animating = false;

    private ValueAnimator seekBarInAnimator;
    private ValueAnimator seekBarOutAnimator;
    private FragmentManager fragmentManager;
    private long lastPosition = 0;
    /**
     * Holds whether the player was playing when a seek-bar drag began, so that onStopTrackingTouch
     * restarts playback only in that case.
     */
    private boolean wasPlayingBeforeSeek = false;
    /**
     * Loaded in populateViews from recordingId. It stays null when no recording has that id, and
     * most handlers then return early.
     */
    private MyRecordings recordBean;
    /**
     * Holds the path returned when the camera is opened from the cover dialog. The camera branch
     * of onActivityResult reads it to start cropping.
     */
    private String coverPath;
    /**
     * Starts at 0 and becomes 1 once a cropped local file is accepted as the cover. It is passed
     * to logPublish as the cover source.
     */
    private int coverSource = 0;
    /**
     * Read from the "key_recording_id" extra, which defaults to 0. clickPost refuses any value of
     * 0 or below.
     */
    private long recordingId;
    private AlertDialog playMenuDialog;
    private AlertDialog deleteConfirmDialog;
    /**
     * Built only in publishRecording. onPublishEvent ignores events while it is null, and
     * onRecordDone stores the received recording id in it.
     */
    private PublishRecordBean publishRecord;
    /**
     * Starts as the record's stored cover path and is replaced by the path of a cropped image.
     * Both saveRecordingEdits and the publish bean take it from here.
     */
    private String coverUrl;
    /**
     * Non-null only while CreateRecordFragment is shown or kept for reuse. handleBack forwards
     * back presses to it instead of finishing, and hidePreviewFragment clears it.
     */
    private BaseFragment3 previewFragment;
    /**
     * Keeps the last publish event received, so that onDestroy can report a failure if the last
     * event was not a success.
     */
    private PublishErrorEvent publishEvent;
    private LyricDownloader lyricDownloader;
    private long elapsedTime;
    /**
     * Points at the audio or the video toggle, whichever populateViews made visible. Pause,
     * resume, play updates and the fade animations all act through it; it is null before
     * populateViews or when no record was found.
     */
    ToggleButton currentPlayToggle;
    /**
     * Taken from PlayerHolder when the field is initialised, so this screen drives that shared
     * player instance.
     */
    private MediaPlayerProxy player = PlayerHolder.getPlayer();
    private Disposable playUpdateDisposable;
    /**
     * Collects the subscriptions and requests that onDestroy disposes together.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonManager = AppPreferences.getInstance();
        // Must be read before setContentView, because setContentView leads through
        // onContentChanged to populateViews, which looks the recording up by this id.
        recordingId = getIntent().getLongExtra("key_recording_id", 0);
        // Animators and the lyric downloader are created before setContentView, since
        // onContentChanged schedules HIDE_CONTROLS and calls downloadLyric.
        initAnimators();
        lyricDownloader = new LyricDownloader();
        // Calling setContentView triggers onContentChanged, so views are bound and filled here,
        // still inside onCreate.
        setContentView(R.layout.activity_savelocal_post);
        disposables = new CompositeDisposable();
        logVisit();
        subscribeEvents();
    }

    /**
     * PlaySection events are moved to the main thread before they touch the toggle. The
     * PlaySection subscription is kept both in its own field and in disposables. The publish-event
     * subscription goes through the base class's addDisposable.
     */
    private void subscribeEvents() {
        playUpdateDisposable = CacheManager.getInstance().observe(PlaySection.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    onPlayUpdate(event);
                });
        disposables.add(playUpdateDisposable);
        Disposable d = CacheManager.getInstance()
                .observe(PublishErrorEvent.class)
                .subscribe(this::onPublishEvent);
        addDisposable(d);
    }

    private void onPlayUpdate(PlaySection event) throws Exception {
        LogUtils.d("onPlayUpdateEvent");
        if (currentPlayToggle != null) {
            // Keeps the visible play toggle in step with whether the player is playing whenever a
            // PlaySection event arrives on the main thread.
            currentPlayToggle.setChecked(player.isPlaybackRunning());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Turns swipe-back off for this screen once creation has finished.
        com.quavarex.swipeback.SwipeManager.getInstance().setSwipeEnabled(this, false);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Views must be bound before populateViews reads them. fragmentManager must be set before
        // a publish shows the preview fragment.
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        populateViews();
        startProgressUpdates();
        downloadLyric();
    }

    private void downloadLyric() {
        if (recordBean != null && !lyricDownloader.isCurrentKey(recordBean.getSongId())) {//如果已经加载完毕了就不重复加载了
            // Any lyric load still running is cancelled before a new one keyed by the song id
            // starts. The result comes back through onLyricLoaded or onError.
            lyricDownloader.cancel();
            lyricDownloader.loadLyric(recordBean.getLyricUrl(), recordBean.getSongId(), this);
        }
    }

    private void populateViews() {
        // The loading view is hidden first, so it stays hidden even when the lookup below finds no
        // record and the method returns early.
        mLvLoading.hide();

        recordBean = RecordingRepository.getInstance().findRecordingById(recordingId);
        if (recordBean == null) {
            return;
        }
        String path = recordBean.getRecordingPath();
        // The recording is opened from its local file path as a file Uri. The player is muted
        // straight after opening.
        Uri uri = Uri.fromFile(new File(path));
        player.open(uri, true, false, java.util.Collections.emptyMap());
        player.setMuted(true);
        mTvTitle.setText(recordBean.getSongName());

        mAetDesc.setHint(getResources().getString(R.string.recording_publish_hint));
        String publishDes = recordBean.getPublishDes();
        // A stored description is filled in only when it is non-empty; otherwise the hint set
        // above shows.
        if (!TextUtils.isEmpty(publishDes)) {
            mAetDesc.setText(publishDes);
        }
        mSbProgress.setOnSeekBarChangeListener(this);
        // Fills the time labels once, but updateProgress returns early unless the player is
        // already playing.
        updateProgress();
        //初始化封面信息
        coverUrl = recordBean.getCoverPath();

        GlideSdk.with(this)
                .load(coverUrl)
                .transform(new RoundedCorners(DimenUtils.dpToPx(4.0F)))
                .into(mAivCover);

        // Only one play area and one toggle stay visible. currentPlayToggle is pointed at the
        // visible toggle so later code does not need to check the record type. The toggle starts
        // checked whatever the player's state is, and the next PlaySection event corrects it.
        if (recordBean.isAudio()) {
            mRlAudioPlayArea.setVisibility(View.VISIBLE);
            mRlVideoPlayArea.setVisibility(View.GONE);
            mTbtnAudioPlay.setVisibility(View.VISIBLE);
            mTbtnVideoPlay.setVisibility(View.GONE);
            // The same song image is loaded twice: once with a bordered round-corner transform for
            // the background and once with 14 dp corners for the cover.
            GlideSdk.with(this)
                    .load(recordBean.getSongImgUrl())
                    .transform(new RoundCornerBorderTransform(this, 50, 4))
                    .into(mIvAudioPlayAreaBg);
            GlideSdk.with(this)
                    .load(recordBean.getSongImgUrl())
                    .transform(new RoundedCorners(DimenUtils.dpToPx(14.0F)))
                    .into(mAivAudioPlayCover);

            mTbtnAudioPlay.setChecked(true);
            currentPlayToggle = mTbtnAudioPlay;
        } else {
            mRlAudioPlayArea.setVisibility(View.GONE);
            mRlVideoPlayArea.setVisibility(View.VISIBLE);
            mTbtnAudioPlay.setVisibility(View.GONE);
            mTbtnVideoPlay.setVisibility(View.VISIBLE);
            mTbtnVideoPlay.setChecked(true);
            currentPlayToggle = mTbtnVideoPlay;
        }
        // Controls auto-hide after 3 seconds when the player is playing; otherwise they start
        // hiding at once.
        if (player.isPlaybackRunning()) {
            uiHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 3000);
        } else {
            uiHandler.sendEmptyMessage(HIDE_CONTROLS);
        }
    }

    @OnClick(R.id.btn_reRecord)
    public void clickReRecord() {
        // Without a network connection the song details cannot be fetched, so the error dialog is
        // shown and nothing else changes.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNetworkError();
            return;
        }
        // Playback is paused and its toggle unchecked before the loading view starts.
        pausePlayback();
        mLvLoading.start();
        // On error the loading view is hidden and the network error dialog is shown; on a successful
        // fetch the song is relaunched for recording with this activity as listener.
        DisposableObserver<SongBean> subscriber = new DisposableObserver<SongBean>() {
            @Override
            public void onError(Throwable e) {
                mLvLoading.hide();
                showNetworkError();
            }

            @Override
            public void onComplete() {
                mLvLoading.hide();
            }

            @Override
            public void onNext(SongBean songBean) {
                logRecordAgain();
                // The record-again event is logged first, then the recorder is launched for the
                // fetched song with this activity passed as the listener.
                RecordingLauncher.launchSong(SaveLocalPostActivity.this, songBean, -1, SaveLocalPostActivity.this);
            }
        };

        // The request is sent only when a record exists. Adding the observer's disposable lets
        // onDestroy cancel a request that is still pending.
        if (recordBean != null) {
            QuasaToApplication.getAppComponent()
                    .getApiService()
                    .loadSongDetail(recordBean.getSongId(), subscriber);

            disposables.add(subscriber.disposeAll());
        }
    }

    @OnClick(R.id.btn_post)
    public void clickPost() {
        // Publishing needs a positive recording id and a loaded record; if either is missing the
        // tap is ignored.
        if (recordingId <= 0 || recordBean == null) return;
        publishRecording();
    }

    @OnClick(R.id.preview_video_layout)
    public void clickPreview() {
        // Any pending auto-hide is removed first, so a delayed hide cannot undo the state the tap
        // asks for.
        uiHandler.removeMessages(HIDE_CONTROLS);
        if (controlsShown) {
            uiHandler.sendEmptyMessage(HIDE_CONTROLS);
        } else {
            uiHandler.sendEmptyMessage(SHOW_CONTROLS);
        }
    }

    @OnClick(R.id.previewCover)
    public void clickCover() {
        changeCover();
    }

    @OnClick(R.id.btn_UploadMv)
    public void clickUploadMv() {
        // Opens the album picker in its default mode.
        RecorderRouter.jumpToAlbumActivity(this, AlbumMode.createDefault());
    }

    @OnClick(R.id.close_iv)
    public void clickBack() {
        handleBack();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // While the publish preview is shown, back goes to the fragment; otherwise the activity
        // finishes.
        if (previewFragment != null) {
            previewFragment.onBackPressed();
        } else {
            finish();
        }
    }

    @OnClick(R.id.opration_iv)
    public void clickOpration() {
        showDeleteMenu();
    }

    @OnClick(R.id.save_TbtnPlay)
    public void clickAudioPlay() {
        // When onClick runs, ToggleButton has already flipped its checked state, so isChecked is
        // the state the user asked for. This path calls the player directly and leaves the lyric
        // view state alone, unlike clickVideoPlay.
        uiHandler.removeMessages(HIDE_CONTROLS);
        if (mTbtnAudioPlay.isChecked()) {
            player.start();
            uiHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 3000);
        } else {
            player.pause();
        }
    }

    @OnClick(R.id.curr_TbtnPlay)
    public void clickVideoPlay() {
        uiHandler.removeMessages(HIDE_CONTROLS);
        if (mTbtnVideoPlay.isChecked()) {
            // Resume and pause also set the lyric view state and the toggle, and resume schedules
            // the auto-hide.
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    private void pausePlayback() {
        // Unchecking the toggle here keeps it in step when the pause comes from something other
        // than a toggle tap, such as record-again.
        player.pause();
        mNlvLyric.setState(2);
        if (currentPlayToggle != null) {
            currentPlayToggle.setChecked(false);
        }
    }

    private void resumePlayback() {
        player.start();
        mNlvLyric.setState(1);
        // The controls fade out 3 seconds after playback resumes.
        uiHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 3000);
        if (currentPlayToggle != null) {
            currentPlayToggle.setChecked(true);
        }
    }

    private void showDeleteMenu() {
        // The menu dialog is built once and reused on later taps.
        if (playMenuDialog == null) {
            String[] items = new String[]{
                    getString(R.string.dialog_delete),
                    getString(R.string.Cancel)
            };
            STBaseDialogView.Builder builder =
                    new STBaseDialogView.Builder(this)
                            .titleEnable(false)
                            .listAdapter(new ListItemAdapter(items, this))
                            .onItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // Item 0 is delete and opens the confirmation. Every item then
                                    // hides the menu with hide rather than dismiss, so the same
                                    // dialog can be shown again.
                                    if (position == 0) {
                                        showDeleteConfirm();
                                    }
                                    if (playMenuDialog != null && playMenuDialog.isShowing()) {
                                        playMenuDialog.hide();
                                    }
                                }
                            });
            playMenuDialog = DialogUtilsKt.createViewDialog(this, builder.build(), true);
        }
        // The dialog is shown only while the activity is still active.
        if (playMenuDialog != null && ActivityUtils.isActive(this)) {
            playMenuDialog.show();
        }
    }

    private void showDeleteConfirm() {
        // Built once and not cancelable by tapping outside or pressing back. Only its buttons
        // close it: cancel does nothing more, and delete calls deleteRecording.
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(ResourceUtils.getString3(R.string.confirm_delete_record_msg))
                    .setNegativeButton(ResourceUtils.getString3(R.string.dialog_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .setPositiveButton(ResourceUtils.getString3(R.string.dialog_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteRecording();
                        }
                    })
                    .create();
        }
        deleteConfirmDialog.show();
    }

    private void deleteRecording() {
        if (recordBean == null) {
            return;
        }
        // The player is stopped before the record is deleted; a failure while deleting is printed,
        // and the deleted event and finish are skipped.
        player.stop();
        try {
            RecordingRepository.getInstance().deleteRecordingById(recordingId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // After the row is deleted, a RecordingDeleteEvent carrying the id is emitted through
        // CacheManager, then the screen finishes.
        CacheManager.getInstance().emit(new RecordingDeleteEvent(recordingId));
        finish();
    }


    private void changeCover() {
        final String title = ResourceUtils.getString3(R.string.recording_publish_change_cover);
        // Each action in the cover dialog leads back through onActivityResult. The camera path is
        // kept in coverPath, and the gallery pick arrives in the result data.
        new AlertDialogBuilder(this,
                title, new AlertDialogBuilder.DialogActionListener() {
            @Override
            public void chooseFromAlbum() {

            }

            @Override
            public void takePhoto() {
                coverPath =
                        ImageUtils.openCamera(SaveLocalPostActivity.this);
            }

            @Override
            public void chooseFromLibrary() {
                ImageUtils.pickImageFromGallery(SaveLocalPostActivity.this);
            }

            @Override
            public void chooseBackAlbumCover() {

            }

            @Override
            public void chooseBackVideoFrame() {
            }
        });
    }

    private void publishRecording() {
        // Without a network connection the attempt is logged with an error reason and stopped
        // before any state changes.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNetworkError();
            logPublish("error:has no network!!!");
            return;
        }
        if (recordBean == null) {
            return;
        }
        //发布期间禁用按钮,防止重复点击
        mAbtnPost.setClickable(false);
        mAbtnReRecord.setClickable(false);
        // Logged as success when publishing starts, before any result event arrives.
        logPublish("success");
        // The description and cover are written to the stored record before the publish bean
        // copies the same values.
        saveRecordingEdits();
        publishRecord =
                new PublishRecordBean(-1l, "", coverUrl, mAetDesc.getText().toString(),
                        "public", recordBean.getSongId(), recordBean.getTypeName());
        publishRecord.songName = recordBean.getSongName();
        publishRecord.artist = recordBean.getSingerName();
        publishRecord.recordingDbId = recordBean.getId();
        publishRecord.startRecordingId = recordBean.getStartRecordingId();
        publishRecord.startRecordingUserAvatar = getCollabAvatar(recordBean.getExtras());
        // Duration is stored as formatted text rather than a number.
        publishRecord.duration = NativeLibLoader.formatDuration(recordBean.getRecordingDuration());
        publishRecord.score = recordBean.getScore();

        // The player is stopped before the publish flow starts and the preview covers the page.
        player.stop();

        RecorderRouter.startPublicAction(this, recordingId);
        showPreviewFragment();
    }

    /**
     * Parses the record's extras as JSON into SMParams with Gson and returns the collaborator
     * avatar. Null or empty extras return null. A parse failure is logged and also returns null.
     */
    private String getCollabAvatar(String sMParams) {
        if (!TextUtils.isEmpty(sMParams)) {
            try {
                SMParams smParams = Gsons.getGson().fromJson(sMParams, SMParams.class);
                return smParams.getCollaboratorUserAvatar();
            } catch (Exception e) {
                AppLog.error("getStartCollabUserAvator error", e);
            }
        }
        return null;
    }

    /**
     * Copies the current description text and coverUrl into the record and saves it through the
     * repository.
     */
    private void saveRecordingEdits() {
        if (recordBean != null) {
            recordBean.setPublishDes(mAetDesc.getText().toString());
            recordBean.setCoverPath(coverUrl);
            RecordingRepository.getInstance().saveRecording(recordBean);
        }
    }

    /**
     * Events that arrive before this activity has started a publish are only stored. A success
     * passes the result to the preview fragment. A failure removes the fragment and resumes
     * playback. The cast holds because previewFragment is only ever given a CreateRecordFragment.
     */
    public void onPublishEvent(PublishErrorEvent publishEvent) {
        this.publishEvent = publishEvent;
        if (publishRecord != null) {
            if (publishEvent.isSuccess()) {
                ((CreateRecordFragment) previewFragment).setComposeResult(publishEvent
                        .getResult(), publishEvent.isSuccess());
            } else {
                hidePreviewFragment();
            }
        }
    }

    /**
     * The fragment is created once, with this activity as its done listener, and reused. A
     * screenshot of the activity becomes its cover bitmap. It replaces the preview container with
     * alpha animations and is added to the back stack.
     */
    private void showPreviewFragment() {
        if (previewFragment == null) {
            previewFragment = new CreateRecordFragment();
            ((CreateRecordFragment) previewFragment).setListener(this);
        }
        Bitmap bitmap = BitmapUtils2.captureActivity(this);
        if (bitmap != null) {
            ((CreateRecordFragment) previewFragment).setCoverBitmap(bitmap);
        }
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_alpha_enter,
                        R.anim.fragment_alpha_exit, R.anim.fragment_alpha_enter,
                        R.anim.fragment_alpha_exit)
                .replace(R.id.rl_root_activity_preview, previewFragment, "CreateRecordFragment")
                .addToBackStack("CreateRecordFragment").commit();

    }

    private void hidePreviewFragment() {
        // The toggle is checked and playback resumed even when there is no fragment to remove.
        if (currentPlayToggle != null) {
            currentPlayToggle.setChecked(true);
        }
        resumePlayback();
        if (previewFragment == null) {
            return;
        }
        CreateRecordFragment previewFragment = (CreateRecordFragment) this.previewFragment;
        // The fragment is reset before it is removed. Clearing the field makes the next back press
        // finish the activity.
        previewFragment.reset();
        fragmentManager.beginTransaction().remove(this.previewFragment).commit();
        this.previewFragment = null;
        mAbtnReRecord.setClickable(true);
        mAbtnPost.setClickable(true);
    }

    private void showNetworkError() {
        // A new dialog is built on each call. Its only button dismisses it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(ResourceUtils.getString3(R.string.preview_dialog_network_error_text));
        builder.positiveText(ResourceUtils.getString3(R.string.ok));
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Message codes handled by uiHandler.
     */
    private static final int UPDATE_PROGRESS = 101;
    private static final int HIDE_CONTROLS = 102;
    private static final int SHOW_CONTROLS = 103;
    /**
     * Created at field initialisation, so it runs on the thread that builds the activity.
     * UPDATE_PROGRESS posts itself again every 50 ms, which keeps the loop going until onDestroy
     * clears all messages.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    updateProgress();
                    uiHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 50);
                    break;
                case HIDE_CONTROLS:
                    hideControls();
                    break;
                case SHOW_CONTROLS:
                    showControls();
                    break;
            }
        }
    };

    /**
     * Both animators share the same update and lifecycle listeners, which tell them apart by
     * identity.
     */
    private void initAnimators() {
        seekBarOutAnimator = (ValueAnimator) AnimatorInflater
                .loadAnimator(this, R.animator.preview_seek_bar_out);
        seekBarOutAnimator.addUpdateListener(this);
        seekBarOutAnimator.addListener(this);
        seekBarInAnimator = (ValueAnimator) AnimatorInflater
                .loadAnimator(this, R.animator.preview_seek_bar_in);
        seekBarInAnimator.addUpdateListener(this);
        seekBarInAnimator.addListener(this);
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The seek area, toggle and title bar take the animated value as alpha, and the thin
        // progress bar takes its complement. For example, a value of 0.25 gives those controls
        // 0.25 and the progress bar 0.75, so the two cross-fade.
        float animatedValue = (float) animation.getAnimatedValue();
        if (animation == seekBarOutAnimator) {
            if (mRlSeekbar != null) {
                mRlSeekbar.setAlpha(animatedValue);
            }
            if (mPbProgress != null) {
                mPbProgress.setAlpha(1 - animatedValue);
            }
            if (currentPlayToggle != null) {
                currentPlayToggle.setAlpha(animatedValue);
            }
            if (mRLTitleBar != null) {
                mRLTitleBar.setAlpha(animatedValue);
            }
        } else if (animation == seekBarInAnimator && !controlsShown) {
            if (mRlSeekbar != null) {
                mRlSeekbar.setAlpha(animatedValue);
            }
            if (null != mPbProgress) {
                mPbProgress.setAlpha(1 - animatedValue);
            }
            if (currentPlayToggle != null) {
                currentPlayToggle.setAlpha(animatedValue);
            }
            if (mRLTitleBar != null) {
                mRLTitleBar.setAlpha(animatedValue);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Nothing happens when the out-animator starts. When the in-animator starts, the seek area
        // is shown and the controls become clickable at once, so they can be tapped while they
        // fade in.
        if (animation == seekBarOutAnimator) {
        } else if (animation == seekBarInAnimator) {
            mRlSeekbar.setVisibility(View.VISIBLE);
            if (currentPlayToggle != null) {
                currentPlayToggle.setClickable(true);
            }
            mIvBack.setClickable(true);
            mIvOpration.setClickable(true);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mRlSeekbar == null) {
            return;
        }
        // The end handling is posted to the seek area's queue, so it runs after the current
        // callback has returned.
        mRlSeekbar.post(new Runnable() {
            @Override
            public void run() {
                if (animation == seekBarOutAnimator) {
                    // Hidden controls are also made unclickable, so taps on the invisible toggle,
                    // back and menu icons do nothing.
                    mRlSeekbar.setVisibility(View.GONE);
                    if (currentPlayToggle != null) {
                        currentPlayToggle.setClickable(false);
                    }
                    mIvBack.setClickable(false);
                    mIvOpration.setClickable(false);
                    controlsShown = false;
                    animating = false;
                } else if (animation == seekBarInAnimator) {
                    controlsShown = true;
                    animating = false;
                    // After the controls are shown, another auto-hide is scheduled only while the
                    // player is playing.
                    if (player.isPlaybackRunning()) {
                        uiHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 3000);
                    }
                }
            }
        });
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    protected void onDestroy() {
        // Stops playback and cancels animators, dialogs, the lyric load and all subscriptions
        // before the activity goes away.
        player.stop();
        if (seekBarOutAnimator != null) {
            seekBarOutAnimator.cancel();
        }
        if (seekBarInAnimator != null) {
            seekBarInAnimator.cancel();
        }
        if (playMenuDialog != null) {
            playMenuDialog.dismiss();
        }
        if (deleteConfirmDialog != null) {
            deleteConfirmDialog.dismiss();
        }
        if (lyricDownloader != null) {
            lyricDownloader.cancel();
        }
        if (playUpdateDisposable != null) {
            playUpdateDisposable.dispose();
        }
        disposables.dispose();

        // A failed final publish event is reported with its publish id, error code and message.
        if (publishEvent != null && !publishEvent.isSuccess()) {
            BackgroundService.reportPublishResultById(false, publishEvent.publishId,
                    new LogPublishReasonEntity(false, String.valueOf(publishEvent.errorCode),
                            publishEvent.errorMessage));
        }
        // Clearing every message ends the progress loop and keeps pending hide or show messages
        // from reaching destroyed views.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 203:
                // The crop result's image is shown in the cover view straight away. It becomes
                // coverUrl with coverSource 1 only if its path points to an existing file.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri uri = result.getUri();
                GlideSdk.with(this)
                        .load(uri)
                        .transform(new RoundedCorners(DimenUtils.dpToPx(2.0F)))
                        .into(mAivCover);

                String path = uri.getPath();
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    coverUrl = path;
                    coverSource = 1;//本地
                }
                break;
            case 2:
                // Starts cropping from the file whose path the camera action kept in coverPath.
                // The crop is square and at most 640 by 640; its result comes back to this method.
                if (!TextUtils.isEmpty(coverPath)) {
                    Uri tempFile = FileUtils.getFileUri(coverPath);

                    if (tempFile == null) {
                        return;
                    }
                    CropImage.activity(tempFile)
                            .setAspectRatio(1, 1)
                            .setMaxCropResultSize(640, 640)
                            .start(this);
                }
                break;
            case 1:
                //相册
                if (data == null) {
                    return;
                }
                Uri tempUri = data.getData();
                if (tempUri == null) {
                    return;
                }
                CropImage.activity(tempUri)
                        .setAspectRatio(1, 1)
                        .setMaxCropResultSize(640, 640)
                        .start(this);
                break;
        }
    }

    private void startProgressUpdates() {
        // Pending progress messages are removed before one is sent, so only one 50 ms loop ever
        // runs.
        uiHandler.removeMessages(UPDATE_PROGRESS);
        uiHandler.sendEmptyMessage(UPDATE_PROGRESS);
    }

    private void updateProgress() {
        if (recordBean == null) {
            return;
        }
        // Progress and lyric are refreshed only while the player is playing; otherwise the
        // views keep their last values, although the 50 ms loop keeps running.
        if (!player.isPlaybackRunning()) return;
        player.getDuration();
        // Position and duration are taken to be in the same unit. A position of 30000 with a
        // recording duration of 120000 gives 30000 * 100 / 120000 = 25 on both progress bars.
        long p = player.getProgressPosition();
        mAtvCurrentTime.setText(CommonUtils.formatDuration(p));
        // The total-time label comes from the record's stored duration, not from the player.
        mAtvDurationTime.setText(NativeLibLoader.formatDuration(recordBean
                .getRecordingDuration()));
        int dp = (int) (p * 100L / recordBean.getRecordingDuration());
        mSbProgress.setProgress(dp);
        mPbProgress.setProgress(dp);
        // For "hook" recordings the lyric is seeked to the position plus the hook start: position
        // 5000 with hook start 60000 seeks the lyric to 65000.
        if ("hook".equals(recordBean.getTypeName())) {
            seekLyric(p + recordBean.getHookStart());
        } else {
            seekLyric(p);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int process, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Whether the player is playing is captured before pausing, so that releasing the thumb
        // only restarts playback when it was playing at the start of the drag.
        wasPlayingBeforeSeek = player.isPlaybackRunning();
        // Playback is paused for the whole drag.
        player.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Below SDK 21, a progress of 100 is clamped to 99 so the seek lands just short of the
        // end.
        if (Build.VERSION.SDK_INT < 21 && progress >= 100) {
            progress = 99;
        }
        float percent = progress / 100f;
        // Maps bar progress to a player position: progress 40 with a duration of 200000 gives 0.4
        // * 200000 = 80000.
        long target = (long) (percent * player.getDuration());
        player.seekTo(target);
        if (wasPlayingBeforeSeek) {
            player.start();
        }
    }

    private void hideControls() {
        // A request that arrives while either animator is running is dropped.
        if (animating) {
            return;
        }
        // The animator is cancelled and then started again, so it always runs from its beginning.
        seekBarOutAnimator.cancel();
        seekBarOutAnimator.start();
        animating = true;
    }

    private void showControls() {
        if (animating) {
            return;
        }
        seekBarInAnimator.cancel();
        seekBarInAnimator.start();
        animating = true;
    }

    @Override
    public void onLyricLoaded(LyricInfo lyricInfo) {
        // The lyric is set, the shadow over the play area is shown and the lyric view is put in
        // its playing state.
        if (mNlvLyric != null) {
            mNlvLyric.setLyric(lyricInfo);
            mVPlayAreaShadow.setVisibility(View.VISIBLE);
            mNlvLyric.setState(1);
        }
    }

    @Override
    public void onError(int code, String message) {

    }

    /**
     * Feeds a playback position to the lyric view; updateProgress calls it on each tick while
     * playing.
     */
    public void seekLyric(long position) {
        mNlvLyric.onProgress(position);
    }

    @Override
    public void onDetached(BaseFragment3 fragment) {

    }


    protected boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Playback pauses when the screen leaves the foreground, but only when the player is
     * playing, and the toggle is unchecked to match.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Skipping this when the player is not playing leaves the toggle as it is.
        if (player.isPlaybackRunning()) {
            player.pause();
            if (currentPlayToggle != null) {
                currentPlayToggle.setChecked(false);
            }
        }
    }

    private void logPublish(String reason) {
        // Any logging failure is printed and swallowed, so it cannot break publishing. The
        // description flag is 1 when the text is non-empty and 0 otherwise, and elapsed time is
        // sent in seconds.
        try {
            if (recordBean == null) {
                return;
            }
            PublishLogger.logPublishDetails(getPageName(),
                    "publish", getSourceName(), recordBean.getSongId(),
                    recordBean.getTypeName(), recordBean.getVideoFilter(),
                    recordBean.getAudioEffect(), recordBean.getCameraType(), 1, coverSource, TextUtils
                            .isEmpty(mAetDesc.getText().toString()) ? 0 : 1,
                    CommonUtils.millisToSeconds(elapsedTime),
                    reason, recordBean.getBeauty());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logRecordAgain() {
        // Logs a record-again event with the record's song, type, duration and start and end
        // times. Nothing is logged when there is no record, and errors are printed and swallowed.
        try {
            if (recordBean == null) {
                return;
            }
            PublishLogger
                    .logSaveRecording(getPageName(),
                            "record_again", getSourceName(), recordBean
                                    .getSongId(), recordBean.getTypeName(), recordBean.getRecordingDuration(),
                            recordBean.getStartTime(), recordBean.getEndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logVisit() {
        try {
            // Called from onCreate, before the record is loaded, so it logs only the page, the
            // action and the source.
            PublishLogger.logPageEvent(getPageName(), "visit", getSourceName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by CreateRecordFragment, which gets this activity as its listener in
     * showPreviewFragment. It logs the audio effect, stores the received id in the publish bean,
     * opens the edit-info screen with that bean and finishes this activity.
     */
    @Override
    public void onRecordDone(String recordingId) {
        if (recordBean == null) {
            return;
        }
        PublishLogger.logChangeEffect(getSourceName(), recordBean.getSongId(),
                recordBean.getAudioEffect());
        publishRecord.recordingId = recordingId;
        RecorderRouter.jumpToEditRecordInfo(this, MediaTypeUtils.isLaunch(recordBean.getTypeName()),
                publishRecord);
        finish();
    }

    /**
     * This name is sent as the page in every PublishLogger call made here.
     */
    @Override
    public String getPageName() {
        return "recording_save";
    }
}
