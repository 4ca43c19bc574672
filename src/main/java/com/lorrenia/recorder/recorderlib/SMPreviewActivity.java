/*
 * Plays back a just-finished recording for review and lets the user tune effect, EQ, volume,
 * latency, microphone and voice-repair settings before saving, publishing, re-singing or
 * discarding it. onCreate reads its inputs from intent extras and the shared PerformanceCache,
 * hands them to the presenter, and then calls setContentView, which runs onContentChanged to bind
 * views and ask the presenter to prepare. The presenter reports back through the RecorderView
 * callbacks such as onPreviewPrepared, showCover, onPlaybackComplete and the save and compose
 * hooks. A weakly held Handler runs the timed UI work by message code: 1 ticks progress, 2 and 3
 * fade the controls in and out, 4 and 5 show and hide the guides, and 6 and 7 handle playback
 * completion and errors. The flags playing, resumed and surfaceReady decide when playback may
 * start across lifecycle, audio-focus, surface and toggle callbacks.
 */
package com.lorrenia.recorder.recorderlib;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.lorrenia.baserecord.util.RecordUtils;
import com.lorrenia.framework.base.BaseFragment3;
import com.lorrenia.framework.base.FragmentRegistry;
import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.MvpActivity;
import com.lorrenia.framework.network.NetworkMonitor;
import com.lorrenia.framework.router.RecorderRouter;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.BitmapUtils2;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.VolumeHelper;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.recorder.recorderlib.correction.RecordingPresenter;
import com.lorrenia.recorder.recorderlib.fragment.RepairBySentencesFragment;
import com.lorrenia.recorder.recorderlib.fragment.SaveLocalFragment;
import com.lorrenia.recorder.recorderlib.log.RecordEventReporter;
import com.lorrenia.recorder.recorderlib.ui.LatencyAutoProgressDialog;
import com.lorrenia.recorder.recorderlib.ui.RecordDialogs;
import com.lorrenia.recorder.recorderlib.ui.ReportFeedbackHelper;
import com.lorrenia.recorderinterfacelib.ComposeTask;
import com.lorrenia.recorderinterfacelib.CreateRecordFragment;
import com.lorrenia.recorderinterfacelib.DefaultComposeTask;
import com.lorrenia.recorderinterfacelib.bean.MicrophoneItemModel;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.parms.RecordVars;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.effect.AECustomParam;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.general.album.AlbumMode;
import com.lorrenia.quasato.general.bean.LatencyInfo;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.event.AudioFocusEvent;
import com.lorrenia.quasato.general.event.DraftRefreshEvent;
import com.lorrenia.quasato.general.event.RecordTryEvent;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.recorder.config.EqPresetManager;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.recorder.performance.PerformanceCache;
import com.lorrenia.quasato.general.recorder.ui.CustomEQEffectTrayView;
import com.lorrenia.quasato.general.recorder.ui.EqualizerListener;
import com.lorrenia.quasato.general.recorder.ui.MicrophoneChooseTrayView;
import com.lorrenia.quasato.general.recorder.ui.RecordModeTrayView;
import com.lorrenia.quasato.general.recorder.ui.SMControlTrayView;
import com.lorrenia.quasato.general.recorder.ui.VoiceRepairSelectorListener;
import com.lorrenia.quasato.general.recorder.ui.VoiceRepairTrayView;
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter;
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.user.LoginTips;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;
import com.lorrenia.quasato.utils.MediaTypeUtils;
import com.lorrenia.quasato.utils.NativeLibLoader;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 录音预览界面
 */
