package com.lorrenia.recorder.recorderlib;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import java.util.Locale;

/**
 * The song record screen: RecordPresenter asks for the permissions and downloads the song, then
 * the record button runs the audio engine over the accompaniment and the finish button opens the
 * preview. The page, source and record type it was opened with stay readable by the screens after
 * it.
 */
public class SMRecordActivity extends BaseActivity implements View.OnClickListener, RecordContract.RecordPresenterView {

    private static final String KEY_CAPTURE_SOURCE = "capture_source";
    private static final String KEY_SONG_ID = "song_id";
    private static final String KEY_MEDIA = "container data";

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
    private boolean recording;
    private boolean started;
    private final Handler timeHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeTick = new Runnable() {
        @Override
        public void run() {
            if (controller != null && recording) {
                showRecordTime(controller.getPlayPositionMs());
                timeHandler.postDelayed(this, 200);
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
        recordType = mediaBean.getMedia_type() == null ? "" : mediaBean.getMedia_type();
        setContentView(R.layout.recorderlib_activity_sm_record_performance);
        unbinder = ButterKnife.bind(this);
        songNameTv.setText(mediaBean.getSongName());
        songArtistTv.setText(mediaBean.getSongerName());
        recordBtn.setStatus(PlayButton.Status.START);
        recordBtn.setEnabled(false);
        finishTv.setEnabled(false);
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
        } else if (id == R.id.finish_tv) {
            finishRecording();
        } else if (id == R.id.v_bottom_outside_area_recorderlib_activity_sm_record_performance) {
            llBottomOutSideArea.setVisibility(View.GONE);
        } else if (id == R.id.ll_filter_recorderlib_activity_sm_record_performance
                || id == R.id.ll_beauty_recorderlib_activity_sm_record_performance) {
            llBottomOutSideArea.setVisibility(View.VISIBLE);
        }
    }

    private void toggleRecording() {
        if (controller == null) {
            return;
        }
        try {
            if (recording) {
                controller.pause();
                recording = false;
                recordBtn.setStatus(PlayButton.Status.START);
            } else {
                if (started) {
                    controller.resume();
                } else {
                    controller.start();
                    started = true;
                }
                recording = true;
                recordBtn.setStatus(PlayButton.Status.PAUSE);
                finishTv.setEnabled(true);
                timeHandler.post(timeTick);
            }
        } catch (SMAudioException e) {
            recording = false;
            recordBtn.setStatus(PlayButton.Status.START);
            showError(e.getErrorCode(), e.getMessage());
        }
    }

    private void finishRecording() {
        if (controller == null || !started) {
            return;
        }
        recording = false;
        controller.finishRecording();
        // The take as far as this screen knows it: the accompaniment it played and the sung range.
        SMParams params = new SMParams();
        long endMs = controller.getPlayPositionMs();
        if (userSong != null) {
            params.setAacSourceParam(SMSourceParam.build().setPath(userSong.getInstrumentalPath(this)).setEndTime(endMs));
        }
        params.setVocalParam(SMSourceParam.build().setStartTime(0).setEndTime(endMs));
        SMPreviewActivity.start(this, mediaBean, params, new RecordVars(), false, null, null,
                presenter.getMicrophone(), captureSource);
        finish();
    }

    private void showRecordTime(long positionMs) {
        long seconds = positionMs / 1000;
        recordTimeTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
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
     * The song's files are in place: the engine opens the accompaniment and the record button
     * becomes usable.
     */
    @Override
    public void showUserSong(GetUserSongResponse userSongInfo) {
        userSong = userSongInfo;
        progressPb.setVisibility(View.GONE);
        try {
            controller = new AudioVideoController(getApplicationContext(), 0);
            controller.openSource(SMSourceParam.build().setPath(userSongInfo.getInstrumentalPath(this)));
            recordBtn.setEnabled(true);
        } catch (SMAudioException e) {
            showError(e.getErrorCode(), e.getMessage());
        }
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

    /**
     * This screen asks for no gain pass, so no gained file ever comes back.
     */
    @Override
    public void onAudioGainReady(String audioPath) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recording) {
            toggleRecording();
        }
    }

    @Override
    protected void onDestroy() {
        timeHandler.removeCallbacks(timeTick);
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
