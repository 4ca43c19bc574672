/*
 * Runs a series of numbered test recordings, one per DistortionResultInfo slot, on a dedicated
 * HandlerThread, and keeps only the highest-bitrate take for each slot. The constructor builds the
 * slots, and start4 must run before startDebug or stopDebug because it creates the handler they
 * post to. The nested handler dispatches those messages to handleStartDebug and handleStopDebug,
 * which share one AudioServerController: each start replaces it and each stop releases it. Both
 * handlers and the teardown in destroy lock the instance, so they never overlap, and outcomes go
 * back through the presenter's onStartResult and onStopResult.
 */
package com.lorrenia.recorder.recorderlib.correction;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.recorder.recorderlib.log.RecordEventReporter;
import com.lorrenia.recorder.recorderlib.bean.DistortionResultInfo;
import com.lorrenia.recorder.recorderlib.presenter.DistortionContract;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.GlobParam;
import com.lorrenia.quasato.audio.server.SMAudioServer;
import com.lorrenia.quasato.controller.AudioServerController;
import com.lorrenia.quasato.general.latency.AudioConfigManager;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 音频检测DebugHelper
 */

public class DistortionRecorder implements DistortionContract.DistortionView {

    /**
     * Used both as the log tag and as the name of the worker thread.
     */
    private final static String LOG_TAG = DistortionRecorder.class.getSimpleName();

    /**
     * logDebug prints only when this is true, and nothing in this class sets it, so logging stays
     * off.
     */
    private boolean debugEnabled = false;

    /**
     * Mode most recently passed to startDebug; stopDebug uses it to pick the slot, with mode 1
     * mapping to index 0.
     */
    private int currentMode;
    private final int initialMode = 1, maxQuality = 4;
    /**
     * One slot per mode, stored at index mode - 1.
     */
    private ArrayList<DistortionResultInfo> resultInfos;
    /**
     * Null until start4 runs; startDebug and stopDebug dereference it.
     */
    private DistortionHandler debugHandler;
    private HandlerThread workThread;

    private DistortionContract.DistortionPresenter presenterCallback;
    /**
     * The active recorder, or null when nothing is recording; read and replaced only while holding
     * the instance lock.
     */
    private AudioServerController serverController;
    private int infoCount;

    public DistortionRecorder(
            DistortionContract.DistortionPresenter presenter, int count, String tempFilePath) {
        currentMode = 1;
        presenterCallback = presenter;
        // Stores count and also uses it as the list's initial capacity.
        resultInfos = new ArrayList<>(infoCount = count);
        for (int i = 0; i < count; i++) {
            // Slots are numbered from 1, so count 3 gives modes 1, 2 and 3 at indices 0, 1 and 2,
            // and every slot shares the same temp file path.
            resultInfos.add(new DistortionResultInfo(i + 1, tempFilePath));
        }
    }

    @Override
    public void start4() {
        logDebug(resultInfos.toString());
        workThread = new HandlerThread(LOG_TAG);
        workThread.start();
        // The handler is bound to the worker thread's looper, so every queued start and stop runs
        // on that thread in the order it was posted.
        debugHandler = new DistortionHandler(workThread.getLooper(), this);
    }