public class SMPreviewActivity extends MvpActivity implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener,
        SurfaceHolder.Callback,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        OnTabSelectListener,
        FragmentRegistry,
        RecorderView,
        SaveLocalFragment.SaveCallback,
        CreateRecordFragment.OnRecordDoneListener,
        MicrophoneChooseTrayView.SelectListener,
        SMControlTrayView.ControlTrayListener,
        VoiceRepairTrayView.RepairBySentencesClickListener,
        VoiceRepairSelectorListener {

    private final static String TAG = SMPreviewActivity.class.getSimpleName();

    /**
     * The BindView fields stay null until onContentChanged calls ButterKnife.bind, which happens
     * inside setContentView in onCreate. When onCreate takes the invalid-argument branch,
     * setContentView is never called and these fields keep their null values.
     */
    @BindView(R.id.img_preview_bg)
    ImageView mImgPreviewBg;
    @BindView(R.id.img_preview_fg)
    ImageView mImgPreviewFg;
    @BindView(R.id.lyt_video)
    RelativeLayout mLytVideo;
    @BindView(R.id.sfc_preview)
    SurfaceView mSfcPreview;
    @BindView(R.id.img_video)
    ImageView mImgVideo;
    @BindView(R.id.lyt_audio)
    FrameLayout mLytAudio;
    /**
     * Lyric view. startPlayback puts it in state 1 and pausePlayback in state 2, and message 1
     * feeds it the playback position plus the presenter's offset.
     */
    @BindView(R.id.nlv_preview)
    PlayLyricView mNlvPreview;
    /**
     * Full seek controls. The fade animators set its alpha to the animated value and set
     * mPgbProgress to one minus that value, so when one is fully shown the other is fully hidden.
     */
    @BindView(R.id.lyt_progress)
    RelativeLayout mLytProgress;
    @BindView(R.id.pgb_progress)
    ProgressBar mPgbProgress;
    @BindView(R.id.skb_progress)
    SeekBar mSkbProgress;
    @BindView(R.id.fl_score)
    FrameLayout mFlScore;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.txt_current)
    TextView mTxtCurrent;
    @BindView(R.id.txt_duration)
    TextView mTxtDuration;
    @BindView(R.id.txt_done)
    TextView mTxtDone;
    /**
     * Only one of the two toggles is made visible, depending on whether the media is video, and
     * that one is stored in currentToggle.
     */
    @BindView(R.id.tgl_preview_audio)
    ToggleButton mTglPreviewAudio;
    @BindView(R.id.tgl_preview_video)
    ToggleButton mTglPreviewVideo;
    @BindView(R.id.csm_control)
    SMControlTrayView mCsmControl;
    @BindView(R.id.imb_close)
    ImageView mImbClose;
    @BindView(R.id.imb_feedback)
    ImageView mImbFeedBack;
    /**
     * Clicks on this layout show or hide the playback controls through handler messages 2 and 3.
     */
    @BindView(R.id.lyt_preview)
    EnhancedRelativeLayout mLytPreview;
    @BindView(R.id.btn_resing)
    TextView mBtnResing;
    @BindView(R.id.btn_save)
    TextView mBtnSave;
    @BindView(R.id.btn_post)
    TextView mBtnPost;
    @BindView(R.id.btn_album)
    TextView mBtnAlbum;
    @BindView(R.id.tab_control)
    CommonTabLayout mTabControl;
    @BindView(R.id.custom_eq_view)
    CustomEQEffectTrayView mCustomEQEffectTrayView;
    @BindView(R.id.middle_line_view)
    View mMiddleLineView;
    /**
     * Guide overlays. Message 4 decides whether to show them, and message 5 or any touch-down
     * hides them.
     */
    @BindView(R.id.layout_guide_cover)
    View mLytGuideCover;
    @BindView(R.id.layout_guide_post)
    View mLytGuidePost;

    /**
     * Replaced each time showAutoLatencyProgress runs. onAutoLatencyProgress updates it only while
     * it is showing, and a result or the headset dialog dismisses it.
     */
    private LatencyAutoProgressDialog latencyDialog;

    private FragmentManager fragmentManager;

    /**
     * Both animators are loaded by loadAnimators with this activity as update and lifecycle
     * listener. The callbacks tell them apart by comparing object identity.
     */
    private ValueAnimator fadeOutAnimator, fadeInAnimator;

    private HeadsetPlugReceiver headsetReceiver;

    private GuideStore guideStore;

    /**
     * Holds the result of DeviceUtils2.hasNotch. When it is false, the window gets FLAG_FULLSCREEN
     * and applyStatusBar defers to the base class. When it is true, neither happens.
     */
    private boolean fullScreen = false;

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper. It holds
     * the activity only weakly.
     */
    private Handler messageHandler = new PreviewHandler(this);

    /**
     * Created lazily by showRepairPanel and reset to null by hideRepairPanel, so each opening
     * builds a fresh panel from the current presenter values.
     */
    private RepairBySentencesFragment repairPanel;

    /**
     * True only between onResume and onPause. onPreviewPrepared reads it to decide whether
     * preparation may start playback right away.
     */
    private boolean resumed = false;
    /**
     * Tracks whether the user wants playback. It starts true, so the first prepared preview plays
     * by itself. onCheckedChanged is the main writer, so any setChecked call that flips the toggle
     * also updates this flag.
     */
    private boolean playing = true;
    /**
     * controlsVisible records the state after the last finished fade. controlsAnimating blocks a
     * new fade until the running one ends.
     */
    private boolean controlsVisible = true;
    private boolean controlsAnimating = false;
    private AlertDialog exitDialog;
    private AlertDialog closeDialog;
    /**
     * True while no surface exists: surfaceCreated clears it and surfaceDestroyed sets it.
     * onResume restarts a video preview only when it is false.
     */
    private boolean surfaceReady = true;
    /**
     * Set the first time message 4 is handled. After that, no further guide check runs for this
     * activity instance, and touch-up stops re-arming it.
     */
    private boolean guideShown = false;
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    private boolean headsetPlugged = false;
    private boolean receiverRegistered = false;
    /**
     * These two flags record whether the user ever moved the custom reverb or room-size slider.
     * They are only reported in reportRecordEvent.
     */
    private boolean customReverbChanged = false;
    private boolean customRoomsizeChanged = false;
    /**
     * True when the stored EQ type was EQ_CUSTOM at start. The first EQ_CUSTOM change handled by
     * onEqTypeChanged then does not open the custom EQ panel, unless the type is customizable by
     * itself; after that the flag stays false.
     */
    private boolean customEqSelected = false;
    /**
     * Guards onMicrophoneDataLoaded so that the microphone tab is inserted at most once even if
     * the data loads repeatedly.
     */
    private boolean microphoneTabAdded = false;

    ToggleButton currentToggle;

    /**
     * Taken from the launch intent. It is handed back to SMRecordActivity on re-sing and included
     * in both analytics reports.
     */
    private String captureSource = null;
    /**
     * Set when audio focus is lost during playback. The next focus gain clears it, or leaves it
     * set if that gain returns early while the save fragment is visible.
     */
    private boolean pendingRestart = false;

    /**
     * Every getPresenter() result in this class is cast to RecorderController. That cast holds
     * because createRecorder declares RecorderController and returns a RecordingPresenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return createRecorder();
    }

    /**
     * The media bean and the optional standard pitch are passed through the PerformanceCache under
     * fixed keys rather than as extras. All other arguments travel as intent extras that onCreate
     * reads back under the same keys.
     */
    public static void start(Context context, SMMediaBean mediaBean, SMParams params, RecordVars vars,
            boolean assemble, String lyricInfo, SMNoteInfo standardPitch,
            MicrophoneItemModel selectedMicrophone, String captureSource) {
        Intent intent = new Intent(context.getApplicationContext(), SMPreviewActivity.class);
        PerformanceCache.getCache().put("container data", mediaBean);
        if (standardPitch != null) {
            PerformanceCache.getCache().put("standard_note_info", standardPitch);
        }
        intent.putExtra("record entry", params);
        intent.putExtra("record vars", vars);
        intent.putExtra("assembleMixEnable", assemble);
        intent.putExtra("lyric_info", lyricInfo);
        intent.putExtra("par_select_microphone", selectedMicrophone);
        intent.putExtra("capture_source", captureSource);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fullScreen is assigned before super.onCreate, so applyStatusBar reads the right value
        // even if the base class calls it during creation.
        fullScreen = DeviceUtils2.hasNotch(this);
        super.onCreate(savedInstanceState);
        if (!fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // GuideStore is built before the content view exists. Its constructor may count the user's
        // recordings and write the post-guide preference.
        guideStore = new GuideStore(this);

        Intent intent = getIntent();
        captureSource = intent.getStringExtra("capture_source");
        SMMediaBean recordingBean = (SMMediaBean) PerformanceCache.getCache().get("container data");
        SMParams params = (SMParams) intent.getSerializableExtra("record entry");
        RecordVars vars = (RecordVars) intent.getSerializableExtra("record vars");
        String lyricInfo = intent.getStringExtra("lyric_info");
        SMNoteInfo standardPitch = (SMNoteInfo) PerformanceCache.getCache().get("standard_note_info");
        // The preview needs all three inputs. If the bean exists but params or vars are missing,
        // the else branch sends the user back to recording; without a bean it simply finishes.
        if (params != null && vars != null && recordingBean != null) {
            MicrophoneItemModel selectedMic = intent.getParcelableExtra("par_select_microphone");
            // An unset microphone selection and one with an empty model both become null, so the
            // presenter only ever receives a real model name or nothing.
            String mic = selectedMic == null || TextUtils.isEmpty(selectedMic.model) ? null : selectedMic.model;
            ((RecorderController) getPresenter()).startWithBean(recordingBean, params, vars, lyricInfo, standardPitch, mic);
            loadAnimators();
            // setContentView triggers onContentChanged, which reads lyric info, media type,
            // duration and score from the presenter. startWithBean must therefore run before this
            // line.
            setContentView(R.layout.recorderlib_activity_preview);
            ((RecorderController) getPresenter()).resumeRecording();
            registerHeadsetReceiver();
            // RecordTryEvent results are routed to onRecordTry. The subscription is added to the
            // activity's disposables rather than to recordSubscription.
            addDisposable(CacheManager.getInstance().observe(RecordTryEvent.class).subscribe(this::onRecordTry));
            ScreenUtils.init();
            ScreenUtils.refresh();
            mCustomEQEffectTrayView.setDoneBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideCustomEq();
                }
            });
            // Turning the EQ on while the control tray reports it off switches both the panel
            // title and the tray selection to EQ_CUSTOM. Every enable change is then applied as
            // EQ_CUSTOM with the panel's raw parameters. Per-band changes are ignored here.
            mCustomEQEffectTrayView.setOnCustomEQParamsChangeListener(new EqualizerListener() {
                @Override
                public void onEqEnabledChanged(boolean enabled, float[] rawParams) {
                    if (enabled && !mCsmControl.isEqEnabled()) {
                        mCustomEQEffectTrayView.setTitle("EQ_CUSTOM");
                        mCsmControl.setSelectedEQType("EQ_CUSTOM");
                    }
                    ((RecorderController) getPresenter()).applyEqualizer(EffectType.EQ_CUSTOM, rawParams);
                }

                @Override
                public void onBandGainsChanged(int band, float[] rawParams) {
                }
            });
            // The flag is computed before setSelectedEQType runs, so an EQ_CUSTOM change reported
            // as a result of restoring the stored type does not pop up the custom EQ panel.
            customEqSelected = "EQ_CUSTOM".equals(RecordDataUtils.getInstance().getEQType());
            mCsmControl.setSelectedEQType(RecordDataUtils.getInstance().getEQType());
        } else {
            // Builds a diagnostic message that records which of the three inputs was null. It is
            // then reported to the event log and the crash log before leaving the screen.
            String message = "enter SMPreviewActivity with Invalid Argments! (mSMRecordEntry == null) = " +
                    (params == null) + ", (mSMRecordVars == null) = " + (vars == null) +
                    ", (recordingBean == null) = " + (recordingBean == null);
            RecordEventReporter.logInvalidArguments(getPageName(), message);
            BuglyLog.e(TAG, message);
            if (recordingBean != null) {
                returnToRecord();
            } else {
                finish();
            }
        }
    }

    /**
     * Called from every onResume and undone by disposeSubscription in onPause, so audio-focus
     * events are only handled while the activity is resumed.
     */
    private void subscribeRecordEvents() {
        recordSubscription = CacheManager.getInstance().observe(AudioFocusEvent.class).subscribe((AudioFocusEvent af) -> {
            this.onRecordEvent(af);
        });
    }

    private Disposable recordSubscription = null;

    /**
     * On a transient or permanent focus loss during playback, pausePlayback unchecks the toggle,
     * which also clears playing. pendingRestart remembers that playback was interrupted, and a
     * video preview gets its cover frame. On a later gain, only audio previews restart, and only
     * when the save fragment is not visible; in that case the early return keeps pendingRestart
     * set so the next gain tries again.
     */
    private void onRecordEvent(AudioFocusEvent event) throws Exception {
        if (event.focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || event.focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (playing) {
                pausePlayback();
                pendingRestart = true;
                if (((RecorderController) getPresenter()).isVideo()) {
                    showVideoFrame();
                }
                ((RecorderController) getPresenter()).onPreviewPaused();
            }
        } else if (event.focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (pendingRestart) {
                if (!((RecorderController) getPresenter()).isVideo()) {
                    BaseFragment3 pf = saveFragment;
                    if (pf != null && pf.isVisible()) {
                        return;
                    }
                    startPlayback();
                }
                pendingRestart = false;
            }
        }
    }

    /**
     * Both helpers null-check the panel because onBackPressed and onDestroy can run when the
     * content view was never set.
     */
    private void showCustomEq() {
        if (mCustomEQEffectTrayView != null) {
            mCustomEQEffectTrayView.setVisibility(View.VISIBLE);
        }
    }

    private void hideCustomEq() {
        if (mCustomEQEffectTrayView != null) {
            mCustomEQEffectTrayView.setVisibility(View.GONE);
        }
    }

    /**
     * Covers the video surface with mImgVideo, using the presenter's cover bitmap when one is
     * available. If there is none, the image keeps its previous contents. startPlayback fades this
     * image out again.
     */
    private void showVideoFrame() {
        mImgVideo.setVisibility(View.VISIBLE);
        Bitmap bitmap = ((RecorderController) getPresenter()).getCoverBitmap();
        if (bitmap != null) {
            mImgVideo.setImageBitmap(bitmap);
        }
    }

    private void disposeSubscription() {
        if (recordSubscription != null) {
            recordSubscription.dispose();
        }
    }

    /**
     * The tray opens on voice repair when auto-correct is on, otherwise on effects. This matches
     * the tab that onContentChanged selects. The latency, effect and volume controls are then
     * seeded from the presenter's current values before the listeners are attached.
     */
    private void setupControlTray() {
        mCsmControl.setViewLocation(1);
        if (((RecorderController) getPresenter()).isAutoCorrect()) {
            mCsmControl.showVoiceRepairTray();
        } else {
            mCsmControl.showEffectTray();
        }

        mCsmControl.setControlTrayListener(this);
        mCsmControl.setCurrentLatencyAdjust(((RecorderController) getPresenter()).getLatencyMs());
        mCsmControl.setCurrentEffect(((RecorderController) getPresenter()).getAudioEngine());
        mCsmControl.setCurrentMusicVolume(((RecorderController) getPresenter()).getMusicVolume());
        mCsmControl.setCurrentVoiceVolume(((RecorderController) getPresenter()).getVoiceVolume());
        mCsmControl.setVoiceRepairSelectorListener(this);
        mCsmControl.setOnRepairBySentencesClickListener(this);
        mCsmControl.setMicrophoneSelectListener(this);
    }

    /**
     * Runs during setContentView. It binds views, configures the audio or video layout, builds the
     * tabs and seek bars, and finally asks the presenter to load the cover, which arrives later
     * through showCover.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        mImbClose.setOnClickListener(this);
        mLytPreview.setOnClickListener(this);
        mBtnResing.setOnClickListener(this);
        mImbFeedBack.setOnClickListener(this);

        // Without lyric info the view is made INVISIBLE rather than GONE, so the layout keeps the
        // same space either way.
        if (((RecorderController) getPresenter()).getLyricInfo() != null) {
            mNlvPreview.setVisibility(View.VISIBLE);
            mNlvPreview.setLyric(((RecorderController) getPresenter()).getLyricInfo());
        } else {
            mNlvPreview.setVisibility(View.INVISIBLE);
        }
        mNlvPreview.reset();
        mNlvPreview.setState(1);
        ((RecorderController) getPresenter()).prepare();

        // For video, this activity is registered as surface callback and the holder is given to
        // the presenter. Which toggle becomes currentToggle follows the same branch, and every
        // later toggle call goes through currentToggle.
        if (((RecorderController) getPresenter()).isVideo()) {
            mLytVideo.setVisibility(View.VISIBLE);
            mSfcPreview.getHolder().addCallback(this);
            mLytAudio.setVisibility(View.GONE);
            ((RecorderController) getPresenter()).setPreviewDisplay(mSfcPreview.getHolder());
            mTglPreviewVideo.setVisibility(View.VISIBLE);
            mTglPreviewAudio.setVisibility(View.GONE);
            currentToggle = mTglPreviewVideo;
        } else {
            mLytVideo.setVisibility(View.GONE);
            mLytAudio.setVisibility(View.VISIBLE);
            mTglPreviewVideo.setVisibility(View.GONE);
            mTglPreviewAudio.setVisibility(View.VISIBLE);
            currentToggle = mTglPreviewAudio;
        }

        currentToggle.setOnClickListener(this);
        currentToggle.setOnCheckedChangeListener(this);

        mBtnAlbum.setOnClickListener(this);
        mTabControl.setOnTabSelectListener(this);
        // The repair tab is added only when auto-correct is on, and selected records its index in
        // the resource array. That index also matches its place in tabItems, because the repair
        // entry is the only one that can be skipped. For example, with an array of [effect, eq,
        // repair, volume] and auto-correct on, selected is 2 and tabItems[2] is the repair tab.
        // Each entry is wrapped in com.flyco.tablayout.do_.f.
        final String[] tabStr = getResources().getStringArray(R.array.recorderlib_preview_tray_tabs);
        int selected = 0;
        int i = 0;
        for (String tab : tabStr) {
            if (ResourceUtils.getString3(R.string.recorderlib_preview_tray_repair).equals(tab)) {
                if (((RecorderController) getPresenter()).isAutoCorrect()) {
                    tabItems.add(new com.flyco.tablayout.do_.f(tab));
                    selected = i;
                }
            } else {
                tabItems.add(new com.flyco.tablayout.do_.f(tab));
            }
            i++;
        }

        mTabControl.setTabData(tabItems);
        if (((RecorderController) getPresenter()).isAutoCorrect()) {
            mTabControl.setCurrentTab(selected);
        } else {
            mTabControl.setCurrentTab(0);
        }

        setupControlTray();
        // Clears any click handler on mTxtDone.
        mTxtDone.setOnClickListener(null);
        mSkbProgress.setOnSeekBarChangeListener(this);
        // Both bars use the duration in milliseconds as their maximum. Progress values are
        // therefore the millisecond positions passed to seekToTime and read from
        // getCurrentPosition; a 3-minute track gives a maximum of 180000.
        mSkbProgress.setMax((int) ((RecorderController) getPresenter()).getDurationMs());
        mSkbProgress.invalidate();
        mPgbProgress.setMax((int) ((RecorderController) getPresenter()).getDurationMs());
        mPgbProgress.setEnabled(false);
        mPgbProgress.invalidate();
        // A score of zero or below is shown as 0.
        if (((RecorderController) getPresenter()).isScoreEnabled()) {
            mFlScore.setVisibility(View.VISIBLE);
            mTvScore.setText(getString(R.string.recorderlib_recording_score, String.valueOf(((RecorderController) getPresenter()).getScore() > 0 ? ((RecorderController) getPresenter()).getScore() : 0)));
        } else {
            mFlScore.setVisibility(View.GONE);
        }

        mBtnSave.setOnClickListener(this);
        mBtnPost.setOnClickListener(this);

        ((RecorderController) getPresenter()).loadCover();
    }

    /**
     * Loads the same cover URI twice: once with RoundCornerBorderTransform for the background
     * image, and once with 7 dp rounded corners for the foreground image. Both show the
     * placeholder until the image arrives.
     */
    @Override
    public void showCover(String coverUrl) {
        GlideSdk.with(this).load(Uri.parse(coverUrl))
                .placeholder(R.drawable.song_place_holder)
                .transform(new RoundCornerBorderTransform(this, 50, 4))
                .into(mImgPreviewBg);
        GlideSdk.with(this).load(Uri.parse(coverUrl))
                .placeholder(R.drawable.song_place_holder)
                .transform(new RoundedCorners(DimenUtils.dpToPx(7f)))
                .into(mImgPreviewFg);
    }

    /**
     * The feedback button is hidden when there is no network connection. Message 4, the guide
     * check, is armed 3 s after each start.
     */
    @Override
    public void onStart() {
        super.onStart();
        mImbFeedBack.setVisibility(NetworkMonitor.INSTANCE.isConnected() ? View.VISIBLE : View.INVISIBLE);
        messageHandler.sendEmptyMessageDelayed(4, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        subscribeRecordEvents();
        // If preview preparation has not finished, onPreviewPrepared starts playback later using
        // the resumed and playing flags, which are already set at this point.
        if (!((RecorderController) getPresenter()).isRecordReady()) {
            return;
        }

        // A visible save fragment means the save flow owns the screen, so playback is not resumed
        // behind it.
        BaseFragment3 pf = saveFragment;
        if (pf != null && pf.isVisible()) {
            return;
        }
        // Audio previews resume directly. Video previews resume only while a surface exists;
        // otherwise preparation and the surface callbacks take over.
        if (playing) {
            if (!((RecorderController) getPresenter()).isVideo()) {
                startPlayback();
            } else {
                if (!surfaceReady) {
                    startPlayback();
                }
            }
        }
    }

    /**
     * pausePlayback unchecks the toggle, and onCheckedChanged then sets playing to false. Saving
     * and restoring playing keeps the user's intent, so onResume or onPreviewPrepared can resume
     * playback.
     */
    @Override
    protected void onPause() {
        if (((RecorderController) getPresenter()).isRecordReady()) {
            boolean wasPlaying = playing;
            pausePlayback();
            playing = wasPlaying;
            if (((RecorderController) getPresenter()).isVideo()) {
                showVideoFrame();
            }
            ((RecorderController) getPresenter()).onPreviewPaused();
        }
        // Focus events are dropped while paused. resumed is cleared before super.onPause.
        disposeSubscription();
        resumed = false;
        super.onPause();
    }

    /**
     * Dismisses dialogs and cancels animators before the window goes away. A stored record-try
     * result that failed is reported at this point. The headset receiver exists only when onCreate
     * took the valid branch, hence the null check.
     */
    @Override
    protected void onDestroy() {
        hideCustomEq();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }

        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }

        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.dismiss();
        }
        if (recordTryResult != null) {
            if (!recordTryResult.isSuccess()) {
                RecorderRouter.reportRecordTry(false, recordTryResult.source, recordTryResult.songId, recordTryResult.recordingId);
            }
        }
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void initContent() {

    }

    /**
     * Public factory behind createPresenter. Its declared RecorderController return type is what
     * every cast of getPresenter() relies on.
     */
    public RecorderController createRecorder() {
        return new RecordingPresenter();
    }

    /**
     * Back is handled in priority order: an open custom EQ panel closes first, then an attached
     * save fragment, then an attached repair panel. After that the fragments' own back handling
     * gets a turn, then the back stack is popped, and only with an empty stack does the close
     * dialog appear.
     */
    @Override
    public void onBackPressed() {
        if (mCustomEQEffectTrayView != null && mCustomEQEffectTrayView.isShown()) {
            mCustomEQEffectTrayView.setVisibility(View.GONE);
        } else if (saveFragment != null && saveFragment instanceof SaveLocalFragment && getSupportFragmentManager().findFragmentByTag("SaveLocalFragment") != null) {
            saveFragment.onBackPressed();
        } else if (repairPanel != null && getSupportFragmentManager().findFragmentByTag(RepairBySentencesFragment.class.getSimpleName()) != null) {
            repairPanel.onBackPressed();
        } else if (saveFragment == null || !saveFragment.onBackPressed()) {
            if (repairPanel == null || !repairPanel.onBackPressed()) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    showCloseDialog();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    /**
     * Status-bar styling from the base class is skipped on notched devices, matching the skipped
     * FLAG_FULLSCREEN in onCreate.
     */
    @Override
    public void applyStatusBar() {
        if (!fullScreen) {
            super.applyStatusBar();
        }
    }

    /**
     * Any touch-down hides both guides at once and cancels a pending guide check (4) and a pending
     * guide hide (5). Touch-up re-arms the guide check for 3 s later until a check has run. The
     * event is always passed on to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideGuideCover(false);
                hideGuidePost(false);
                messageHandler.removeMessages(4);
                messageHandler.removeMessages(5);
                break;
            case MotionEvent.ACTION_UP:
                if (!guideShown) {
                    messageHandler.sendEmptyMessageDelayed(4, 3000);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The loaded animator resources must be value animators for these casts to succeed. The same
     * activity listens to both, and the callbacks compare identity to tell fade-out from fade-in.
     */
    private void loadAnimators() {
        fadeOutAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(this, R.animator.preview_seek_bar_out);
        fadeOutAnimator.addUpdateListener(this);
        fadeOutAnimator.addListener(this);
        fadeInAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(this, R.animator.preview_seek_bar_in);
        fadeInAnimator.addUpdateListener(this);
        fadeInAnimator.addListener(this);
    }

    /**
     * Releases presenter resources before finishing, then lets the router open the main screen if
     * it decides that is needed.
     */
    public void exitPreview() {
        ((RecorderController) getPresenter()).releaseResources();
        finish();
        RecorderRouter.jumpToMainActivityIfNecessary(this);
    }

    /**
     * Playback starts only when the user wants it and the activity is resumed. Otherwise the
     * preview is left paused.
     */
    @Override
    public void onPreviewPrepared(int width, int height) {
        if (playing && resumed) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * Surface creation and destruction only flip surfaceReady. The surface holder itself was
     * handed to the presenter in onContentChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = true;
    }

    /**
     * Tabs are matched by their displayed title against string resources, so the order of tabs
     * does not matter. A position past the end, an empty title or an unknown title changes
     * nothing.
     */
    @Override
    public void onTabSelect(int position) {
        String title = position >= tabItems.size() ? null : tabItems.get(position).getTabTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (ResourceUtils.getString3(R.string.recorderlib_preview_tray_effect).equals(title)) {
            mCsmControl.showEffectTray();
        } else if (ResourceUtils.getString3(R.string.recorderlib_preview_tray_eq).equals(title)) {
            mCsmControl.showEqTray();
        } else if (ResourceUtils.getString3(R.string.recorderlib_preview_tray_repair).equals(title)) {
            mCsmControl.showVoiceRepairTray();
        } else if (ResourceUtils.getString3(R.string.recorderlib_preview_tray_volume).equals(title)) {
            mCsmControl.showVolumeTray();
        } else if (ResourceUtils.getString3(R.string.recorderlib_preview_tray_microphone).equals(title)) {
            mCsmControl.showMicrophoneTray();
        } else if (ResourceUtils.getString3(R.string.recorderlib_preview_tray_latency).equals(title)) {
            mCsmControl.showLatencyTray();
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * When the fade-in starts, the layout is made visible and the toggle clickable before the
     * alpha rises. A fade-out start changes nothing here.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        if (animation != fadeOutAnimator && animation == fadeInAnimator) {
            mLytProgress.setVisibility(View.VISIBLE);
            currentToggle.setClickable(true);
        }
    }

    /**
     * The state changes are posted to run after the animator finishes dispatching. A finished
     * fade-out hides the layout, disables the toggle and marks the controls hidden. A finished
     * fade-in marks them visible and, while playing, schedules an auto-hide 3 s later. Both
     * branches clear controlsAnimating, which releases the guard in fadeInControls and
     * fadeOutControls.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        if (mLytProgress != null) {
            mLytProgress.post(new Runnable() {
                @Override
                public void run() {
                    if (animation == fadeOutAnimator) {
                        mLytProgress.setVisibility(View.GONE);
                        currentToggle.setClickable(false);
                        controlsVisible = false;
                        controlsAnimating = false;
                    } else if (animation == fadeInAnimator) {
                        controlsVisible = true;
                        controlsAnimating = false;
                        if (playing) {
                            messageHandler.sendEmptyMessageDelayed(3, 3000);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * The animated value sets the alpha of the full controls and the toggle, and the thin progress
     * bar gets one minus that value. At 0.25, for example, the controls are at 0.25 and the bar at
     * 0.75. Fade-in frames are ignored once controlsVisible is true.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        if (animation == fadeOutAnimator) {
            mLytProgress.setAlpha(value);
            mPgbProgress.setAlpha(1f - value);
            currentToggle.setAlpha(value);
        } else if (animation == fadeInAnimator && !controlsVisible) {
            mLytProgress.setAlpha(value);
            mPgbProgress.setAlpha(1f - value);
            currentToggle.setAlpha(value);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imb_close) {
            onBackPressed();
        } else if (i == R.id.imb_feedback) {
            // The song id falls back to an empty string when the presenter has no media bean.
            ReportFeedbackHelper reportFeedbackHelper = new ReportFeedbackHelper(this, UserManager.instance.getCurrentUserId(), ((RecorderController) getPresenter()).getMediaBean() == null ? "" : ((RecorderController) getPresenter()).getMediaBean().getSongId());
            reportFeedbackHelper.setCallback(new ReportFeedbackHelper.ReportCallback() {
                @Override
                public void onSubmitStarted(boolean reason) {

                }

                @Override
                public void onSubmitted(boolean success) {

                }

                // Choosing the other-reason option logs a distortion event, shows the distortion
                // dialog and pauses playback. Confirming opens SMDistortionToolActivity with
                // request code 10002. Nothing happens if the activity is already destroyed or
                // finishing.
                @Override
                public void onOtherReasonChecked() {
                    if (isDestroyedOrFinishing()) return;
                    RecordEventReporter.logDistortionEvent("preview", ((RecorderController) getPresenter()).getMediaBean() == null ? "" : ((RecorderController) getPresenter()).getMediaBean().getSongId());
                    RecordDialogs.showVoiceDistortionDialog(SMPreviewActivity.this, (dialog, which) -> submit(dialog, which), null, null);
                    pausePlayback();
                }

                private void submit(MaterialDialog dialog, DialogAction which) {
                    SMDistortionToolActivity.start(SMPreviewActivity.this, ((RecorderController) getPresenter()).getMediaBean(), 10002);
                }
            });
            reportFeedbackHelper.show();
        } else if (i == R.id.lyt_preview) {
            // A pending auto-hide is cancelled first. Then the tap hides the controls when they
            // are visible or shows them when they are not, and closes the custom EQ panel if it is
            // open.
            messageHandler.removeMessages(3);
            if (controlsVisible) {
                messageHandler.sendEmptyMessage(3);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
            if (mCustomEQEffectTrayView != null && mCustomEQEffectTrayView.isShown()) {
                hideCustomEq();
            }
        } else if (i == R.id.btn_album) {
            openAlbum();
        } else if (i == R.id.btn_save) {
            // Saving and posting both go through the login check before reaching the presenter.
            requireLoginAndSubmit("save");
        } else if (i == R.id.btn_resing) {
            RecordEventReporter.logPreviewEvent(getEventSource(), "restart_btn");
            returnToRecord();
        } else if (i == R.id.btn_post) {
            requireLoginAndSubmit("public");
            // Long.MAX_VALUE as the post-guide time makes shouldShowGuidePost false from then on,
            // so the post guide never appears again.
            guideStore.setLastGuidePostTime(Long.MAX_VALUE);
        }
    }

    /**
     * submitIfLoggedIn runs only after the login flow emits, and it submits only when the user is
     * logged in. The subscription is tied to the activity's disposables.
     */
    private void requireLoginAndSubmit(String action) {
        addDisposable(new RxLoginHelper(this)
                .requestLogin(false, LoginTips.loginTipPostCover)
                .subscribe((Boolean logged) -> submitIfLoggedIn(action, logged)));
    }

    private void submitIfLoggedIn(String action, Boolean logged) throws Exception {
        if (logged) {
            ((RecorderController) getPresenter()).submit(action, SMPreviewActivity.this);
        }
    }

    /**
     * Follows the same login-gated pattern as requireLoginAndSubmit, but uses the default login
     * tip and opens the album in its default mode.
     */
    private void openAlbum() {
        addDisposable(new RxLoginHelper(this)
                .requestLogin(false, LoginTips.loginTipsDefault)
                .subscribe((Boolean logged) -> pickFromAlbum(logged)));
    }

    private void pickFromAlbum(Boolean loggedIn) throws Exception {
        if (loggedIn) {
            RecorderRouter.jumpToAlbumActivity(SMPreviewActivity.this, AlbumMode.createDefault());
        }
    }

    /**
     * Only the distortion tool's result is handled. Request 10002 with result 10001 sends the user
     * back to re-record.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.warn(TAG, "onActivityResult()--->requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (10002 == requestCode && 10001 == resultCode) {
            returnToRecord();
        }
    }

    /**
     * The single place where a toggle change becomes playback. Checking it starts playback and
     * schedules an auto-hide after 3 s; unchecking pauses. Both cases cancel any pending hide
     * first and then store the new state in playing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        messageHandler.removeMessages(3);
        if (isChecked) {
            startPlayback();
            messageHandler.sendEmptyMessageDelayed(3, 3000);
        } else {
            pausePlayback();
        }
        playing = isChecked;
    }

    /**
     * Stops the 100 ms progress tick so it does not move the thumb while it is being dragged. A
     * pending auto-hide is also cancelled.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(3);
    }

    /**
     * Runs for every progress change, including the 100 ms ticks. The labels are therefore
     * refreshed during playback as well as during dragging.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mTxtCurrent.setText(NativeLibLoader.formatTime(progress));
        mTxtDuration.setText(NativeLibLoader.formatTime(seekBar.getMax()));
    }

    /**
     * Seeks the presenter to the thumb position in milliseconds and mirrors it on the thin bar.
     * While playing, the tick restarts after 100 ms. Auto-hide is scheduled only when more than 3
     * s remain: with a duration of 180000 and a seek to 178500, only 1500 ms remain, so the
     * controls stay visible.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        mPgbProgress.setProgress(progress);
        Log.i(TAG, TAG + " onStopTrackingTouch seek:" + progress);
        long position = progress;
        ((RecorderController) getPresenter()).seekToTime((int) position);
        if (playing) {
            messageHandler.sendEmptyMessageDelayed(1, 100);
            if (((RecorderController) getPresenter()).getDurationMs() - position > 3000L) {
                messageHandler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    }

    /**
     * Ignored until the recording is ready. The custom effect opens its tray and applies the
     * tray's reverb and room-size values scaled from percent, so 60 becomes 0.6. Any other effect
     * is applied directly.
     */
    @Override
    public void onEffectChanged(EffectType effectType) {
        if (!((RecorderController) getPresenter()).isRecordReady()) {
            return;
        }
        if (effectType == EffectType.CUSTOM && mCsmControl.isCustomEffectSelected()) {
            // custom effect should set parameter
            mCsmControl.showCustomEffectTray();
            ((RecorderController) getPresenter()).applyVolumeFade(effectType, mCsmControl.getCurrentCustomReverb() / 100f, mCsmControl.getCurrentCustomRoomsize() / 100f);
        } else {
            ((RecorderController) getPresenter()).setAudioSource(effectType);
        }
    }

    /**
     * EQ_NONE is applied as EQ_NONE. Every other type is applied as EQ_CUSTOM using that preset's
     * parameters. Because && binds tighter than ||, the custom panel opens for a customizable
     * type, or for EQ_CUSTOM only when customEqSelected is false. The flag is cleared afterwards
     * either way.
     */
    @Override
    public void onEqTypeChanged(String type) {
        if (!((RecorderController) getPresenter()).isRecordReady()) {
            return;
        }
        if ("EQ_NONE".equals(type)) {
            ((RecorderController) getPresenter()).applyEqualizer(EffectType.EQ_NONE, EqPresetManager.getInstance().getParams(type));
        } else {
            if ("EQ_CUSTOM".equals(type) && !customEqSelected || mCsmControl.isCustomizableEQ(type)) {
                showCustomEq();
                mCustomEQEffectTrayView.setTitle(type);
                mCustomEQEffectTrayView.applyPreset(type);
            }
            customEqSelected = false;
            ((RecorderController) getPresenter()).applyEqualizer(EffectType.EQ_CUSTOM, EqPresetManager.getInstance().getParams(type));
        }
    }

    /**
     * Adjust type 0 changes reverb and type 1 changes room size. Only that one value is passed, as
     * a fraction (35 becomes 0.35), and the other is passed as null. The matching changed flag is
     * recorded for analytics.
     */
    @Override
    public void onReverbChanged(int adjustType, int progress) {
        LogUtils.warn(TAG, "onCustomEffectParamChange()--->>>type = " + adjustType + ", progress = " + progress);
        if (!((RecorderController) getPresenter()).isRecordReady()) {
            return;
        }
        Float reverb = null;
        Float roomsize = null;

        if (adjustType == 0) {
            customReverbChanged = true;
            reverb = progress / 100f;
        } else if (adjustType == 1) {
            customRoomsizeChanged = true;
            roomsize = progress / 100f;
        }
        ((RecorderController) getPresenter()).applyVolumeFade(EffectType.CUSTOM, reverb, roomsize);
    }

    /**
     * The new value is persisted before it is applied. Level 1 is the music track and level 2 is
     * the voice track; other levels are only saved.
     */
    @Override
    public void onVolumeChanged(int level, int volume) {
        AppLog.debug("onVolumeChange:" + level + "<--->" + volume);
        RecordDataUtils.getInstance().saveVolume(level, volume);
        if (level == 1) {
            ((RecorderController) getPresenter()).setMusicVolume(volume);
        } else if (level == 2) {
            ((RecorderController) getPresenter()).setVoiceVolume(volume);
        }
    }

    @Override
    public void onLatencyTestStart() {
        ((RecorderController) getPresenter()).pauseRecording();
    }

    /**
     * After the offset changes, notifyPlayback is called again while playing, so the running
     * preview picks up the new value.
     */
    @Override
    public void onLatencyChanged(int latency) {
        ((RecorderController) getPresenter()).setOffset(latency);
        if (playing) {
            ((RecorderController) getPresenter()).notifyPlayback();
        }
    }

    /**
     * No pitch tray is shown here, so pitch changes are ignored.
     */
    @Override
    public void onPitchChanged(int value) {
        // The preview shows no pitch tray.
    }

    @Override
    public void onTrayHidden() {
    }

    @Override
    public void onSelected(String id) {
        ((RecorderController) getPresenter()).setMicrophone(id);
    }

    /**
     * Pauses the preview and tells the presenter to switch to recording before asking for
     * confirmation. Confirming continues to the headset check in onAutoLatencyConfirmed, and
     * cancelling does nothing.
     */
    @Override
    public void onAutoLatencyClicked(View v) {
        pausePlayback();
        ((RecorderController) getPresenter()).notifyRecord();
        AlertDialog dialog = DialogUtilsKt.createFullDialog(this,
                null, ResourceUtils.getString3(R.string.recording_auto_latency_dialog_content),
                ResourceUtils.getString3(R.string.recorderlib_DETERMINE), this::onAutoLatencyConfirmed,
                ResourceUtils.getString3(R.string.CANCEL), SMPreviewActivity::ignoreDialog, null);
        if (dialog != null && ActivityUtils.isActive(this)) {
            dialog.show();
        }
    }

    private static void ignoreDialog(DialogInterface dialog, int which) {
    }

    /**
     * The automatic latency test starts only when no wired headset is detected. Otherwise the user
     * is asked to unplug it first.
     */
    private void onAutoLatencyConfirmed(DialogInterface dialog, int which) {
        if (DeviceUtils3.isWiredHeadsetOn(this)) {
            showHeadsetDialog();
        } else {
            ((RecorderController) getPresenter()).startRecording();
        }
    }

    /**
     * Any latency progress dialog is closed first. Confirming checks the headset again, and
     * cancelling cancels recording.
     */
    private void showHeadsetDialog() {
        if (latencyDialog != null && latencyDialog.isShowing()) {
            latencyDialog.dismiss();
        }
        AlertDialog dialog = DialogUtilsKt.createFullDialog(this, null,
                ResourceUtils.getString3(R.string.recording_auto_latency_has_headset),
                ResourceUtils.getString3(R.string.recording_auto_latency_headset_pulled_out),
                this::onHeadsetReconfirm,
                ResourceUtils.getString3(R.string.CANCEL), this::onHeadsetCancel, null);
        if (dialog != null && ActivityUtils.isActive(this)) {
            dialog.show();
        }
    }

    /**
     * The dialog keeps reappearing until the headset is unplugged, and then the test starts.
     */
    private void onHeadsetReconfirm(DialogInterface dialog, int which) {
        if (!DeviceUtils3.isWiredHeadsetOn(this)) {
            ((RecorderController) getPresenter()).startRecording();
        } else {
            showHeadsetDialog();
        }
    }

    private void onHeadsetCancel(DialogInterface dialog, int which) {
        ((RecorderController) getPresenter()).cancelRecording();
    }

    @Override
    public void onAutoLatencyProgress(int process) {
        if (latencyDialog != null && latencyDialog.isShowing()) {
            latencyDialog.setProgress(process);
        }
    }

    @Override
    public void onLatencyTestEnd() {
        LogUtils.warn(TAG, "onLatencyChangedByUser()");
        ((RecorderController) getPresenter()).saveOffsetMs();
    }

    /**
     * A result of 0 means the test failed, and the tray keeps its previous latency. Any non-zero
     * result is shown in the tray, and the progress dialog is closed in both cases.
     */
    @Override
    public void onAutoLatencyResult(int latency) {
        if (latency != 0) {
            mCsmControl.setLatencyTestResult(latency);
            ToastUtils.show(ResourceUtils.getString3(R.string.recording_auto_latency_success));
        } else {
            ToastUtils.show(ResourceUtils.getString3(R.string.recording_auto_latency_failed));
        }
        if (latencyDialog != null && latencyDialog.isShowing()) {
            latencyDialog.dismiss();
        }
    }

    /**
     * The microphone tab is inserted once, right after the volume tab. If no volume tab exists,
     * volumeIndex stays 1, so the new tab goes at index 2. For example, with tabs [effect, eq,
     * volume, latency], volume is at index 2 and the microphone tab lands at index 3. The
     * microphone list itself is refreshed on every call.
     */
    @Override
    public void onMicrophoneDataLoaded(List<MicrophoneAdapter.ItemModel> micItems) {
        if (!microphoneTabAdded) {
            // insert the microphone tab after the volume tab
            int volumeIndex = 1;
            for (int index = 0; index < tabItems.size(); index++) {
                CustomTabEntity tab = tabItems.get(index);
                if (tab != null && ResourceUtils.getString3(R.string.recorderlib_preview_tray_volume).equals(tab.getTabTitle())) {
                    volumeIndex = index;
                    break;
                }
            }
            tabItems.add(volumeIndex + 1, new com.flyco.tablayout.do_.f(ResourceUtils.getString3(R.string.recorderlib_preview_tray_microphone)));
            mTabControl.setTabData(tabItems);
            microphoneTabAdded = true;
        }
        mCsmControl.setMicrophoneData(micItems);
    }

    /**
     * Scales the current music-stream volume by (latency + 100) percent, rounding up. For example,
     * volume 10 with 20 gives 12, and with -35 gives 6.5, which rounds up to 7. A volume of zero
     * is left unchanged and only triggers a tip.
     */
    public void onSystemVolumeChange(int latency) {
        VolumeHelper volume = new VolumeHelper(this);
        volume.setStreamType(AudioManager.STREAM_MUSIC);
        if (volume.getVolume() == 0) {
            ToastUtils.show(R.string.recorderlib_system_volume_zero_tip);
        } else {
            float selectVolume = volume.getVolume() * (latency + 100) * 0.01f;
            volume.setVolume((int) Math.ceil(selectVolume));
        }
    }

    /**
     * Null or negative volumes are ignored. Track 1 updates the music slider and track 2 the voice
     * slider.
     */
    @Override
    public void updateVolume(int track, Integer who) {
        if (who == null || who < 0) return;
        if (track == 1) {
            mCsmControl.setCurrentMusicVolume(who);
        } else if (track == 2) {
            mCsmControl.setCurrentVoiceVolume(who);
        }
    }

    @Override
    public String getCaptureSource() {
        return captureSource;
    }

    /**
     * When playback should restart, the tray gets the new level with progress 100. The repair is
     * applied when the level matches the tray's current level, or when it differs but matches the
     * level selected in the open repair panel. The repair panel is informed in every case.
     */
    @Override
    public void onRepairComplete(boolean stopStartPlay, int newLevel) {
        if (stopStartPlay) {
            mCsmControl.setVoiceRepairParams(newLevel, 100);
            if (newLevel != mCsmControl.getCurrentRepairLevel()) {
                if (repairPanel != null && newLevel == repairPanel.getSelectedLevel()) {
                    ((RecorderController) getPresenter()).applyRepair();
                }
            } else {
                ((RecorderController) getPresenter()).applyRepair();
            }
        }
        if (repairPanel != null) {
            repairPanel.onRepairLevelSelected(newLevel, stopStartPlay);
        }
    }

    @Override
    public void onRepairProgress(int newLevel, int oldLevel) {
        mCsmControl.setVoiceRepairParams(newLevel, oldLevel);
        if (repairPanel != null) {
            repairPanel.setRepairProgress(newLevel, oldLevel);
        }
    }

    @Override
    public int getCurrentRepairLevel() {
        return mCsmControl.getCurrentRepairLevel();
    }

    @Override
    public void setCurrentRepairLevel(int newRepairLevel) {
        mCsmControl.setCurrentRepairLevel(newRepairLevel);
    }

    /**
     * Both playback callbacks only post a message, so the work runs on the handler's looper thread
     * whatever thread the presenter calls from.
     */
    @Override
    public void onPlaybackComplete() {
        Message playbackSuccess = messageHandler.obtainMessage(6);
        messageHandler.sendMessage(playbackSuccess);
    }

    @Override
    public void onPlaybackError(int state) {
        Message preparePlaybackError = messageHandler.obtainMessage(7);
        preparePlaybackError.obj = "preview playback error : " + state;
        messageHandler.sendMessage(preparePlaybackError);
    }

    /**
     * Handles the codes posted to messageHandler. PreviewHandler calls it only while the activity
     * is not finishing.
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            // Pushes the presenter position to both bars and the repair panel. The lyrics get the
            // position plus the offset. The tick then re-posts itself every 100 ms, and removing
            // queued ticks first keeps only one chain alive.
            case 1:
                long currentProgress = ((RecorderController) getPresenter()).getCurrentPosition();
                mPgbProgress.setProgress((int) currentProgress);
                mSkbProgress.setProgress((int) currentProgress);
                if (repairPanel != null) {
                    repairPanel.updateProgress(currentProgress);
                }
                mNlvPreview.onProgress(currentProgress + ((RecorderController) getPresenter()).getOffsetMs());
                messageHandler.removeMessages(1);
                messageHandler.sendEmptyMessageDelayed(1, 100);
                break;
            case 2:
                fadeInControls();
                break;
            case 3:
                fadeOutControls();
                break;
            // Runs at most once per activity instance. A post guide that is due is shown and
            // hidden 5 s later. Otherwise, once the post guide has been retired with
            // Long.MAX_VALUE, a due cover guide only schedules message 5. With the default time 0,
            // the elapsed time exceeds 24 h, so the post guide shows on first use.
            case 4:
                if (!guideShown) {
                    if (guideStore.shouldShowGuidePost()) {
                        showGuidePost();
                        messageHandler.sendEmptyMessageDelayed(5, 5000);
                    } else {
                        if (guideStore.getLastGuidePostTime() == Long.MAX_VALUE) {
                            if (guideStore.shouldShowGuideCover()) {
                                messageHandler.sendEmptyMessageDelayed(5, 5000);
                            }
                        }
                    }
                    guideShown = true;
                }
                break;
            case 5:
                hideGuideCover(true);
                hideGuidePost(true);
                break;
            // On completion, the preview returns to position 0 paused, the progress tick and
            // auto-hide are cancelled, and the controls fade in so the user can replay.
            case 6: {
                playing = false;
                currentToggle.setChecked(playing);
                mNlvPreview.reset();
                mPgbProgress.setProgress(0);
                mSkbProgress.setProgress(0);
                if (repairPanel != null) {
                    repairPanel.updateProgress(0L);
                    repairPanel.showPlayButton();
                }
                ((RecorderController) getPresenter()).seekToTime(0);
                ((RecorderController) getPresenter()).pauseRecording();
                messageHandler.removeMessages(1);
                messageHandler.removeMessages(3);
                messageHandler.sendEmptyMessage(2);
                break;
            }
            // Playback errors are only forwarded to the server log, with the state embedded in the
            // message text.
            case 7: {
                String message = (String) msg.obj;
                RecorderRouter.logExceptionToServer(TAG, message);
                break;
            }
        }
    }

    /**
     * Requests made while any fade is running are dropped. cancel followed by start restarts the
     * animator from the beginning.
     */
    private void fadeOutControls() {
        if (controlsAnimating) {
            return;
        }
        fadeOutAnimator.cancel();
        fadeOutAnimator.start();
        controlsAnimating = true;
    }

    private void fadeInControls() {
        if (controlsAnimating) {
            return;
        }
        fadeInAnimator.cancel();
        fadeInAnimator.start();
        controlsAnimating = true;
    }

    /**
     * Checking the toggle fires onCheckedChanged when it was unchecked. That nested call runs
     * startPlayback again and sets playing to true, so this method also starts playback through
     * the toggle path. The screen is kept on, the 100 ms tick starts immediately, and a visible
     * video cover image is faded out over 200 ms.
     */
    @Override
    public void startPlayback() {
        DeviceUtils3.setKeepScreenOn(getWindow(), true);
        ((RecorderController) getPresenter()).notifyPlayback();
        currentToggle.setChecked(true);
        mNlvPreview.setState(1);
        if (playing) {
            messageHandler.sendEmptyMessageDelayed(3, 3000);
        }
        messageHandler.sendEmptyMessage(1);

        if (mImgVideo.getVisibility() == View.VISIBLE && ((RecorderController) getPresenter()).isVideo()) {
            // The image is set to GONE in a posted runnable after the alpha animation ends, so it
            // does not reappear when the animation resets.
            Animation anim = new AlphaAnimation(1f, 0f);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mImgVideo != null) {
                        mImgVideo.post(new Runnable() {
                            @Override
                            public void run() {
                                mImgVideo.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            mImgVideo.startAnimation(anim);
        }

        if (repairPanel != null) {
            repairPanel.showPauseButton();
        }
    }

    /**
     * Unchecking the toggle fires onCheckedChanged when it was checked, and that call sets playing
     * to false. Callers that must keep the user's intent, such as onPause, save and restore
     * playing around this call. The screen is allowed to sleep and the progress tick stops.
     */
    private void pausePlayback() {
        DeviceUtils3.setKeepScreenOn(getWindow(), false);
        ((RecorderController) getPresenter()).pauseRecording();
        currentToggle.setChecked(false);
        mNlvPreview.setState(2);
        messageHandler.removeMessages(1);
        if (repairPanel != null) {
            repairPanel.showPlayButton();
        }
    }

    /**
     * With no draft, the list lacks the first item, so adding 1 to the position maps the choices
     * onto the same cases. For example, with no draft, position 0 becomes 1, which re-sings. Save
     * and re-sing reuse the buttons' own click handling, and the last item asks for exit
     * confirmation.
     */
    private void showCloseDialog() {
        final boolean noDraft = ((RecorderController) getPresenter()).isWithoutDraft();
        String[] items = noDraft ? ResourceUtils.getStringArray2(R.array.recorderlib_preview_dialog_close_items_without_draft) : ResourceUtils.getStringArray2(R.array.recorderlib_preview_dialog_close_items_with_draft);
        closeDialog = new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            // without the draft item the list starts at "resing"
            final int clickPosition = noDraft ? which + 1 : which;
            switch (clickPosition) {
                case 0:
                    mBtnSave.performClick();
                    break;
                case 1:
                    mBtnResing.performClick();
                    break;
                case 2:
                    showExitConfirm();
                    break;
            }
        }).create();
        closeDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyedOrFinishing()) {
            closeDialog.show();
        }
    }

    /**
     * Resources are released before the record screen is started again with the same bean and
     * capture source. The preview finishes even when there is no bean.
     */
    private void returnToRecord() {
        ((RecorderController) getPresenter()).releaseResources();
        SMMediaBean recordingBean = ((RecorderController) getPresenter()).getMediaBean();
        if (recordingBean != null) {
            SMRecordActivity.start(this, recordingBean, captureSource);
        }
        finish();
    }

    /**
     * Only the positive button does anything: it deletes through onExitConfirmed.
     */
    private void showExitConfirm() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(SMPreviewActivity.this);
        builder.content(ResourceUtils.getString3(R.string.recorderlib_publish_exit_dialog_msg));
        builder.negativeText(ResourceUtils.getString3(R.string.recorderlib_dialog_cancel));
        builder.positiveText(ResourceUtils.getString3(R.string.recorderlib_dialog_delete));
        builder.onPositive((MaterialDialog dialog, DialogAction which) -> onExitConfirmed(dialog, which));
        if (!isDestroyedOrFinishing()) {
            builder.show();
        }
    }

    /**
     * With a draft, deletion requires a media bean and is logged as delete. Without a draft, it is
     * logged as discard. Both paths clear the presenter cache before exitPreview.
     */
    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        if (!((RecorderController) getPresenter()).isWithoutDraft()) {
            SMMediaBean recordingBean = ((RecorderController) getPresenter()).getMediaBean();
            if (recordingBean != null) {
                RecordEventReporter.logPreviewEvent(getPageName(), "delete");
                ((RecorderController) getPresenter()).clearCache();
                exitPreview();
            }
        } else {
            RecordEventReporter.logPreviewEvent(getPageName(), "discard");
            ((RecorderController) getPresenter()).clearCache();
            exitPreview();
        }
    }

    /**
     * The dialog listener passes 0 as the button index because onCloseDialogConfirm ignores it and
     * always exits.
     */
    @Override
    public void showExitDialog() {
        if (!isDestroyedOrFinishing()) {
            RecordDialogs.showExitConfirmDialog(this, (dialog, which) -> onCloseDialogConfirm(dialog, 0));
        }
    }

    private void onCloseDialogConfirm(DialogInterface dialog, int which) {
        exitPreview();
    }

    @Override
    public void onSaveSuccess(String filePath, String saveType, String sync) {
        RecordUtils.showSaveSuccessTip(this, saveType);
        reportRecordEvent("save", sync);
    }

    /**
     * Retrying from the failure dialog submits save again.
     */
    @Override
    public void onSaveFailed(String filePath, String sync) {
        if (!isDestroyedOrFinishing()) {
            RecordUtils.showSaveFailedDialog(SMPreviewActivity.this, (dialog, which) -> onSaveConfirmed(dialog, which));
        }
        // The presenter passes the submit action ("save" or "public") as the second argument.
        if ("save".equals(sync)) reportRecordEvent("save", "failed");
    }

    private void onSaveConfirmed(MaterialDialog dialog, DialogAction which) {
        ((RecorderController) getPresenter()).submit("save", SMPreviewActivity.this);
    }

    /**
     * The recording id is stored on the publish bean before the user is sent to the edit-info
     * screen. The preview finishes even when the bean or publish bean is missing.
     */
    @Override
    public void onRecordDone(String recordingId) {
        SMMediaBean recordingBean = ((RecorderController) getPresenter()).getMediaBean();
        PublishRecordBean recordingPublish = ((RecorderController) getPresenter()).getPublishRecordBean();
        if (recordingBean != null && recordingPublish != null) {
            RecordEventReporter.logEffectChange(getEventSource(), recordingBean.getSongId(), ((RecorderController) getPresenter()).getAudioTrack().name());
            recordingPublish.recordingId = recordingId;
            RecorderRouter.jumpToEditRecordInfo(SMPreviewActivity.this, MediaTypeUtils.isLaunch(((RecorderController) getPresenter()).getMediaType()), recordingPublish);
        }
        finish();
    }

    /**
     * Holds the last record-try event received while a publish bean exists. onDestroy reports it
     * when it is not a success.
     */
    public RecordTryEvent recordTryResult;

    /**
     * A successful try hands its result to the create-record fragment. A failed one closes that
     * fragment and resumes playback. Events are ignored when the presenter has no publish bean.
     */
    public void onRecordTry(RecordTryEvent event) {
        PublishRecordBean recordingPublish = ((RecorderController) getPresenter()).getPublishRecordBean();
        if (recordingPublish != null) {
            recordTryResult = event;
            if (event.isSuccess()) {
                ((CreateRecordFragment) createRecordFragment).setComposeResult(event.getResult(), event.isSuccess());
            } else {
                closeCreateFragment();
            }
        }
    }

    @Override
    public void onCancel() {
        closeSaveFragment();
    }

    @Override
    public void onSaved(long draftId) {
        uploadRecording(draftId);
    }

    /**
     * Save and post are disabled while the fragment is up, and playback is paused. The fragment is
     * created only once and reused, with draftId passed to setDuration. A snapshot of the activity
     * becomes its background. The tag and back-stack name SaveLocalFragment are what onBackPressed
     * and closeSaveFragment look up.
     */
    @Override
    public void showSaveLocalFragment(long draftId, String reason) {
        mBtnPost.setClickable(false);
        mBtnSave.setClickable(false);
        reportRecordEvent(reason, "success");
        pausePlayback();
        if (saveFragment == null) {
            saveFragment = new SaveLocalFragment();
            ((SaveLocalFragment) saveFragment).setDuration(draftId);
            ((SaveLocalFragment) saveFragment).setCallback(SMPreviewActivity.this);
        }
        if (saveFragment instanceof SaveLocalFragment) {
            Bitmap snapshot = BitmapUtils2.captureActivity(SMPreviewActivity.this);
            if (snapshot != null) {
                ((SaveLocalFragment) saveFragment).setBackgroundBitmap(snapshot);
            }
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit,
                            R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit)
                    .add(R.id.rl_root_activity_preview, saveFragment, "SaveLocalFragment")
                    .addToBackStack("SaveLocalFragment")
                    .commit();
        }
    }

    /**
     * Composes the draft on the shared AsyncTask thread pool. As soon as the task reports its
     * start, the preview leaves for the main screen on the UI thread. A failure only posts a
     * DraftRefreshEvent for the draft.
     */
    private void uploadRecording(final long draftId) {
        DefaultComposeTask composeTask = new DefaultComposeTask(draftId);
        composeTask.setCallback(new ComposeTask.ComposeCallback() {
            @Override
            public void onStart(long id) {
                runOnUiThread(() -> exitToMain());
            }

            private void exitToMain() {
                RecorderRouter.jumpToMainActivityIfNecessary(SMPreviewActivity.this);
                SMPreviewActivity.this.finish();
            }

            @Override
            public void onProgress4(int percent) {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String reason) {
                CacheManager.getInstance().put(new DraftRefreshEvent(draftId));
            }
        });
        composeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, draftId);
    }

    /**
     * Follows the same steps as showSaveLocalFragment, but the snapshot becomes the cover bitmap
     * and the fragment is tagged CreateRecordFragment.
     */
    @Override
    public void showCreateRecordFragment(String reason) {
        reportRecordEvent(reason, "success");
        mBtnPost.setClickable(false);
        mBtnSave.setClickable(false);
        pausePlayback();
        if (createRecordFragment == null) {
            createRecordFragment = new CreateRecordFragment();
            ((CreateRecordFragment) createRecordFragment).setListener(this);
        }
        if (createRecordFragment instanceof CreateRecordFragment) {
            Bitmap snapshot = BitmapUtils2.captureActivity(SMPreviewActivity.this);
            if (snapshot != null) {
                ((CreateRecordFragment) createRecordFragment).setCoverBitmap(snapshot);
            }
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit,
                            R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit)
                    .add(R.id.rl_root_activity_preview, createRecordFragment, "CreateRecordFragment")
                    .addToBackStack("CreateRecordFragment")
                    .commit();
        }
    }

    /**
     * Playback restarts even when there is no save fragment. Popping the back stack inclusively
     * removes the fragment's entry. The reference is cleared, so the next save builds a new
     * fragment.
     */
    private void closeSaveFragment() {
        currentToggle.setChecked(true);
        startPlayback();

        if (saveFragment == null) return;

        fragmentManager.popBackStack("SaveLocalFragment",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        mBtnPost.setClickable(true);
        mBtnSave.setClickable(true);
        saveFragment = null;
    }

    /**
     * The fragment is reset and removed, but the reference is kept, so the next
     * showCreateRecordFragment reuses the same instance.
     */
    private void closeCreateFragment() {
        currentToggle.setChecked(true);
        startPlayback();

        if (createRecordFragment == null) {
            return;
        }
        ((CreateRecordFragment) createRecordFragment).reset();
        fragmentManager.beginTransaction().remove(createRecordFragment).commit();

        mBtnPost.setClickable(true);
        mBtnSave.setClickable(true);
    }

    /**
     * saveFragment may also be replaced from outside through setSaveFragment. That is why
     * onBackPressed checks its type before treating it as a SaveLocalFragment.
     */
    private BaseFragment3 saveFragment;
    private BaseFragment3 createRecordFragment;

    @Override
    public void setSaveFragment(BaseFragment3 fragment) {
        saveFragment = fragment;
    }

    /**
     * An overlay that is already GONE is left alone. With delay, the overlay fades out over 2 s
     * and is set to GONE in a posted runnable. Without delay, it disappears at once.
     */
    private void hideGuideCover(boolean delay) {
        if (mLytGuideCover.getVisibility() == View.GONE) {
            return; // Not shown.
        }
        if (delay) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            anim.setDuration(2000);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mLytGuideCover != null) {
                        mLytGuideCover.post(new Runnable() {
                            @Override
                            public void run() {
                                mLytGuideCover.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            mLytGuideCover.startAnimation(anim);
        } else {
            mLytGuideCover.setVisibility(View.GONE);
        }
    }

    /**
     * Recording the display time starts the 24 h wait before shouldShowGuidePost is true again.
     */
    private void showGuidePost() {
        if (mLytGuidePost.getVisibility() == View.VISIBLE) {
            return; // Already shown.
        }
        guideStore.setLastGuidePostTime(System.currentTimeMillis());
        mLytGuidePost.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same hide logic as hideGuideCover, applied to the post guide.
     */
    private void hideGuidePost(boolean delay) {
        if (mLytGuidePost.getVisibility() == View.GONE) {
            return; // Not shown.
        }
        if (delay) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            anim.setDuration(2000);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mLytGuidePost != null) {
                        mLytGuidePost.post(new Runnable() {
                            @Override
                            public void run() {
                                mLytGuidePost.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            mLytGuidePost.startAnimation(anim);
        } else {
            mLytGuidePost.setVisibility(View.GONE);
        }
    }

    /**
     * Only a level chosen by the user updates the tray. The presenter receives every level.
     */
    @Override
    public void onLevelSelected(int level, boolean selectedByUser) {
        if (selectedByUser) {
            mCsmControl.setCurrentRepairLevel(level);
        }
        ((RecorderController) getPresenter()).setRepairLevel(level);
    }

    @Override
    public void onRepairBySentencesClick(int evaluatedLevel) {
        showRepairPanel();
    }

    public void onGuideShown(String guideKey) {
        ((RecorderController) getPresenter()).markGuideShown(guideKey);
    }

    /**
     * The panel is built once from the presenter's title, duration, lyric key, note info, voice
     * models and start time, plus the tray's current repair level. Its callbacks map seeks,
     * sentence skips and the repair switch onto the presenter.
     */
    private void showRepairPanel() {
        if (repairPanel == null) {
            repairPanel = RepairBySentencesFragment.newInstance(((RecorderController) getPresenter()).getTitle(),
                    ((RecorderController) getPresenter()).getDurationMs(),
                    mCsmControl.getCurrentRepairLevel(),
                    ((RecorderController) getPresenter()).getLyricInfoKey(),
                    ((RecorderController) getPresenter()).getNoteInfo(),
                    ((RecorderController) getPresenter()).getCorrectVoiceModels(),
                    ((RecorderController) getPresenter()).getStartTime());
            repairPanel.setCallback(new RepairBySentencesFragment.RepairCallback() {
                @Override
                public void onSeek(long progress) {
                    ((RecorderController) getPresenter()).seekToTime((int) progress);
                }

                // When the panel closes with Finish, a level that differs from the applied one is
                // selected again as a user choice. Otherwise the current repair is reapplied. The
                // panel is then removed.
                @Override
                public void onFinish() {
                    if (((RecorderController) getPresenter()).getAppliedRepairLevel() != mCsmControl.getCurrentRepairLevel()) {
                        onLevelSelected(mCsmControl.getCurrentRepairLevel(), true);
                    } else {
                        ((RecorderController) getPresenter()).applyRepair();
                    }
                    hideRepairPanel();
                }

                @Override
                public void onBack() {
                    ((RecorderController) getPresenter()).setEnabled(true);
                    hideRepairPanel();
                }

                @Override
                public void onSelectionChanged(ArrayList<Integer> selectIndex) {
                    ((RecorderController) getPresenter()).setSkipSentences(selectIndex);
                }

                @Override
                public void onRepairSwitch(boolean on) {
                    ((RecorderController) getPresenter()).setEnabled(on);
                }

                // Flips the toggle to the opposite of playing. onCheckedChanged then starts or
                // pauses playback and updates playing, so the new state is returned. For example,
                // if playing was true, this pauses playback and returns false.
                @Override
                public boolean isPlaying() {
                    currentToggle.setChecked(!playing);
                    return playing;
                }
            });
        }
        // The level listener is re-attached on every opening. The panel slides in as a back-stack
        // entry, and playback starts so the user hears the repair.
        repairPanel.setLevelListener(this);
        int enter = R.anim.fade_right_in, exit = R.anim.fade_right_out;
        fragmentManager.beginTransaction()
                .setCustomAnimations(enter, exit, enter, exit)
                .add(R.id.rl_root_activity_preview, repairPanel, RepairBySentencesFragment.class.getSimpleName())
                .addToBackStack(RepairBySentencesFragment.class.getSimpleName())
                .commit();
        startPlayback();
    }

    /**
     * Pops the panel's back-stack entry and detaches both listeners. Clearing the reference makes
     * the next opening build a fresh panel.
     */
    private void hideRepairPanel() {
        if (repairPanel == null) return;
        fragmentManager.popBackStack(RepairBySentencesFragment.class.getSimpleName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        repairPanel.setCallback(null);
        repairPanel.setLevelListener(null);
        repairPanel = null;
    }

    /**
     * Collects device buffer size, default latency, the custom effect's reverb and room size (left
     * at -1 unless the CUSTOM effect with custom parameters is active) and the selected EQ. It
     * then sends either a save summary or a publish result. Any exception is printed and dropped,
     * so reporting never interrupts the save or publish flow that called it.
     */
    private void reportRecordEvent(String action, String saveResult) {
        try {
            int bufferSize = 0;
            SystemAudioInfo systemAudioInfo = NativeLibLoader.getSystemAudioInfo(SMPreviewActivity.this);
            if (systemAudioInfo != null) {
                bufferSize = systemAudioInfo.getBufferSize();
            }
            int latencyValue = 0;
            LatencyInfo latencyInfo = RecordDataUtils.getInstance().getLatencyInfo();
            if (latencyInfo != null) {
                latencyValue = latencyInfo.getLatencyDefault();
            }
            float reverbWet = -1f;
            float roomSize = -1f;
            EffectType curEffect = ((RecorderController) getPresenter()).getAudioTrack();
            if (curEffect == EffectType.CUSTOM) {
                AEParam effectParam = ((RecorderController) getPresenter()).getAeParam();

                if (effectParam instanceof AECustomParam) {
                    reverbWet = ((AECustomParam) effectParam).getReverbWet();
                    roomSize = ((AECustomParam) effectParam).getRoomSize();
                }
            }
            String curEQ = mCsmControl.getSelectedEQType();

            // The save summary reports collab as the source when SMRecordActivity's source is
            // collab. Score fields in the publish report fall back to -1 for the total and 0 for
            // the counts when there is no score result.
            if ("save".equals(action)) {
                String eventSource = SMRecordActivity.sourceName.equals("collab") ? "collab" : getEventSource();
                RecordEventReporter.logRecordingSummary(getPageName(), "save", eventSource, SMRecordActivity.pageName, getRecordRInfo(),
                        "success".equals(saveResult) ? "success" : "failed", saveResult,
                        bufferSize, latencyValue, RecordDataUtils.getInstance().getLatency(),
                        ((RecorderController) getPresenter()).getHeadsetType(),
                        ((RecorderController) getPresenter()).getRecordMode(),
                        ((RecorderController) getPresenter()).getMicrophoneModel(),
                        customReverbChanged, reverbWet, customRoomsizeChanged, roomSize,
                        ((RecorderController) getPresenter()).getRepairInfo(), curEQ, captureSource,
                        ((RecorderController) getPresenter()).getMediaType(), "", "");
            } else if ("public".equals(action)) {
                RecordEventReporter.logRecordingResult("recording", "publish",
                        SMRecordActivity.sourceName, SMRecordActivity.pageName,
                        ((RecorderController) getPresenter()).getMediaBean() != null ? ((RecorderController) getPresenter()).getMediaBean().getSongId() : "",
                        SMRecordActivity.recordType, ((RecorderController) getPresenter()).getMediaType(), "",
                        ((RecorderController) getPresenter()).getRecordMode(),
                        ((RecorderController) getPresenter()).getAudioTrack().name(),
                        ((RecorderController) getPresenter()).getScoreLevel(), 1, 0, 0,
                        TimeUnit.SECONDS.convert(((RecorderController) getPresenter()).getElapsedTime(), TimeUnit.MILLISECONDS),
                        TimeUnit.SECONDS.convert(((RecorderController) getPresenter()).getDurationMs(), TimeUnit.MILLISECONDS), saveResult,
                        bufferSize, latencyValue, RecordDataUtils.getInstance().getLatency(),
                        ((RecorderController) getPresenter()).getHeadsetType(),
                        RecordUtils.isUprightRotation(((RecorderController) getPresenter()).getVideoRotation()),
                        ((RecorderController) getPresenter()).getMicrophoneModel(),
                        ((RecorderController) getPresenter()).getPitch(),
                        ((RecorderController) getPresenter()).getSpeed(),
                        customReverbChanged, reverbWet, customRoomsizeChanged, roomSize, getRecordRInfo(),
                        ((RecorderController) getPresenter()).getScoreResult() != null ? ((RecorderController) getPresenter()).getScoreResult().getTotalScore() : -1,
                        ((RecorderController) getPresenter()).getScoreResult() != null ? ((RecorderController) getPresenter()).getScoreResult().getSentenceCount() : 0,
                        ((RecorderController) getPresenter()).getScoreResult() != null ? ((RecorderController) getPresenter()).getScoreResult().getScoreTime() : 0L,
                        ((RecorderController) getPresenter()).getScoreResult() != null ? ((RecorderController) getPresenter()).getScoreResult().getPerfectCount() : 0,
                        ((RecorderController) getPresenter()).getScoreResult() != null ? ((RecorderController) getPresenter()).getScoreResult().getGreatCount() : 0,
                        ((RecorderController) getPresenter()).getRepairInfo(), curEQ, captureSource,
                        "", ((RecorderController) getPresenter()).getMediaBean().getDuetSource());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string without a media bean. For the collab source, the song's rInfo is
     * preferred when it is present and non-empty, falling back to the bean's own rInfo. Every
     * other source uses the song's rInfo.
     */
    public String getRecordRInfo() {
        String rInfo = "";
        if (((RecorderController) getPresenter()).getMediaBean() != null) {
            if (SMRecordActivity.sourceName.equals("collab")) {
                if (!(((RecorderController) getPresenter()).getMediaBean().getSong() == null
                        || ((RecorderController) getPresenter()).getMediaBean().getSong().rInfo == null
                        || ((RecorderController) getPresenter()).getMediaBean().getSong().rInfo.isEmpty())) {
                    rInfo = ((RecorderController) getPresenter()).getMediaBean().getSong().rInfo;
                } else {
                    rInfo = ((RecorderController) getPresenter()).getMediaBean().getRInfo();
                }
            } else {
                rInfo = ((RecorderController) getPresenter()).getMediaBean().getSong().rInfo;
            }
        }
        return rInfo;
    }

    /**
     * Tracks the headset state from the plug broadcast. Plugging in while the automatic latency
     * test runs cancels the test and asks the user to unplug.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent it) {
            if (Intent.ACTION_HEADSET_PLUG.equals(it.getAction())) {
                headsetPlugged = it.getIntExtra("state", 0) > 0;
                if (headsetPlugged && ((RecorderController) getPresenter()).isAutoLatencyRunning()) {
                    ((RecorderController) getPresenter()).cancelRecording();
                    showHeadsetDialog();
                }
            }
        }
    }

    /**
     * Any open progress dialog is replaced by a new one whose cancel button cancels recording. It
     * is shown only while the activity is alive.
     */
    @Override
    public void showAutoLatencyProgress() {
        LatencyAutoProgressDialog ldg = latencyDialog;
        if (ldg != null && ldg.isShowing()) {
            ldg.dismiss();
        }
        latencyDialog = new LatencyAutoProgressDialog.Builder(SMPreviewActivity.this)
                .setTitle(ResourceUtils.getString3(R.string.recording_auto_latency_progress_content))
                .setButton(ResourceUtils.getString3(R.string.CANCEL), this::onLatencyCancel)
                .build();
        if (!isDestroyedOrFinishing()) {
            latencyDialog.show();
        }
    }

    private void onLatencyCancel(Dialog dialog) {
        ((RecorderController) getPresenter()).cancelRecording();
    }

    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, so registerReceiver returns the last plug intent
     * and its state gives the current status. DeviceUtils3.isWiredHeadsetOn is OR-ed in as a
     * second source.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter fil = new IntentFilter();
        fil.addAction(Intent.ACTION_HEADSET_PLUG);
        fil.setPriority(Integer.MAX_VALUE);
        Intent ing = registerReceiver(headsetReceiver, fil);
        headsetPlugged = false;
        if (ing != null && ing.hasExtra("state")) {
            int state = ing.getIntExtra("state", 0);
            headsetPlugged = state > 0;
        }
        headsetPlugged = headsetPlugged || DeviceUtils3.isWiredHeadsetOn(this);
        receiverRegistered = true;
    }

    @Override
    public String getPageName() {
        return "recording";
    }

    /**
     * These RecorderView callbacks need no action on the preview screen.
     */
    @Override
    public void onPreviewReady() {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onComposeStart() {
    }

    @Override
    public void onComposeFinish() {
    }

    @Override
    public void onRecordStateChanged(int state) {
    }

    /**
     * Stores guide display times in milliseconds in this activity's private preferences. A missing
     * value reads as 0, which makes a guide due immediately. Long.MAX_VALUE retires the post guide
     * permanently, because now minus MAX_VALUE is never above the threshold.
     */
    private class GuideStore {

        private static final long LAST_TIME_DEFAULT = 0;
        private static final String KEY_LAST_TIME_GUIDE_COVER = "key_last_guide_cover";
        private static final String KEY_LAST_TIME_GUIDE_POST = "key_last_guide_post";

        private WeakReference<Activity> activityRef;

        /**
         * Users who already have at least one recording have the post guide retired on the spot.
         * Once it is retired, the count is not queried again.
         */
        public GuideStore(Activity activity) {
            this.activityRef = new WeakReference<>(activity);

            // users who already have recordings skip the post guide
            if (getLastGuidePostTime() != Long.MAX_VALUE) {
                RecordingRepository repo = RecordingRepository.getInstance();
                long recordingCounter = repo.countRecordings(UserManager.instance.getCurrentUserId(), true, false);
                if (recordingCounter > 0) {
                    setLastGuidePostTime(Long.MAX_VALUE);
                }
            }
        }

        private SharedPreferences prefs() {
            return activityRef.get().getPreferences(MODE_PRIVATE);
        }

        public long getLastGuideCoverTime() {
            return prefs().getLong(KEY_LAST_TIME_GUIDE_COVER, LAST_TIME_DEFAULT);
        }

        /**
         * A guide is due once more than 24 * 3600 * 1000 = 86,400,000 ms have passed since it was
         * last recorded as shown.
         */
        private boolean shouldShowGuideCover() {
            return System.currentTimeMillis() - getLastGuideCoverTime() > 24 * 3600 * 1000L;
        }

        public long getLastGuidePostTime() {
            return prefs().getLong(KEY_LAST_TIME_GUIDE_POST, LAST_TIME_DEFAULT);
        }

        public void setLastGuidePostTime(long time) {
            prefs().edit().putLong(KEY_LAST_TIME_GUIDE_POST, time).apply();
        }

        private boolean shouldShowGuidePost() {
            return System.currentTimeMillis() - getLastGuidePostTime() > 24 * 3600 * 1000L;
        }
    }

    /**
     * A static nested class holds no implicit reference to the activity. Delayed messages such as
     * the 3 s and 5 s timers therefore reach it only through the weak reference, and are dropped
     * once it is finishing.
     */
    static class PreviewHandler extends Handler {
        private WeakReference<SMPreviewActivity> activityRef;

        PreviewHandler(SMPreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SMPreviewActivity act = activityRef.get();
            if (!ActivityUtils.isFinishing(act)) {
                act.dispatchMessage(msg);
            }
        }
    }
}
