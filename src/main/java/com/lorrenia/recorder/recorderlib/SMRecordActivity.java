package com.lorrenia.recorder.recorderlib;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.parms.AudioConfigInfo;
import com.lorrenia.quasato.audio.parms.CompositeCallback;
import com.lorrenia.quasato.audio.parms.NoteScoreCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.audio.parms.effect.AECustomParam;
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam;
import com.lorrenia.quasato.audio.server.AudioServerApi;
import com.lorrenia.quasato.general.latency.AudioConfigManager;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.recorder.performance.PitchNote;
import com.lorrenia.quasato.general.recorder.ui.SMControlTrayView;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.utils.MediaTypeUtils;
import com.lorrenia.quasato.video.model.RecordFilterBean;
import com.lorrenia.recorder.recorderlib.fragment.MicrophoneChooseDialogFragment;
import com.lorrenia.recorder.recorderlib.helper.ChorusHelper;
import com.lorrenia.recorder.recorderlib.ui.HeadsetDialog;
import com.lorrenia.recorderinterfacelib.bean.MicrophoneItemModel;
import com.lorrenia.stvideosdk.core.surface.SurfaceStateListener;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.baserecord.view.RecordScoreView;
import com.lorrenia.baserecord.view.intonation.IntonationSurfaceView;
import com.lorrenia.common.view.bubbleseekbar.BubbleSeekBar;
import com.lorrenia.framework.base.BaseActivity;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.view.AutoScrollTextView;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.recorder.recorderlib.correction.RecordPresenter;
import com.lorrenia.recorder.recorderlib.presenter.RecordContract;
import com.lorrenia.recorder.recorderlib.ui.view.ChorusPlayersBar;
import com.lorrenia.recorder.recorderlib.ui.view.RecordCountDownBoard;
import com.lorrenia.recorder.recorderlib.ui.view.RecordCountDownPoint;
import com.lorrenia.recorder.recorderlib.ui.view.RecordIndicator;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.RecordVars;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.controller.AudioVideoController;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.recorder.config.PermissionHelper;
import com.lorrenia.quasato.general.recorder.performance.PerformanceCache;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.general.recorder.ui.SMControlTrayView;
import com.lorrenia.quasato.general.recorder.ui.lyric.RecordLyricView;
import com.lorrenia.stvideosdk.core.surface.STSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The song record screen: RecordPresenter asks for the permissions and downloads the song, then
 * the audio engine opens the accompaniment (and the guide vocal) with the lyric and pitch line
 * over it. The record button counts down and records, pauses and resumes the take; the control
 * tray sets the volumes, guide, effect and key; the finish button ends the take, which the
 * presenter gains and the preview opens with. The page, source and record type it was opened with
 * stay readable by the screens after it.
 */
