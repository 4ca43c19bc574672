/*
 * Runs one audio compose job for a recording as an AsyncTask. onPreExecute starts a looper thread,
 * a stall-check timer, and subscriptions to logout and compose-cancel events. doInBackground marks
 * the recording as composing, gets a controller from the subclass's createController, relays its
 * progress through publishProgress and blocks in composeAudio. finalizeRecord then checks the
 * result and copies the output file, and any local cover, into the app's external files directory
 * before saving the recording. onPostExecute reports to the callback and the event log,
 * onCancelled hands the response to the controller, and both tear down what onPreExecute created.
 */
package com.lorrenia.recorderinterfacelib;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.router.RecorderRouter;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.controller.CompressResponse;
import com.lorrenia.quasato.controller.SMCompressController;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.event.ComposeCancelEvent;
import com.lorrenia.quasato.general.event.ComposeStartEvent;
import com.lorrenia.quasato.general.event.ProfileRefreshEvent;
import com.lorrenia.quasato.general.event.RecordingUpdateEvent;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.LogoutEvent;
import com.lorrenia.quasato.utils.AudioConfig;
import com.lorrenia.quasato.utils.StorageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The Long argument is the recording id, each Integer is a progress value from the controller, and
 * the CompressResponse carries success, error message and output path.
 */
public abstract class ComposeTask extends AsyncTask<Long, Integer, CompressResponse> {
    /**
     * Tags every log line and prefixes the error message in the failure report.
     */
    public final String logTag;
    private ComposeCallback callback;
    /**
     * Set by the constructor, then replaced by the first execute argument in doInBackground.
     */
    private long recordId;
    /**
     * Created on the background thread; set back to null by releaseCompressor or handleCancel.
     */
    private SMCompressController compressController = null;
    private CompositeDisposable disposables;
    /**
     * Created in onPreExecute on the dedicated thread; its looper is quit in both teardown paths.
     */
    TimeoutHandler timeoutHandler;
    /**
     * Wall-clock seconds at onPreExecute, subtracted in reportResult to give cost_time.
     */
    private long startTime;
    private final int MSG_TIME_OUT = 1;
    private int progress = 0;
    /**
     * Starts different from progress so the first check does not count as a stall.
     */
    private int lastProgress = 1;
    private Timer timer;
    // reports a timeout when the progress has not changed since the previous check
    TimerTask stallCheckTask = new TimerTask() {

        @Override
        public void run() {
            // Example with no progress at all: at 10 s, 0 differs from 1, so nothing is sent; at
            // 20 s, 0 equals 0, so a timeout is sent, and again every 10 s while progress stays
            // the same.
            if (progress == lastProgress) {
                timeoutHandler.sendEmptyMessage(MSG_TIME_OUT);
            }
            lastProgress = progress;
        }
    };

    public ComposeTask(String logTag, long recordId) {
        this.recordId = recordId;
        this.logTag = logTag;
    }

