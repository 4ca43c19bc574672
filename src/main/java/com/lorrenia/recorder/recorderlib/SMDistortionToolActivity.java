/*
 * Runs an interactive test that tries the user's recording under each of a list of audio modes
 * until the user accepts one, gives up, or backs out. Every action goes through
 * startDebugWithType, which asks the DistortionRecorder to stop with a type code. The recorder's
 * onStopResult then picks the next step: type 1 starts the mode at currentModeIndex after a
 * headset check, 2 saves the accepted mode and its latency data, 3 reports failure and 4 aborts.
 * onStartResult re-enables the verdict buttons once a mode is running. The activity always ends
 * through finishWithResult, which either opens SMRecordActivity or sets a result code.
 */
package com.lorrenia.recorder.recorderlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.network.NetworkMonitor;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.recorder.recorderlib.log.RecordEventReporter;
import com.lorrenia.recorder.recorderlib.bean.DistortionResultInfo;
import com.lorrenia.recorder.recorderlib.correction.DistortionRecorder;
import com.lorrenia.recorder.recorderlib.fragment.DistortionToolTipsFragment;
import com.lorrenia.recorder.recorderlib.helper.HeadsetPlugMonitor;
import com.lorrenia.recorder.recorderlib.presenter.DistortionContract;
import com.lorrenia.recorder.recorderlib.ui.NonCancelableDialog;
import com.lorrenia.recorder.recorderlib.ui.RecordDialogs;
import com.lorrenia.recorderinterfacelib.bean.DistortionModeBean;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.general.bean.LatencyInfo;
import com.lorrenia.quasato.general.bean.LatencyResponse;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.latency.AudioConfigManager;
import com.lorrenia.quasato.general.latency.LatencyDbManager;
import com.lorrenia.quasato.general.latency.LatencyRepository;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SMDistortionToolActivity extends BaseActivity2 implements DistortionContract.DistortionPresenter {
    /**
     * Set by start() to "recording" or "preview" and shared by every instance. finishWithResult
     * reads it to choose between opening SMRecordActivity and returning a result, and it keeps the
     * last value set across launches.
     */
    public static String entryMode = "";
    /**
     * Gate for logDebug; while false, nothing is logged.
     */
    private boolean debugLogEnabled = false;
    @BindView(R.id.audio_bg_img)
    ImageView audioBgImg;
    @BindView(R.id.record_btn)
    PlayButton recordBtn;
    @BindView(R.id.tv_distortion_current_debugging)
    TextView tvCurDebugging;
    @BindView(R.id.tv_distortion_debug_progress)
    TextView tvCurDebuggingProgress;
    @BindView(R.id.rl_distortion_evaluation)
    View rlEvaluation;
    @BindView(R.id.rl_distortion_retry)
    View rlRetryDebug;
    @BindView(R.id.img_distortion_good)
    ImageView btnGood;
    @BindView(R.id.img_distortion_not_good)
    ImageView btnNotGood;
    /**
     * Recorder that drives each mode. It is created in onContentChanged and stays null if the
     * cache folder cannot be made, which is why onDestroy checks it.
     */
    private DistortionContract.DistortionView debugger;
    private SMMediaBean mediaBean;
    private NonCancelableDialog debugDialog;
    /**
     * Seeded from the monitor's register() result in onStart and updated by onHeadsetStateChanged;
     * checked before any mode starts.
     */
    private boolean headsetPlugged = false;
    private List<DistortionModeBean> modeList;
    /**
     * Replaced by modeList.size() in onContentChanged. It bounds currentModeIndex and decides when
     * every mode has been rejected.
     */
    private int modeCount = 1;
    /**
     * -1 until testing begins; onHeadsetStateChanged ignores unplugs while it is negative.
     */
    private int currentModeIndex = -1;
    /**
     * Result of the latest onStartResult; onGoodClicked refuses to accept a mode that failed to
     * start.
     */
    private boolean startSuccess = false;
    /**
     * Keeps headset prompts from stacking; it is cleared only through dismissListener.
     */
    private boolean dialogShowing = false;
    private HeadsetPlugMonitor headsetMonitor;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private String cachePath;
    private long startTime;
    /**
     * Set true when the recorder reports that a mode has started (onStartResult) and false on
     * any stop callback. handleStopCallback only starts a new mode while this is false.
     */
    private boolean debugging = false;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Indices the user has rejected; when its size reaches modeCount, every mode has failed.
     * Because it is a set, rejecting the same index again does not count twice.
     */
    private HashSet<Integer> testedModes;
    /**
     * True from the moment stopDebug is requested until onStopResult arrives. This stops a
     * headset unplug during that window from issuing a second stop.
     */
    private boolean waitingStopCallback = false;
    private DistortionToolTipsFragment tipsFragment;

    public void attachPresenter(DistortionContract.DistortionView presenter) {

    }

    @Override
    public void setPresenter(DistortionContract.DistortionView p) {
        attachPresenter(p);
    }

    /**
     * Request code 10001 launches without a result and marks the entry as recording; 10002
     * launches for a result as preview. Any other code launches nothing and leaves entryMode
     * unchanged.
     */
    public static void start(Activity context, SMMediaBean mediaBean, int requestCode) {
        Intent intent = new Intent(context, SMDistortionToolActivity.class);
        intent.putExtra("container data", mediaBean);
        if (requestCode == 10001) {// 直接进入录音流程
            entryMode = "recording";
            context.startActivity(intent);
        } else if (requestCode == 10002) {// 录音片段预览
            entryMode = "preview";
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before setContentView, because setContentView triggers
        // onContentChanged, which reads mediaBean.
        initData();
        setContentView(R.layout.recorderlib_activity_sm_distortion_tool);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing bean ends the activity at once with a RuntimeException.
        mediaBean = intent.getParcelableExtra("container data");
        if (mediaBean == null) {
            throw new RuntimeException("the RecordingBean is null.");
        }
        // One listener is shared by every headset dialog, so dismissing any of them allows the
        // next one to be shown.
        dismissListener = dialog -> onDebugDialogDismiss(dialog);
        testedModes = new HashSet<>();
    }

    private void onDebugDialogDismiss(DialogInterface dialog) {
        dialogShowing = false;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Views are bound here, after the layout is set, so every step below can use them.
        ButterKnife.bind(this);
        RecordEventReporter.logDistortionEvent(entryMode);
        GlideSdk.with(this).load(mediaBean.getCoverImgUrl()).transform(new RoundCornerBorderTransform(this, 50, 2)).into(audioBgImg);
        tipsFragment = new DistortionToolTipsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_distortion_center_layout,  tipsFragment).commit();
        recordBtn.setEnabled(true);
        recordBtn.setStatus(PlayButton.Status.START);
        SystemAudioInfo audioInfo = AudioConfigManager.getAudioConfig();
        // The list is built from the device's current sample rate and record channel count, so its
        // length can differ between devices.
        modeList = DistortionModeBean.buildModeList(audioInfo.getSamplerate(), audioInfo.getRecordChannelCount());
        modeCount = modeList.size();
        logDebug(modeList.toString());
        // This folder holds the recorder's output and is deleted on abort.
        File debugFile = new File(StorageUtils.getDistortionPath(this) + File.separator + NativeLibLoader.getFolderName());
        cachePath = debugFile.getAbsolutePath();
        try {
            if (!debugFile.exists()) debugFile.mkdirs();
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
            // If the folder cannot be created, the activity ends with 10003 before the recorder
            // exists, so no test can run.
            finishWithResult(10003);
            return;
        }
        debugDialog = new NonCancelableDialog(this, true);
        // Titles are 1-based: 1 stands for the mode at index 0.
        updateModeTitle(1);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        debugger = new DistortionRecorder(this, modeCount, debugFile.getAbsolutePath());
        debugger.start4();
    }

    @Override
    protected void onStart() {
        super.onStart();
        logDebug("onStart()--->>>");
        registerHeadsetReceiver();
    }

    @Override
    protected void onStop() {
        logDebug("onStop()--->>>");
        unregisterHeadsetReceiver();
        super.onStop();
    }

    @OnClick({R.id.back_img, R.id.record_btn, R.id.img_distortion_good, R.id.img_distortion_not_good, R.id.rl_distortion_retry})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:// 返回按钮
                onBackPressed();
                break;

            case R.id.record_btn:// 开始录制按钮
                // Without a headset the test cannot begin. The dialog is shown at most once until
                // dismissed, and its confirm button starts testing only if a headset has been
                // plugged in meanwhile.
                if (!headsetPlugged) {
                    RecordEventReporter.logDistortionEvent(entryMode, false);
                    if (!dialogShowing) {
                        RecordDialogs.showPlugHeadsetDialog(this, this::onEarphoneConfirm, dismissListener);
                        dialogShowing = true;
                    }
                } else {
                    startDebugging();
                }
                break;

            case R.id.img_distortion_good:// 没有失真，开始正式录制
                onGoodClicked();
                break;

            case R.id.img_distortion_not_good:// 有失真，继续测试下一个版本
                onNotGoodClicked();
                break;

            case R.id.rl_distortion_retry:// 放弃，重新测试一次
                // Restarts from the first mode but keeps testedModes, unlike the restart from the
                // failure dialog.
                currentModeIndex = 0;
                startDebug(getString(R.string.recorderlib_record_distortion_re_start_debugger));
                break;
        }
    }

    private void onEarphoneConfirm(MaterialDialog dialog, DialogAction action) {
        if (!headsetPlugged) ToastUtils.show(R.string.recorderlib_record_dialog_distortion_msg_prompts_user_insert_earphone);
        else {
            dialog.dismiss();
            startDebugging();
        }
    }

    private void startDebugging() {
        RecordEventReporter.logDistortionEvent(entryMode, true);
        tipsFragment.setTipText(R.string.recorderlib_record_distortion_msg_prompts_user_to_sing);
        // Swaps the start button for the progress labels and the verdict and retry controls.
        recordBtn.setVisibility(View.GONE);
        tvCurDebugging.setVisibility(View.VISIBLE);
        tvCurDebuggingProgress.setVisibility(View.VISIBLE);
        rlEvaluation.setVisibility(View.VISIBLE);
        rlRetryDebug.setVisibility(View.VISIBLE);
        // 开始测试
        currentModeIndex = 0;
        // Type 1 stops the current playback. The next mode is started from onStopResult(1)
        // through handleStopCallback, not here.
        startDebug((String)null);
    }

    public void onGoodClicked() {
        if (!startSuccess) {// 开启失败不能进行后续操作
            showDebugFailDialog(R.string.recorderlib_record_dialog_distortion_msg_debug_failed_because_start_error);
            return;
        }
        // Acceptance happens only after this dialog is confirmed with network access, which issues
        // stop type 2.
        RecordDialogs.showDebugSuccessDialog(this, this::onNetworkRetryConfirm);
    }

    private void onNetworkRetryConfirm(MaterialDialog dialog, DialogAction action) {
        // Network is required because the success path may request latency data from the server.
        if (NetworkMonitor.INSTANCE.isNetworkAvailable()) {
            dialog.dismiss();
            startDebugWithType(null, 2);
        } else ToastUtils.show(R.string.network_error_tips);
    }

    public void onNotGoodClicked() {
        // Example with modeCount 3: rejecting index 0 gives {0} and moves to 1; rejecting 1 gives
        // {0,1} and moves to 2; rejecting 2 gives size 3 and shows the failure dialog instead of
        // advancing.
        testedModes.add(currentModeIndex);
        if (testedModes.size() >= modeCount) {
            currentModeIndex = 0;
            // 所有版本均测试失败.
            showDebugFailDialog(R.string.recorderlib_record_dialog_distortion_msg_debug_failed);
            return;
        }
        // The incremented index is started by handleStopCallback once the type 1 stop comes back.
        currentModeIndex++;
        // 开始下一个版本的测试.
        startDebug(getString(R.string.recorderlib_record_distortion_start_next_mode));
    }

    private void showDebugFailDialog(int errorId) {
        // The dialog offers two ways out: report failure with stop type 3, or restart all modes
        // from scratch.
        RecordDialogs.showDistortionErrorDialog(this, errorId, this::onFailRetryConfirm, this::onFailRestartConfirm);
    }

    private void onFailRetryConfirm(MaterialDialog dialog, DialogAction action) {
        if (NetworkMonitor.INSTANCE.isNetworkAvailable()) {
            dialog.dismiss();
            RecordEventReporter.logDistortionEvent(entryMode, false,-1);
            startDebugWithType(null, 3);
        } else ToastUtils.show(R.string.network_error_tips);
    }

    private void onFailRestartConfirm(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        // Both the index and the rejected set are reset, so every mode is offered again.
        currentModeIndex = 0;
        testedModes.clear();
        startDebug(getString(R.string.recorderlib_record_distortion_re_start_debugger));
    }

    @Override
    public void onStartResult(int curMode, boolean success) {
        // debugging stays true until the next onStopResult. While it is true, handleStopCallback
        // will not start another mode, and an unplug triggers a stop.
        debugging = true;
        startSuccess = success;
        logDebug("stopCurrentMode()--->>spentTime = " + (System.currentTimeMillis() - startTime) +
                "， curMode = " + curMode + "， isStartSuccess = " + success);
        // The UI work is posted to the main thread and skipped if the activity is already
        // destroyed.
        runOnUiThread(this::refreshStopUi);
    }

    private void refreshStopUi() {
        if (!isActivityDestroyed()) resetDebugUi();
    }

    @Override
    public void onStopResult(int stopType) {
        logDebug("onDebugStoped()---->>stopType = " + stopType);
        // Both flags are cleared before branching, so a later unplug or resume can act again.
        waitingStopCallback = false;
        debugging = false;
        switch (stopType) {
            case 1:// stop播放
                // Type 1 resumes only with a headset. Otherwise the user must plug one in and
                // confirm, and the same mode index is then started.
                if (headsetPlugged) resumeAfterStop();
                else if (!dialogShowing && !isActivityDestroyed()) {
                    RecordDialogs.showPlugHeadsetDialog(this, this::onStopEarphoneConfirm, dismissListener);
                    dialogShowing = true;
                }
                break;

            case 2:
                onDebugSuccessStop();
                break;

            case 3:
                onDebugFailStop();
                break;

            case 4:
                onDebugAbort();
                break;
        }
    }

    private void onStopEarphoneConfirm(MaterialDialog dialog, DialogAction action) {
        if (!headsetPlugged) ToastUtils.show(R.string.recorderlib_record_dialog_distortion_msg_prompts_user_insert_earphone);
        else {
            resumeAfterStop();
            dialog.dismiss();
        }
    }

    private void updateModeTitle(int index) {
        tvCurDebugging.setText(getString(R.string.recorderlib_record_distortion_title_current_mode, String.valueOf(index)));
        // Shows progress as index of modeCount, for example 2 of 3.
        tvCurDebuggingProgress.setText(getString(R.string.recorderlib_record_distortion_debug_progress, index, modeCount));
    }

    /**
     * The verdict buttons are disabled and held pressed until resetDebugUi runs on the next
     * onStartResult or on finishing. This blocks double verdicts while the stop is pending.
     */
    private void startDebugWithType(String dialogTip, int type) {
        waitingStopCallback = true;
        // startTime feeds the elapsed time logged in onStartResult.
        startTime = System.currentTimeMillis();
        showDebugDialog(dialogTip);
        btnGood.setClickable(false);
        btnNotGood.setClickable(false);
        btnGood.setPressed(true);
        btnNotGood.setPressed(true);
        // Every flow, including starting the next mode, begins with this stop request;
        // onStopResult carries on according to the type.
        debugger.stopDebug(type);
    }

    private void startDebug(String tip) {
        startDebugWithType(tip, 1);
    }

    private void showDebugDialog(String tip) {
        // A failure to set the hint or show the dialog is printed and swallowed, so the stop
        // request after it still goes out.
        try {
            debugDialog.setHint(tip);
            debugDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetDebugUi() {
        btnGood.setClickable(true);
        btnNotGood.setClickable(true);
        btnGood.setPressed(false);
        btnNotGood.setPressed(false);
        // Also closes the progress dialog opened by startDebugWithType.
        debugDialog.dismiss();
    }

    private void onDebugSuccessStop() {
        runOnUiThread(this::handleSuccessStop);
    }

    private void handleSuccessStop() {
        // Outside this range no mode is saved and the method just finishes with success.
        if (currentModeIndex >= 0 && currentModeIndex < modeList.size()) {
            DistortionModeBean mode = modeList.get(currentModeIndex);
            RecordEventReporter.logDistortionEvent(entryMode, true, mode.getMode());
            // The accepted mode's sample rate and channel count become both the stored recording
            // settings and the active audio config, which the latency lookup below then reads.
            RecordDataUtils.getInstance().setDistortionChecked(true);
            RecordDataUtils.getInstance().setSampleRate(mode.getSamplerate());
            RecordDataUtils.getInstance().setChannelCount(mode.getChannelCount());
            AudioConfigManager.applySampleRate(mode.getSamplerate());
            AudioConfigManager.setChannelConfig(mode.getChannelCount());
            // Index 0 needs no latency lookup and falls through to finishSuccess.
            if (currentModeIndex != 0) {// 第一个模式为原始模式
                SystemAudioInfo info = AudioConfigManager.getAudioConfig();
                // The lookup is keyed by the adaptation type, sample rate, channel count and
                // stream type of the config just applied.
                LatencyInfo matchedLatency = LatencyDbManager.getInstance().getLatencyInfo(info.getAdaptationType(), info.getSamplerate(), info.getRecordChannelCount(), info.getStreamType());
                if (matchedLatency != null) {// 本地有完全匹配的延迟数据
                    logDebug("handleStopTypeSuccessCallback()--->has fully matched latency info!");
                    LatencyRepository.getInstance().saveLatencyInfo(matchedLatency);
                    finishSuccess();
                    return;
                } else {// 本地无完全匹配的延迟数据,则向服务器请求
                    // finishSuccess is called only from onFinish. showError and onNetError refresh
                    // latency data but do not finish on their own.
                    ApiObserver<LatencyResponse> subscriber = new ApiObserver<LatencyResponse>() {
                        public void onSuccess(LatencyResponse response) {
                            logDebug("SubscriberCallback()--->onSuccess()-->>");
                        }

                        @Override
                        public void onFinish() {
                            logDebug("SubscriberCallback()--->onFinish()-->>");
                            finishSuccess();
                        }

                        @Override
                        public void showError(int errorCode, String errorMessage) {
                            logDebug("SubscriberCallback()--->onApiError()--->>" + errorMessage);
                            LatencyRepository.getInstance().refreshLatencyInfo();
                        }

                        @Override
                        public void onNetError() {
                            logDebug("SubscriberCallback()--->onNetError()--->>");
                            LatencyRepository.getInstance().refreshLatencyInfo();
                        }
                    };
                    LatencyRepository.getInstance()
                            .requestLatency()
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(subscriber);
                    // Kept so that onDestroy can cancel a request still in flight.
                    disposables.add(subscriber.getDisposable());
                    return;
                }
            }
        }
        finishSuccess();
    }

    private void finishSuccess() {
        // Hands the results and the accepted mode to SMDistortionService before leaving with
        // 10001.
        handleDebugFiles(debugger.getResultInfos(), true);
        resetDebugUi();
        finishWithResult(10001);
    }

    private void onDebugFailStop() {
        runOnUiThread(this::finishFailure);
    }

    private void finishFailure() {
        handleDebugFiles(debugger.getResultInfos(), false);
        testedModes.clear();
        resetDebugUi();
        finishWithResult(10002);
    }

    private void onDebugAbort() {
        runOnUiThread(this::finishAborted);
    }

    private void finishAborted() {
        // Abort deletes the cache folder instead of passing its files to the service.
        deleteCacheFiles();
        resetDebugUi();
        finishWithResult(10003);
    }

    private void resumeAfterStop() {
        runOnUiThread(this::handleStopCallback);
    }

    private void handleStopCallback() {
        // Wraps past the last mode back to the first, so the get below stays in range.
        if (currentModeIndex >= modeCount) currentModeIndex = 0;
        updateModeTitle(currentModeIndex + 1);
        DistortionModeBean mode = modeList.get(currentModeIndex);
        // Re-testing a mode that was already rejected is allowed and only logged.
        if (testedModes.contains(currentModeIndex)) logDebug("该模式已测试过！");
        logDebug("handle stop callback--->is debugging--->" + debugging);
        // Skipped while a mode is still reported as running.
        if (!debugging) debugger.startDebug(mode.getMode());
    }

    private void deleteCacheFiles() {
        if (!TextUtils.isEmpty(cachePath)) {
            File debugFile = new File(cachePath);
            if (debugFile.exists()) StorageUtils.deleteFile(debugFile);
        }
    }

    private void handleDebugFiles(ArrayList<DistortionResultInfo> resultList, boolean withSingFiles) {
        logDebug("handleDebugFilesAsync()---->>>resultList = " + resultList);
        Intent intent = new Intent(this, SMDistortionService.class);
        // On failure the defaults -1 and 1 are sent. On success the first mode counts as the
        // original and the current index as the one without distortion; for example, accepting
        // index 2 sends modeList.get(0).getMode() and modeList.get(2).getMode().
        int notDistortionMode = -1;
        int originalMode = 1;
        if (withSingFiles && modeList != null && modeList.size() > 0) {
            originalMode = modeList.get(0).getMode();
            notDistortionMode = modeList.get(currentModeIndex).getMode();
        }
        intent.putExtra("key_original_mode", originalMode);
        intent.putExtra("key_not_distortion_mode", notDistortionMode);
        intent.putParcelableArrayListExtra("key_debuged_results", resultList);
        try {
            // A failure to start the service is reported to Bugly and otherwise ignored, so
            // finishing goes on.
            startService(intent);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    private void registerHeadsetReceiver() {
        // A fresh monitor is created on each onStart and released in onStop, so headset changes
        // are tracked only while the activity is started.
        headsetMonitor = new HeadsetPlugMonitor();
        headsetMonitor.setPlugStatusListener(this::onHeadsetStateChanged);
        // The return value is taken as the current plug state before any event arrives.
        headsetPlugged = headsetMonitor.register(this);
    }

    private void onHeadsetStateChanged(boolean headsetPlugged) {
        this.headsetPlugged = headsetPlugged;
        // An unplug during an active test, with no stop already pending, stops the current mode.
        // The next mode then waits for the headset prompt in onStopResult(1).
        if (debugging && !waitingStopCallback && currentModeIndex >= 0 && !this.headsetPlugged) {// 当前为测试状态更换耳机时停止.
            logDebug("registerHeadsetPlugReceiver()--->>>stop()");
            startDebug((String) null);
        }
    }

    private void unregisterHeadsetReceiver() {
        if (headsetMonitor != null) headsetMonitor.unregister(this);
    }

    private void finishWithResult(int eventCode) {
        // The recording entry forwards to SMRecordActivity whatever the outcome, so eventCode
        // reaches only a preview caller.
        if ("recording".equals(entryMode)) SMRecordActivity.start(this, mediaBean, null);
        else {
            setResult(eventCode);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always asks first; confirming sends stop type 4, which ends in finishAborted.
        RecordDialogs.showExitConfirmDialog(this, this::onBackConfirm);
    }

    private void onBackConfirm(MaterialDialog dialog, DialogAction action) {
        startDebugWithType(null, 4);
    }

    @Override
    protected void onDestroy() {
        logDebug("onDestroy()---->>>");
        // Pending latency requests are cancelled, and the recorder is stopped with type 0 and
        // released. Each is null-checked because setup can end early.
        if (disposables != null) disposables.clear();
        if (debugDialog != null) debugDialog.dismiss();
        if (debugger != null) {
            debugger.stopDebug(0);
            debugger.destroy();
        }
        super.onDestroy();
    }

    private void logDebug(String info) {
        if (debugLogEnabled) Log.e("SMDistortionToolActivity", info);
    }
}