    @Override
    public void destroy() {
        // Pending messages are cleared before the thread quits, so no queued start or stop runs
        // after teardown; the synchronized block below then waits for any handler call already in
        // progress.
        if (debugHandler != null) {
            debugHandler.removeCallbacksAndMessages(null);
        }
        if (workThread != null) {
            workThread.quit();
        }
        synchronized (this) {
            if (serverController != null) {
                try {
                    serverController.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                serverController.release();
                serverController = null;
            }
        }
    }

    @Override
    public void startDebug(int recordMode) {
        // The mode is saved before posting, so a later stopDebug targets the same slot; a mode
        // outside 1..count makes get throw IndexOutOfBoundsException.
        currentMode = recordMode;
        DistortionResultInfo distortionResultInfo = resultInfos.get(recordMode - 1);
        logDebug("createAndStartDebug()--->>>distortionResultInfo = " + distortionResultInfo
                + ", isHaveCreateMsg = " + debugHandler.hasMessages(DistortionHandler.MSG_ID_START));
        Message createMsg = debugHandler.obtainMessage(DistortionHandler.MSG_ID_START, distortionResultInfo);
        debugHandler.sendMessage(createMsg);
    }

    @Override
    public void stopDebug(int stopType) {
        logDebug("stopAndDestoryDebug()--->>>mCurMode = " + currentMode + ", stopType = " + stopType);
        DistortionResultInfo distortionResultInfo = resultInfos.get(currentMode - 1);
        // Stop type 0 runs the stop right away on the caller's thread, blocking while a start
        // holds the lock; any other type is queued behind pending starts, with the type carried in
        // arg1.
        if (stopType == 0) {
            handleStopDebug(distortionResultInfo, stopType);
        } else {
            Message msg = debugHandler.obtainMessage(DistortionHandler.MSG_ID_STOP, stopType, 0, distortionResultInfo);
            debugHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the worker thread: it tears down any previous controller, configures GlobParam,
     * deletes the stale temp file, then prepares and starts a new controller that writes to the
     * slot's temp path. Only SMAudioException turns the result false and reports an event;
     * onStartResult is called with the slot's mode either way.
     */
    public synchronized void handleStartDebug(DistortionResultInfo resultInfo) {
        logDebug("handleCreateAndStartDebug()--->>>" + resultInfo.getMode());
        boolean result = true;
        try {
            // Stop and release each have their own try, so a failing stop still lets release run
            // before the field is overwritten.
            try {
                if (serverController != null) {
                    logDebug("handleCreateAndStartDebug()--->>>mServerController != null");
                    serverController.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (serverController != null) {
                    serverController.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            serverController = new AudioServerController();
            SystemAudioInfo systemAudioInfo = AudioConfigManager.getAudioConfig();

            GlobParam.getInstance().setOSSdkVersion(Build.VERSION.SDK_INT);
            GlobParam.getInstance().setAudioStreamType(
                    systemAudioInfo.getStreamType()
            );
            GlobParam.getInstance().setRecorderChannel(resultInfo.getChannelCount());

            // Must follow the three setters, because it initialises from the configured GlobParam
            // instance.
            SMAudioServer.globalInit(GlobParam.getInstance());

            logDebug("getHardwareLatency = " + RecordDataUtils.getInstance().getHardwareLatency()
                    + ",\n" + GlobParam.getInstance().toString() + ",\n" + systemAudioInfo.toString());

            // 音频路径
            String tempAudioPath = resultInfo.getTempFilePath();
            File weakupVocalFile = new File(tempAudioPath);
            // Removes the previous take so the new recording starts from a fresh file.
            if (weakupVocalFile.exists()) {
                try {
                    weakupVocalFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            serverController.prepareSource(
                    resultInfo.getSamplerate(),
                    2,
                    systemAudioInfo.getBufferSize(),
                    (int) RecordDataUtils.getInstance().getHardwareLatency(),
                    weakupVocalFile.getAbsolutePath(),
                    5000
            );
            serverController.start();
        } catch (SMAudioException e) {
            result = false;
            e.printStackTrace();
            int distortionMode = resultInfo.getMode();
            int errorCode = e.getErrorCode();
            String errMsg = e.getErrorMsg();
            String errorTips = "DistortionStartError:" + "Mode = " + distortionMode + ", ErrorCode = " + errorCode + ", ErrMsg = " + errMsg;

            RecordEventReporter.logEvent("distortion", null, e.getErrorCode(), errorTips);
        }

        presenterCallback.onStartResult(resultInfo.getMode(), result);
    }

    /**
     * Stops the controller, then compares the new take's bitrate with the slot's stored quality;
     * only a strictly higher value replaces the kept wav. For example, stored 2 and new 3 replaces
     * it, while new 2 leaves the old wav and the temp file in place.
     */
    public synchronized void handleStopDebug(DistortionResultInfo resultInfo, int stopType) {

        logDebug("handleStopAndDestoryDebug()--->>>" + resultInfo.getMode()
                + ", stopType = " + stopType
                + ", mServerController != null--->" + (serverController != null));
        if (serverController != null) {
            try {
                serverController.stop();
            } catch (SMAudioException e) {
                e.printStackTrace();
            }

            AudioServerController.AudioInfo audioInfo = serverController.getAudioInfo();
            int curQuality = audioInfo.getBitrate();
            int lastQuality = resultInfo.getFileQuality();
            logDebug("stopAndDestoryDebug()--->>>, getStartTimeMs = "
                    + resultInfo.getStartTimeMs() + ", curQuality = " + curQuality + ", lastQuality = " + lastQuality);
            // On replacement, the old wav is deleted first, the temp file is renamed onto its
            // path, and the slot records the new quality and the take's duration.
            if (curQuality > lastQuality) {
                File wavFile = new File(resultInfo.getWavFilePath());
                if (wavFile.exists()) {
                    try {
                        wavFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                FileUtils.renameFile(resultInfo.getTempFilePath(), resultInfo.getWavFilePath());
                resultInfo.setFileQuality(curQuality);
                resultInfo.setStartTimeMs(audioInfo.getDuration());
            }

            serverController.release();
            serverController = null;
        }

        // Called even when no controller existed, so the presenter always gets a stop result.
        presenterCallback.onStopResult(stopType);
    }

    @Override
    public ArrayList<DistortionResultInfo> getResultInfos() {
        return resultInfos;
    }

    /**
     * Holds the recorder weakly so queued messages don't keep it alive; once it has been
     * collected, messages are dropped.
     */
    public static class DistortionHandler extends Handler {

        private final static int MSG_ID_START = 1001;
        private final static int MSG_ID_STOP = 1002;

        private WeakReference<DistortionRecorder> debugHelperWf;

        public DistortionHandler(Looper looper, DistortionRecorder debugHelper) {
            super(looper);
            debugHelperWf = new WeakReference<>(debugHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            DistortionRecorder debugHelper = debugHelperWf.get();
            if (debugHelper == null) {
                return;
            }

            // obj is always the target slot; arg1 is read only for stop messages, and unknown
            // message ids are ignored.
            DistortionResultInfo distortionResultInfo = (DistortionResultInfo) msg.obj;
            switch (msg.what) {
                case MSG_ID_START: {
                    debugHelper.handleStartDebug(distortionResultInfo);
                }
                break;

                case MSG_ID_STOP: {
                    debugHelper.handleStopDebug(distortionResultInfo, msg.arg1);
                }
                break;
            }
        }
    }

    /**
     * Writes at error level, but only while debugEnabled is set.
     */
    private void logDebug(String msg) {
        if (debugEnabled)
            Log.e(LOG_TAG, msg);
    }

}
