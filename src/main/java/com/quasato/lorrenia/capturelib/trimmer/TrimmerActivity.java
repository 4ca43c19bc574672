/*
 * Screen that lets the user cut a video before editing it. start opens it only for a non-empty
 * path whose codec FFmpegUtils reports as h264. initViews creates a CaptureInfo in a new capture
 * directory and passes the source, output paths and a maximum duration to VideoTrimmerView, which
 * calls back through TrimListener. Each trim callback moves its UI work to the main thread. On
 * success, the origin file's size and duration go into the CaptureInfo before CaptureEditActivity
 * opens with it. A loading dialog covers the trim and blocks back navigation while it shows.
 */
package com.quasato.lorrenia.capturelib.trimmer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.media.MediaUtils;
import com.quasato.lorrenia.capturelib.media.TrimVideoUtils;
import com.quasato.lorrenia.capturelib.previewandedit.ui.CaptureEditActivity;
import com.lorrenia.common.view.dialog.LoadingDialog;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.executors.TaskExecutor;
import com.lorrenia.quasato.byte_.video.FFmpegUtils;

import kotlin.Pair;

public class TrimmerActivity extends BaseActivity2 implements TrimListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btn_next)
    TextView btnNext;

    @BindView(R.id.trimmer_view)
    VideoTrimmerView trimmerView;

    /**
     * Read from the launching extras; selects the maximum duration and is passed to trimVideo.
     */
    boolean vipUser = false;

    private CaptureInfo captureInfo;

    private LoadingDialog loadingDialog;

    /**
     * Read from the extras; start always stores false, and nothing in this class reads it
     * afterwards.
     */
    boolean returnForResult = false;

    /**
     * Returns false and launches nothing for an empty path or a codec other than h264; the codec
     * probe runs on the calling thread before launch.
     */
    public static boolean start(Activity activity, String path, boolean isVipUser) {
        if (!TextUtils.isEmpty(path)) {
            if (isH264(path)) {
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                bundle.putBoolean("isVip", isVipUser);
                bundle.putBoolean("isForResult", false);
                Intent intent = new Intent(activity, TrimmerActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    private static boolean isH264(String path) {
        String videoCodec = FFmpegUtils.getInstance().getVideoCodec(path);
        AppLog.debug("trimVideo videoCodec:"+videoCodec);
        if ("h264".equals(videoCodec)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capturelib_activity_trimmer);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Swipe-back is turned off for this screen, so leaving goes through onBackPressed.
        com.quavarex.swipeback.SwipeManager.getInstance().setSwipeEnabled(this, false);
    }

    private void initViews() {
        // The output file paths come from the CaptureInfo created here, not from the intent.
        captureInfo = new CaptureInfo(MediaUtils.INSTANCE.createCaptureDir(), 1, 2);
        if (captureInfo.getVideoInfo().getOriginVideoOutputFilePath() == null || captureInfo.getVideoInfo().getAudioVocal() == null || captureInfo.getVideoInfo().getAudioVocal().getPath() == null) {
            LogUtils.verbose("trim_dev", "trim_dev outputPath the params is null.");
            finish();
        }
        // The vocal audio track is marked as selected by default for the edit step.
        captureInfo.getVideoInfo().getAudioVocal().setSelected(true);
        String path = "";
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            path = bundle.getString("path");
            vipUser = bundle.getBoolean("isVip");
            returnForResult = bundle.getBoolean("isForResult");
            captureInfo.getVideoInfo().setSourceVideoPath(path);
        }
        // Debug builds throw so a missing path or view surfaces at once; release builds log and
        // close the screen.
        if (trimmerView == null || TextUtils.isEmpty(path)) {
            if (AppConfig.isDebug()) {
                throw new RuntimeException("trim_dev init the params is null.");
            } else {
                LogUtils.verbose("trim_dev", "trim_dev init the params is null.");
                finish();
            }
        }

        // The navigation button goes through onBackPressed, so it gets the same loading-dialog
        // guard.
        toolbar.setNavigationOnClickListener(this::onNavClick);
        btnNext.setOnClickListener(this::onNextClick);

        if (trimmerView != null) {
            // The value from getTargetFrameRate for the user's tier is passed as the trimmer's
            // maximum duration.
            int maxDuration = TrimVideoUtils.getTargetFrameRate(vipUser);
            trimmerView.setSources(captureInfo.getVideoInfo().getOriginVideoOutputFilePath(), captureInfo.getVideoInfo().getAudioVocal().getPath());
            trimmerView.setMaxDuration(maxDuration);
            trimmerView.setOnTrimVideoListener(this);
            trimmerView.setVideoURI(path);
        }
    }

    private void onNavClick(View v) {
        onBackPressed();
    }

    private void onNextClick(View v) {
        if (trimmerView != null) {
            trimmerView.trimVideo(vipUser);
            EventLogger.getInstance().log(getPageName(), "next", getSource(), null);
        }
    }

    @Override
    public String getPageName() {
        return "video_cut";
    }

    @Override
    public void onBackPressed() {
        // While the trim dialog shows, back is ignored so the screen can't close mid-trim.
        if (!isLoadingDialogShowing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trimmerView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        trimmerView.pause();
        // onResume calls resume() on the trimmer view to match this pause.
        trimmerView.setRestoreState(true);
    }

    @Override
    public void onTrimStart() {
        // The dialog is shown on the main thread whichever thread reports the start.
        TaskExecutor.executeOnMainThread(this::showLoadingDialog);
    }

    @Override
    public void onTrimSuccess(String origin, String trimed) {
        // Size and duration are read from the origin file, on the callback's thread, before the UI
        // step is posted.
        Pair<Integer, Integer> shape = MediaUtils.INSTANCE.getVideoSize(origin);
        captureInfo.getVideoInfo().setOutputVideoWidth(shape.getFirst());
        captureInfo.getVideoInfo().setOutputVideoHeight(shape.getSecond());
        long duration = MediaUtils.INSTANCE.getVideoDurationMs(origin);
        captureInfo.getVideoInfo().setDuration(duration);
        TaskExecutor.executeOnMainThread(() -> finishTrim(origin, trimed));
    }

    private void finishTrim(String originFile, String trimedFile) {
        // The result is logged as success before the paths are checked; an empty path shows the
        // unsupported-format message instead of opening the editor.
        reportTrimResult(true);
        hideLoadingDialog();
        if (TextUtils.isEmpty(originFile) || TextUtils.isEmpty(trimedFile)) {
            LogUtils.verbose("trim_dev onFinishTrim method, the output is null.");
            ToastUtils.show(ResourceUtils.getString3(R.string.capturelib_not_support_media_format));
        } else {
            openEditPage();
        }
    }

    private void openEditPage() {
        Intent intent = new Intent(this, CaptureEditActivity.class);
        intent.putExtra("extra_capture_info", captureInfo);
        startActivity(intent);
    }

    @Override
    public void onTrimFailed() {
        TaskExecutor.executeOnMainThread(this::handleTrimFailure);
    }

    private void handleTrimFailure() {
        reportTrimResult(false);
        hideLoadingDialog();
        ToastUtils.show(ResourceUtils.getString3(R.string.capturelib_trim_failed));
    }

    private void reportTrimResult(boolean success) {
        String result = success ? "success" : "failed";
        EventLogger.getInstance().log(getPageName(), "trim_btn", getSource(), CollectionUtils2.newMapOf("result", result));
    }

    private void showLoadingDialog() {
        // Created once on first use and reused; it can't be cancelled, so only a trim result
        // closes it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(TrimmerActivity.this);
            loadingDialog.setCancelable(false);
            loadingDialog.setHint(ResourceUtils.getString3(R.string.capturelib_trimming));
        }
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private boolean isLoadingDialogShowing() {
        return (loadingDialog != null && loadingDialog.isShowing());
    }
}