public class SMRecordActivity extends BaseActivity implements View.OnClickListener, RecordContract.RecordPresenterView,
        SMControlTrayView.ControlTrayListener, NoteScoreCallback, CompositeCallback,
        MicrophoneChooseDialogFragment.SelectionListener {

    private static final String KEY_CAPTURE_SOURCE = "capture_source";
    private static final String KEY_SONG_ID = "song_id";
    private static final String KEY_MEDIA = "container data";
    private static final String KEY_LYRIC = "record_lyric_info";
    private static final long COUNTDOWN_MS = 3000L;

    public static String pageName = "recording";
    public static String sourceName = "";
    public static String recordType = "";

    ImageView ivMenu;
    ImageView ivMicrophoneChoose;
    ImageView audioBgImg;
    LinearLayout titleLyt;
    CheckBox cbMediaType;
    AutoScrollTextView songNameTv;
    TextView songArtistTv;
    IntonationSurfaceView intonationView;
    View slIntonationAndLyric;
    RelativeLayout recordLyt;
    View cameraViewMask;
    TextView skipPreludeTv;
    TextView tvSkipEnd;
    TextView finishTv;
    LinearLayout lyricLyt;
    RecordLyricView lyricView;
    EnhancedRelativeLayout videoLyt;
    ImageView ivReverseCamera;
    STSurfaceView cameraSurfaceView;
    ImageView ivHeadphone;
    ProgressBar progressPb;
    RecordIndicator recordIndicator;
    TextView recordTimeTv;
    TextView volumeBtn;
    TextView guideBtn;
    TextView audioEffectBtn;
    PlayButton recordBtn;
    TextView recordPitchBtn;
    RelativeLayout bottomControlLyt;
    SMControlTrayView smControlTray;
    RecordCountDownBoard recordCountDownBoard;
    RecordCountDownPoint recordCountDownPoint;
    ChorusPlayersBar audioChorusPlayersBar;
    ChorusPlayersBar videoChorusPlayersBar;
    LinearLayout llFilter;
    LinearLayout llBeauty;
    LinearLayout llBottomOutSideArea;
    View vBottomOutSideArea;
    BubbleSeekBar bsbFilterLevel;
    RecordScoreView recordScoreView;
    ViewStub stubRecordVideoCollabTip;
    FrameLayout stubGuide;
    RelativeLayout bottomControlContainer;

    private Unbinder unbinder;
    private RecordPresenter presenter;
    private SMMediaBean mediaBean;
    private String captureSource;
    private GetUserSongResponse userSong;
    private AudioVideoController controller;
    private final RecordVars recordVars = new RecordVars();
    private LyricInfo lyricInfo;
    private SMNoteInfo noteInfo;
    private String vocalPath;
    private String videoPath;
    private RecordFilterBean levelFilter;
    private long durationMs;
    private long endMs;
    private int score;
    private boolean recording;
    private boolean started;
    private boolean countingDown;
    private boolean pointShown;
    private boolean finishing;
    private final Handler timeHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeTick = new Runnable() {
        @Override
        public void run() {
            if (controller != null && recording) {
                onPosition(controller.getPlayPositionMs());
                if (recording) {
                    timeHandler.postDelayed(this, 200);
                }
            }
        }
    };

    public static void start(Context context, SMMediaBean mediaBean, String captureSource) {
        PerformanceCache.getCache().put(KEY_MEDIA, mediaBean);
        Intent intent = new Intent(context, SMRecordActivity.class);
        intent.putExtra(KEY_CAPTURE_SOURCE, captureSource);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, SMMediaBean mediaBean, String songId) {
        PerformanceCache.getCache().put(KEY_MEDIA, mediaBean);
        Intent intent = new Intent(context, SMRecordActivity.class);
        intent.putExtra(KEY_SONG_ID, songId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The media bean comes from the process-wide cache, as SMPreviewActivity reads it; without
        // it there is nothing to record.
        mediaBean = (SMMediaBean) PerformanceCache.getCache().get(KEY_MEDIA);
        if (mediaBean == null) {
            finish();
            return;
        }
        captureSource = getIntent().getStringExtra(KEY_CAPTURE_SOURCE);
        if (captureSource != null) {
            sourceName = captureSource;
        }
        setContentView(R.layout.recorderlib_activity_sm_record_performance);
        unbinder = ButterKnife.bind(this);
        songNameTv.setText(mediaBean.getSongName());
        songArtistTv.setText(mediaBean.getSongerName());
        recordBtn.setStatus(PlayButton.Status.START);
        recordBtn.setEnabled(false);
        finishTv.setEnabled(false);
        ChorusHelper.fillChorusParams(mediaBean, recordVars);
        try {
            controller = new AudioVideoController(getApplicationContext(), 0);
        } catch (SMAudioException e) {
            showError(e.getErrorCode(), e.getMessage());
            finish();
            return;
        }
        // A duet's media type is the duet's; a solo take is sung to camera or not as the box says.
        cbMediaType.setChecked(MediaTypeUtils.isVideo(mediaBean.getMedia_type()));
        cbMediaType.setEnabled(!mediaBean.isChorus());
        cbMediaType.setOnCheckedChangeListener((box, video) -> showMediaType(video));
        showMediaType(cbMediaType.isChecked());
        cameraSurfaceView.setSurfaceCallback(new SurfaceStateListener() {
            @Override
            public void onSurfaceChanged(Object nativeWindow, int width, int height) {
                controller.setSurface((Surface) nativeWindow, width, height);
            }

            @Override
            public void onSurfaceDestroyed(Object nativeWindow) {
                controller.clearVideoSurface();
            }
        });
        smControlTray.setControlTrayListener(this);
        recordCountDownBoard.setOnCountDownFinishListener(this::beginTake);
        recordCountDownPoint.setOnCountDownFinishListener(recordCountDownPoint::reset);
        bsbFilterLevel.setOnProgressChangedListener(new BubbleSeekBar.ProgressListenerAdapter() {
            @Override
            public void onProgressFinished(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
                setFilterLevel(progress / 100f);
            }
        });
        presenter = new RecordPresenter(this, this, mediaBean, mediaBean.isChorus());
        presenter.start4();
    }

    /**
     * The presenter is made in onCreate with this screen as its view, so none is handed in.
     */
    @Override
    public void setPresenter(RecordContract.RecordContractView p) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_img) {
            finish();
        } else if (id == R.id.record_btn) {
            toggleRecording();
        } else if (id == R.id.finish_tv || id == R.id.skip_end_tv) {
            // Skipping the ending ends the take where the singing ended.
            finishRecording();
        } else if (id == R.id.skip_prelude_tv) {
            skipPrelude();
        } else if (id == R.id.iv_microphone_choose_activity_sm_record_performance) {
            showMicrophoneChoose();
        } else if (id == R.id.iv_headphone) {
            new HeadsetDialog(this).show();
        } else if (id == R.id.reverse_camera_img) {
            controller.togglePreview();
        } else if (id == R.id.volume_btn) {
            smControlTray.showVolumeTray();
            smControlTray.showWithAnimation();
        } else if (id == R.id.guide_btn) {
            smControlTray.showGuideTray();
            smControlTray.showWithAnimation();
        } else if (id == R.id.audio_effect_btn) {
            smControlTray.showEffectTray();
            smControlTray.showWithAnimation();
        } else if (id == R.id.record_pitch_btn) {
            smControlTray.showPitchTray();
            smControlTray.showWithAnimation();
        } else if (id == R.id.v_bottom_outside_area_recorderlib_activity_sm_record_performance) {
            llBottomOutSideArea.setVisibility(View.GONE);
        } else if (id == R.id.ll_filter_recorderlib_activity_sm_record_performance
                || id == R.id.ll_beauty_recorderlib_activity_sm_record_performance) {
            // The level bar sets the strength of the filter last chosen.
            RecordFilterBean chosen = RecordDataUtils.getInstance().getFilter();
            levelFilter = chosen != null ? chosen : new RecordFilterBean(0, false, true, 1.0f, null);
            bsbFilterLevel.setProgress(levelFilter.level * 100);
            llBottomOutSideArea.setVisibility(View.VISIBLE);
        }
    }

    /** A video take shows the camera, an audio take the song's background. */
    private void showMediaType(boolean video) {
        recordType = video ? "video" : "audio";
        videoLyt.setVisibility(video ? View.VISIBLE : View.GONE);
        audioBgImg.setVisibility(video ? View.GONE : View.VISIBLE);
        ivReverseCamera.setVisibility(video ? View.VISIBLE : View.GONE);
        if (controller != null) {
            controller.setVideoRecordEnabled(video);
        }
    }

    private void setFilterLevel(float level) {
        if (levelFilter == null) {
            return;
        }
        levelFilter.level = level;
        RecordDataUtils.getInstance().setFilter(levelFilter);
        controller.applyVideoEffectWithValue(levelFilter.filterType, level, null);
    }

    private void toggleRecording() {
        if (controller == null || countingDown) {
            return;
        }
        try {
            if (recording) {
                controller.pause();
                recording = false;
                recordBtn.setStatus(PlayButton.Status.START);
                recordIndicator.stopBlinking();
                intonationView.pause();
            } else if (started) {
                controller.resume();
                onTakeRunning();
            } else {
                // The first start counts down, then the take begins.
                countingDown = true;
                cbMediaType.setEnabled(false);
                recordCountDownBoard.setVisibility(View.VISIBLE);
                recordCountDownBoard.startCountDown(COUNTDOWN_MS);
            }
        } catch (SMAudioException e) {
            recording = false;
            recordBtn.setStatus(PlayButton.Status.START);
            showError(e.getErrorCode(), e.getMessage());
        }
    }

    private void beginTake() {
        countingDown = false;
        recordCountDownBoard.setVisibility(View.GONE);
        try {
            if (cbMediaType.isChecked()) {
                videoPath = new File(new File(vocalPath).getParent(), "video.mp4").getAbsolutePath();
                controller.setVideoOutputPath(videoPath);
                controller.startVideoEncode();
            }
            controller.start();
            started = true;
            onTakeRunning();
        } catch (SMAudioException e) {
            showError(e.getErrorCode(), e.getMessage());
        }
    }

    private void onTakeRunning() {
        recording = true;
        recordBtn.setStatus(PlayButton.Status.PAUSE);
        finishTv.setEnabled(true);
        recordIndicator.startBlinking();
        intonationView.start(controller.getPlayPositionMs());
        timeHandler.post(timeTick);
    }

    /** The take's time moves the clock, the lyric, the pitch line and the skip buttons. */
    private void onPosition(long positionMs) {
        long seconds = positionMs / 1000;
        recordTimeTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        lyricView.updatePlayback(positionMs, 0);
        intonationView.updateTime(positionMs);
        if (durationMs > 0 && positionMs >= durationMs) {
            finishRecording();
            return;
        }
        boolean lyric = lyricInfo != null && lyricInfo.lyric != null && !lyricInfo.lyric.isEmpty();
        skipPreludeTv.setVisibility(lyric && lyricInfo.canSkipPrelude(positionMs) ? View.VISIBLE : View.GONE);
        LyricInfo.LyricLine last = lyric ? lyricInfo.lyric.get(lyricInfo.lyric.size() - 1) : null;
        tvSkipEnd.setVisibility(last != null && positionMs > last.startTime + last.duration ? View.VISIBLE : View.GONE);
        // The dots count the last seconds of the prelude down to the first line.
        if (lyric && !pointShown && positionMs < lyricInfo.start && lyricInfo.start - positionMs <= COUNTDOWN_MS) {
            pointShown = true;
            recordCountDownPoint.startCountDown(lyricInfo.start - positionMs);
        }
    }

    /** Moves the take to the first line's countdown. */
    private void skipPrelude() {
        if (lyricInfo == null || !recording) {
            return;
        }
        try {
            controller.seekPosition(lyricInfo.start - COUNTDOWN_MS);
            onPosition(controller.getPlayPositionMs());
        } catch (SMAudioException e) {
            showError(e.getErrorCode(), e.getMessage());
        }
    }

    /** The take ends where the accompaniment is now; the engine then writes its voice out. */
    private void finishRecording() {
        if (controller == null || !started || finishing) {
            return;
        }
        finishing = true;
        recording = false;
        timeHandler.removeCallbacks(timeTick);
        endMs = controller.getPlayPositionMs();
        recordIndicator.stopBlinking();
        intonationView.stop();
        finishTv.setEnabled(false);
        recordBtn.setEnabled(false);
        if (videoPath != null) {
            controller.stopVideo();
        }
        showLoading();
        controller.finishRecording();
    }

    /** The engine has written the take's voice: the presenter gains it to the take's loudness. */
    @Override
    public void onResetIOComplete(SMAudioResult<Void> result) {
        timeHandler.post(() -> {
            SMFinishResult finish = controller.finishWithParams(0, -14.569999694824219);
            presenter.gainAudioFile(new File(vocalPath).getParent(), vocalPath, finish == null ? 0f : (float) finish.getVocalLoudness());
        });
    }

    @Override
    public void onLongResult(SMAudioResult<Long> result) {
    }

    @Override
    public void onServerResult(SMAudioResult<AudioServerApi.Status2> result) {
    }

    /**
     * The gained voice is ready: the preview opens with the take as this screen made it, the
     * accompaniment it played, the sung range, the volumes, effect and score.
     */
    @Override
    public void onAudioGainReady(String audioPath) {
        SMParams params = new SMParams();
        params.setCurRecordDir(new File(vocalPath).getParent());
        if (userSong != null) {
            params.setAacSourceParam(SMSourceParam.build().setPath(userSong.getInstrumentalPath(this)).setEndTime(endMs));
        }
        params.setVocalParam(SMSourceParam.build().setPath(audioPath).setStartTime(0).setEndTime(endMs));
        params.setVocalFileGained(true);
        params.setSongDurationMs(durationMs);
        params.setRecordType(recordType);
        if (videoPath != null && FileUtils.exists(videoPath)) {
            params.setVideoPath(videoPath);
        }
        params.setAacVolume(smControlTray.getCurrentMusicVolume());
        params.setVocalVolume(smControlTray.getCurrentVoiceVolume());
        params.setGuideVolume(smControlTray.getCurrentGuideVolume());
        params.setAudioEffect(smControlTray.getCurrentEffect());
        params.setNeedScore(noteInfo != null);
        params.setScore(score);
        recordVars.setRecordType(recordType);
        if (lyricInfo != null) {
            // The cache takes no null: a song whose lyric can't be read opens the preview without one.
            PerformanceCache.getCache().put(KEY_LYRIC, lyricInfo);
        }
        SMPreviewActivity.start(this, mediaBean, params, recordVars, false, lyricInfo == null ? null : KEY_LYRIC, noteInfo,
                presenter.getMicrophone(), captureSource);
        finish();
    }

    /** The microphone list; the one chosen there sets the take's microphone and its volumes. */
    private void showMicrophoneChoose() {
        MicrophoneChooseDialogFragment dialog = MicrophoneChooseDialogFragment.newInstance(RecordDataUtils.getInstance().getMicrophoneModel());
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "MicrophoneChooseDialogFragment");
    }

    @Override
    public void onMicrophoneSelected(MicrophoneItemModel model) {
        presenter.setMicrophone(model);
        if (model.musicVolume != null) {
            smControlTray.setCurrentMusicVolume(model.musicVolume);
        }
        if (model.voiceVolume != null) {
            smControlTray.setCurrentVoiceVolume(model.voiceVolume);
        }
    }

    @Override
    public void showDownloadProgress(int progress) {
        progressPb.setVisibility(View.VISIBLE);
        progressPb.setProgress(progress);
    }

    @Override
    public void showPermissionDenied() {
        ToastUtils.show(R.string.recorderlib_record_permission_denied);
        finish();
    }

    @Override
    public void showPermissionRequest() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionHelper.REQUEST_CODE);
    }

    /**
     * The song's files are in place: the engine opens the accompaniment, the take's voice file and
     * the guide vocal, the lyric and pitch line show, and the record button becomes usable.
     */
    @Override
    public void showUserSong(GetUserSongResponse userSongInfo) {
        userSong = userSongInfo;
        progressPb.setVisibility(View.GONE);
        try {
            SystemAudioInfo config = AudioConfigManager.getAudioConfig();
            controller.configureAudioServer(AudioConfigInfo.create().setAudioServerType(SMAudioServerParam.ServerType.BGM_RECORD)
                    .setSampleRate(config.getSamplerate()).setRecorderChannelCount(config.getRecordChannelCount())
                    .setPlayerChannelCount(2).setBufferSize(config.getBufferSize())
                    .setHardwareLatency(config.getAdaptationTypeForOutside()).setStreamType(config.getStreamType()));
            controller.setResetIOCallback(this);
            controller.setPlayCallback(this);
            SMAudioInfo info = controller.openSource(SMSourceParam.build().setPath(userSongInfo.getInstrumentalPath(this)));
            durationMs = info == null ? 0L : info.getDuration();
            vocalPath = ChorusHelper.resolveOutputPath(this, null);
            controller.probeSource(SMSourceParam.build().setPath(vocalPath));
            String guide = userSongInfo.getVocalPath(this);
            boolean hasGuide = FileUtils.exists(guide);
            if (hasGuide) {
                controller.prepareSource(SMSourceParam.build().setPath(guide));
            }
            ChorusHelper.updateGuideVisibility(smControlTray, guideBtn, hasGuide ? guide : null);
            showLyric();
            recordBtn.setEnabled(true);
        } catch (SMAudioException e) {
            showError(e.getErrorCode(), e.getMessage());
        }
        if (AppPreferences2.INSTANCE.getNeedShowMicrophoneChooseDialog() && !AppPreferences2.INSTANCE.getHasShowMicrophoneChooseDialog()) {
            AppPreferences2.INSTANCE.setHasShowMicrophoneChooseDialog(true);
            showMicrophoneChoose();
        }
    }

    /** The lyric as the party room's singer shows it, and the pitch line of the song's notes. */
    private void showLyric() throws SMAudioException {
        lyricInfo = userSong.getLyricInfo(true, this);
        lyricView.setLyricType(!mediaBean.isChorus() ? 1 : 2);
        if (mediaBean.isChorus()) {
            if (lyricInfo != null) {
                recordVars.setLyricRtl(lyricInfo.mIsLyricRtl);
            }
            lyricView.setSMRecordEntry(recordVars);
            ChorusPlayersBar bar = cbMediaType.isChecked() ? videoChorusPlayersBar : audioChorusPlayersBar;
            bar.setVisibility(View.VISIBLE);
            bar.setSMRecordEntry(recordVars);
            lyricView.setLyricViewPlayerChangeListener(bar::setPlayingState);
        }
        lyricView.setTouchEnabled(false);
        lyricView.reset();
        lyricView.setState(1);
        if (lyricInfo != null) {
            lyricView.setLyric(lyricInfo);
        }
        List<PitchNote> notes = userSong.getNotes(this);
        if (lyricInfo != null && notes != null && lyricInfo.getSmLyricSentBeanList() != null) {
            ArrayList<SMMidiNote> midiNotes = new ArrayList<>();
            for (PitchNote note : notes) {
                SMMidiNote midiNote = new SMMidiNote();
                midiNote.setStartTime((int) (note.getStartTime() * 1000.0));
                midiNote.setDuration((int) ((note.getEndTime() - note.getStartTime()) * 1000.0));
                midiNote.setCents((int) note.getPitch());
                midiNotes.add(midiNote);
            }
            SMNoteInfo info = controller.analyzeNotes(lyricInfo.getSmLyricSentBeanList(), midiNotes);
            noteInfo = info != null && info.getNoteList() != null ? info : null;
        }
        ChorusHelper.updateIntonation(true, noteInfo, intonationView);
        recordScoreView.setVisibility(noteInfo != null ? View.VISIBLE : View.GONE);
        if (noteInfo != null) {
            recordScoreView.setMaxProgress(lyricInfo.lyric.size() * 100);
            recordScoreView.setProgress(0);
        }
    }

    @Override
    public void onScoreChanged(int lineIndex, int curScore, int totalScore) {
        timeHandler.post(() -> {
            score = totalScore;
            recordScoreView.setProgress(totalScore);
        });
    }

    @Override
    public void onNoteChanged(int noteIndex, boolean isOn) {
        intonationView.setPitch(noteIndex, isOn);
    }

    @Override
    public void onError(int mediaError) {
        timeHandler.post(() -> showError(mediaError, null));
    }

    @Override
    public void onPlayEnd() {
        timeHandler.post(this::finishRecording);
    }

    @Override
    public void showSongInfo(SongBean song) {
        if (song != null) {
            songNameTv.setText(song.title);
            songArtistTv.setText(song.artist);
        }
    }

    @Override
    public void showError(int code, String message) {
        ToastUtils.show(getString(R.string.recorderlib_record_error, code));
    }

    @Override
    public void showDownloadStart() {
        progressPb.setProgress(0);
        progressPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLyricsInvalid() {
        ToastUtils.show(R.string.recorderlib_record_lyrics_invalid);
    }

    @Override
    public void showDataInvalid() {
        ToastUtils.show(R.string.recorderlib_record_data_invalid);
        finish();
    }

    @Override
    public void showDownloadError(String code) {
        progressPb.setVisibility(View.GONE);
        ToastUtils.show(getString(R.string.recorderlib_record_download_failed, code));
    }

    @Override
    public void showLoading() {
        progressPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressPb.setVisibility(View.GONE);
    }

    // The control tray's panels: the key, the volumes, the guide vocal and the voice effect.

    @Override
    public void onPitchChanged(int value) {
        if (controller != null) {
            controller.applyEffect(EffectType.TONESHIFT, new AEToneShiftParam(value));
        }
    }

    @Override
    public void onTrayHidden() {
    }

    @Override
    public void onVolumeChanged(int type, int volume) {
        RecordDataUtils.getInstance().saveVolume(type, volume);
        try {
            if (type == 1) {
                controller.setAudioGain(volume);
            } else if (type == 2) {
                controller.setReverbLevel(volume);
            }
        } catch (SMAudioException e) {
            showError(e.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void onGuideChanged(int guide) {
        try {
            controller.setEchoLevel(guide);
        } catch (SMAudioException e) {
            showError(e.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void onEffectChanged(EffectType type) {
        if (type == EffectType.CUSTOM && smControlTray.isCustomEffectSelected()) {
            smControlTray.showCustomEffectTray();
            onReverbChanged(0, smControlTray.getCurrentCustomReverb());
        } else if (controller != null) {
            controller.applyEffect(type, null);
        }
    }

    /** The custom effect's reverb (0) and room size (1), 0 to 100, as the engine's 0 to 1. */
    @Override
    public void onReverbChanged(int type, int value) {
        AECustomParam param = new AECustomParam();
        param.setReverbWet(smControlTray.getCurrentCustomReverb() / 100f);
        param.setRoomSize(smControlTray.getCurrentCustomRoomsize() / 100f);
        if (controller != null) {
            controller.applyEffect(EffectType.CUSTOM, param);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countingDown) {
            recordCountDownBoard.cancelCountDown();
        } else if (recording) {
            toggleRecording();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (countingDown) {
            recordCountDownBoard.restartCountDown();
        }
    }

    /** Left while the permissions were asked: they are asked again on coming back. */
    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null && presenter.isPermissionPending()) {
            presenter.pausePermissionCheck();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (presenter != null && presenter.isPermissionPending()) {
            presenter.start4();
        }
    }

    @Override
    protected void onDestroy() {
        timeHandler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.release();
            presenter.destroy();
        }
        if (controller != null) {
            controller.releaseAudioServer();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