    public void setCallback(ComposeCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs on the main thread. Forwards the value to the callback, stores it for the stall check
     * and broadcasts it as a RecordingUpdateEvent.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        if (callback != null) {
            callback.onProgress4(progress);
        }
        this.progress = progress;
        CacheManager.getInstance().put(new RecordingUpdateEvent(recordId, progress));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Timeout messages and the delayed cancel run on this dedicated looper. The thread is
        // quit when the task finishes or is cancelled.
        HandlerThread thread = new HandlerThread("composeThread");
        thread.start();
        timer = new Timer();
        timeoutHandler = new TimeoutHandler(thread.getLooper());

        // Whole seconds, so cost_time is also in seconds.
        startTime = TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        disposables = new CompositeDisposable();

        // On logout the composing flag is cleared first, so the stored recording is not left
        // marked as composing, and then the task is cancelled at once with interruption.
        disposables.add(UserManager.INSTANCE.observeLogout().subscribe(new Consumer<LogoutEvent>() {
            @Override
            public void accept(LogoutEvent event) throws Exception {
                MyRecordings recordEntry = RecordingRepository.getInstance().findRecordingById(recordId);
                if (null != recordEntry) {
                    recordEntry.setComposing(false);
                    RecordingRepository.getInstance().persistRecording(recordEntry);
                }
                cancel(true);
            }
        }));
        // Delivered on the main thread. The event is not compared with recordId, so any
        // ComposeCancelEvent cancels this task. The flag is cleared at once, and the cancel itself
        // is posted 1000 ms later on the compose thread.
        disposables.add(CacheManager.getInstance().observe(ComposeCancelEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ComposeCancelEvent>() {
            @Override
            public void accept(ComposeCancelEvent event) throws Exception {
                MyRecordings recordEntry = RecordingRepository.getInstance().findRecordingById(recordId);
                if (null != recordEntry) {
                    recordEntry.setComposing(false);
                    RecordingRepository.getInstance().persistRecording(recordEntry);
                }
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancel(true);
                    }
                }, 1000);
            }
        }));
        // First stall check after 10 s, then every 10 s until the timer is cancelled in teardown.
        timer.schedule(stallCheckTask, 10 * 1000, 10 * 1000);
    }

    @Override
    protected CompressResponse doInBackground(Long... longs) {
        // Expects at least one execute argument; it overrides the id given to the constructor.
        this.recordId = longs[0];
        this.compressController = createController(recordId);
        // Resets draft progress to 0 and marks the recording as composing before any work starts.
        MyRecordings recording = RecordingRepository.getInstance().findRecordingById(recordId);
        if (null != recording) {
            recording.setSaveDraftProgress(0);
            recording.setComposing(true);
            RecordingRepository.getInstance().persistRecording(recording);
        }
        // onStart is called on the background thread, not the main thread.
        if (null != this.callback) {
            this.callback.onStart(recordId);
        }
        CacheManager.getInstance().put(new ComposeStartEvent());
        CompressResponse response = null;
        // With no controller a failed response is built, but it still goes through finalizeRecord,
        // so the composing flag is cleared.
        if (null != this.compressController) {
            this.compressController.setProgressListener(new SMCompressController.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    LogUtils.warn(logTag, "doInBackground()--->>onProgress()--->>" + progress);
                    publishProgress(progress);
                }
            });
            // Blocks until composing ends. Each controller progress value is posted to
            // onProgressUpdate on the main thread.
            response = this.compressController.composeAudio();
        } else {
            response = new CompressResponse();
            response.setSuccess(false);
            response.setErrMsg("SMCompressController is null.");
        }
        finalizeRecord(response);
        LogUtils.warn(logTag, "handleComposeResult()--->" + response);
        return response;
    }

    @Override
    protected void onCancelled(CompressResponse compressResponse) {
        handleCancel(compressResponse);
    }

    @Override
    protected void onPostExecute(CompressResponse compressResponse) {
        onComposeResult(compressResponse);
    }

    /**
     * The callback hears only about non-null responses, and a success also deletes the stored
     * compress entry. reportResult runs whether or not a callback is set, and the teardown after
     * it matches handleCancel.
     */
    protected void onComposeResult(CompressResponse compressResponse) {
        if (null != this.callback) {
            if (null != compressResponse) {
                if (compressResponse.isSuccess()) {
                    this.callback.onSuccess();
                    RecordingRepository.getInstance().deleteCompressEntryById(recordId);
                } else {
                    this.callback.onFailure(compressResponse.getErrMsg());
                }
            }
        }
        if (compressResponse != null) {
            reportResult(compressResponse);
        }
        disposables.dispose();
        timeoutHandler.getLooper().quit();
        timer.cancel();
        stallCheckTask.cancel();
        timer.purge();
    }

    /**
     * May turn a successful response into a failure with a message. success becomes true only when
     * the composed file exists on disk. Example: output parent/rec1/out.m4a is copied to
     * externalFilesDir/rec1/out.m4a.
     */
    private void finalizeRecord(CompressResponse response) {
        boolean success = false;
        // 录音合成成功，托管到外部存储目录
        MyRecordings record = RecordingRepository.getInstance().findRecordingById(recordId);
        if (null != response) {
            if (null == record) {
                response.setSuccess(false);
                response.setErrMsg("the recording is not exist!");
                success = false;
            } else {
                if (response.isSuccess()) {
                    String filePath = response.getFilePath();
                    // An empty path on a successful response is treated as a failure.
                    if (TextUtils.isEmpty(filePath)) {
                        response.setSuccess(false);
                        response.setErrMsg("the composePath is null!");
                    } else {
                        File file = new File(filePath);
                        if (file.exists()) {
                            success = true;
                            File externalFilesDir = FileUtils.getExternalFilesDir(App.INSTANCE);
                            // The destination folder takes the name of the output file's parent
                            // folder.
                            File to = new File(externalFilesDir, file.getParentFile().getName());
                            boolean createDir = FileUtils.createDirectory(to);
                            boolean copyMergedSuccess = false;
                            if (createDir) {
                                File newFile = new File(to, file.getName());
                                copyMergedSuccess = FileUtils.copyFile(file, newFile);
                                if (copyMergedSuccess) {
                                    filePath = newFile.getAbsolutePath();
                                }
                                String coverPath = record.getCoverPath();
                                // Only a non-empty local path is copied; paths starting with
                                // "http" are left unchanged. The copy is always named cover.jpg.
                                if (!TextUtils.isEmpty(coverPath) && !coverPath.startsWith("http")) {
                                    File newCoverFile = new File(to, "cover.jpg");
                                    boolean copyCoverSuccess = FileUtils.copyFile(new File(coverPath), newCoverFile);
                                    if (copyCoverSuccess) {
                                        coverPath = newCoverFile.getAbsolutePath();
                                        record.setCoverPath(coverPath);
                                    }
                                }
                                LogUtils.warn(logTag, "coverPath---->" + record.getCoverPath());
                            }
                            LogUtils.warn(logTag, "filePath---->" + filePath);

                            // Points at the copy when copying succeeded, otherwise at the original
                            // output.
                            record.setRecordingPath(filePath);
                            //重新设置文件大小
                            record.setRecordingFileSize(FileUtils.getFileLength(filePath));
                            record.setSaveLocal(true);
                            // After a successful copy the whole source folder is deleted;
                            // otherwise the same filePath is passed to deleteParentDir.
                            if (copyMergedSuccess) {
                                StorageUtils.deleteFile(file.getParentFile());
                            } else {
                                deleteParentDir(filePath);
                            }
                        } else {
                            response.setSuccess(false);
                            response.setErrMsg("the composed output file is not exists!");
                        }
                    }
                }
            }
        }

        // Runs on every outcome: the composing flag is cleared, and draft progress is set to 100
        // on success or 0 otherwise.
        if (null != record) {
            record.setComposing(false);
            record.setSaveDraftProgress(success ? 100 : 0);
            RecordingRepository.getInstance().persistRecording(record);
        }
        // Posted even when the recording no longer exists.
        CacheManager.getInstance().put(new ProfileRefreshEvent(recordId));
        // 释放一直持有的compressor实例
        releaseCompressor();
    }

    /**
     * Skipped once cancelled, because handleCancel clears the controller itself on that path.
     */
    private void releaseCompressor() {
        if (null != this.compressController && !isCancelled()) {
            this.compressController.setInstanceId(-1L);
            this.compressController = null;
        }
    }

    /**
     * Does nothing when the path is empty or the file is missing.
     */
    private void deleteParentDir(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                RecorderRouter.cleanRecordFile(file.getParentFile());
            }
        }
    }

    /**
     * Publishes progress -1 for this recording and passes the response, possibly null, to the
     * controller's cancelTask before the same teardown as onComposeResult.
     */
    protected void handleCancel(CompressResponse compressResponse) {
        LogUtils.warn(logTag, "onCancelled()--->" + compressResponse);
        CacheManager.getInstance().put(new RecordingUpdateEvent(recordId, -1));
        disposables.dispose();
        if (null != this.compressController) {
            this.compressController.cancelTask(compressResponse);
            this.compressController = null;
        }
        timeoutHandler.getLooper().quit();
        timer.cancel();
        stallCheckTask.cancel();
        timer.purge();
    }



    /**
     * Reads the recording after finalizeRecord, so the size is taken from the final path. Example
     * failure: logTag "DefaultComposeTask" and error "x" log reason "DefaultComposeTask:x" with
     * mode save_local_fail.
     */
    private void reportResult(CompressResponse response) {
        MyRecordings record = RecordingRepository.getInstance().findRecordingById(recordId);
        if (record == null) {
            return;
        }
        boolean isPublic = record.isPublic();
        Map<String, Object> params = new HashMap<>();
        params.put("media_type", record.getTypeLabel());
        params.put("size", FileUtils.getFileLength(record.getRecordingPath()));
        params.put("public", isPublic ? 1 : 0);
        params.put("c1", AudioConfig.getConfigInfo());
        params.put("cost_time", TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS) - startTime);
        params.put("audio_effect", record.getAudioEffect());
        String result = "success";
        String mode = "save_local_success";
        String label;
        if (response.isSuccess()) {
            label = record.getTypeLabel() + "_success";
        } else {
            result = logTag + ":" + response.getErrMsg();
            params.put("reason_msg", "compose Error");
            label = "compose Error:" + result;
            mode = "save_local_fail";
        }
        params.put("reason", result);
        EventLogger.getInstance().logEvent(null, mode, null, params);
        EventLogger.getInstance().flush();
    }


    /**
     * onStart arrives on the background thread, and onSuccess, onFailure and onProgress4 arrive on
     * the main thread. onFailure can also arrive on the compose thread with "timeOutFailure" from
     * a stall.
     */
    public interface ComposeCallback {
        void onStart(long recordId);

        void onSuccess();

        /**
         * 合成失败
         */
        void onFailure(String errorMessage);

        /**
         * 合成进度
         */
        void onProgress4(int progress);
    }

    /**
     * Only reports a stall to the callback; it does not cancel the task.
     */
    private final class TimeoutHandler extends Handler {
        public TimeoutHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIME_OUT) {
                if (callback != null) {
                    callback.onFailure("timeOutFailure");
                }
            }
        }
    }

    /**
     * Called once per run on the background thread. Returning null produces the failed response
     * "SMCompressController is null.".
     */
    public abstract SMCompressController createController(long recordId);
}
