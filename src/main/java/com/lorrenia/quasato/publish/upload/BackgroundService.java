/*
 * Runs the publish pipeline for a local recording inside an Android foreground service. A start
 * request is queued to one worker thread. That thread registers the recording on the server if it
 * has no server id, composes its audio into a file if no file exists yet, and uploads the file
 * through CosUploader, the shared Uploader, MultipartFileUploader, or a single OkHttp POST. Each
 * stage writes state and a 0–100 progress value into PublishTaskManager: composing fills 0–60 and
 * uploading fills 60–100. Each stage also logs analytics events. After the main file succeeds, an
 * optional voice track is queued, and the directory holding the composed files is deleted once
 * that step ends or is skipped. UploadNotificationEvent values from CacheManager decide which
 * notification keeps the service in the foreground.
 */
package com.lorrenia.quasato.publish.upload;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.interceptor.LoggingInterceptor;
import com.lorrenia.framework.network.interceptor.RetryInterceptor;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.kit.ProgressRequestBody;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.recorderinterfacelib.bean.LogPublishReasonEntity;
import com.lorrenia.recorderinterfacelib.model.SongRecordDraftInfo;
import com.lorrenia.quasato.IdNamePair;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.WebViewActivity;
import com.lorrenia.quasato.api.ApiCallback;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.CreateARecordingBean;
import com.lorrenia.quasato.bean.Media;
import com.lorrenia.quasato.bean.MediaRequest;
import com.lorrenia.quasato.bean.RecordingVoiceInfo;
import com.lorrenia.quasato.bean.RequestBean.CreateRecordingRequest;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.common.STMediaException;
import com.lorrenia.quasato.common.recording.RecordingModel;
import com.lorrenia.quasato.controller.CompressResponse;
import com.lorrenia.quasato.controller.SMCompressController;
import com.lorrenia.quasato.event.PlaceholderHolder;
import com.lorrenia.quasato.general.event.PublishErrorEvent;
import com.lorrenia.quasato.general.event.RecordRefreshEvent;
import com.lorrenia.quasato.general.event.RecordingDeleteEvent;
import com.lorrenia.quasato.general.jump.ScoreUtils;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.publish.log.PublishLogger;
import com.lorrenia.quasato.publish.log.ResponseInfo;
import com.lorrenia.quasato.publish.upload2.MultipartFileUploader;
import com.lorrenia.quasato.publish.multipart.MultipartUploadListener;
import com.lorrenia.quasato.publish.notification.NotificationItem;
import com.lorrenia.quasato.publish.notification.UploadNotificationEvent;
import com.lorrenia.quasato.publish.notification.UploadNotificationManager;
import com.lorrenia.quasato.publish.upload.cos.CosUploader;
import com.lorrenia.quasato.publish.upload.cos.UploadCallback;
import com.lorrenia.quasato.share.ShareFileUtils;
import com.lorrenia.quasato.uploader.selfupload.UploadTaskListener;
import com.lorrenia.quasato.uploader.Uploader;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.util.FeatureLogConfig;
import com.lorrenia.quasato.utils.AudioConfig;
import com.lorrenia.quasato.utils.QtFastStart;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.lorrenia.quasato.publish.upload.UploadState.STATE_INIT;
import static com.lorrenia.quasato.publish.upload.UploadState.STATE_PUBLISHING;
import static com.lorrenia.quasato.publish.upload.UploadState.STATE_PUBLISH_FAILED;
import static com.lorrenia.quasato.publish.upload.UploadState.STATE_PUBLISH_SUCCESS;
import static com.lorrenia.quasato.publish.upload.UploadState.STATE_SAVE_FAILED;
import static com.lorrenia.quasato.publish.upload.UploadState.STATE_SAVE_SUCCESS;
import static com.lorrenia.quasato.publish.upload.UploadState.STATE_SAVING;

/**
 * The service is its own listener for MultipartFileUploader (callbacks keyed by recordId) and for
 * the shared Uploader (callbacks keyed by taskId). The overloads are told apart only by their
 * parameter lists. The taskId callbacks act only on tasks found in selfUploadTasks.
 */
public class BackgroundService extends Service implements MultipartUploadListener, UploadTaskListener {
    /**
     * startPublish writes this action and extra. onStartCommand and handleIntent read them back. A
     * start intent with any other action is still queued, but handleIntent does nothing with it.
     */
    private static final String ACTION_PUBLISH_RECORD = "publish_record";
    private static final String EXTRA_PUBLISH_ID = "publish_id";
    /**
     * Subscription created in subscribeNotifications during onCreate and disposed in onDestroy, so
     * notification events stop reaching a destroyed service.
     */
    private Disposable notificationDisposable;

    /**
     * Filled by the app component injection in onCreate. Its last-failed-publish id is set at the
     * start of each stage and reset to -1 by clearUploadingId once a stage no longer needs it.
     */
    AppPreferences settings;

    /**
     * Bound to the looper of a dedicated HandlerThread, so every message code runs in order on one
     * thread. The blocking compose step therefore never runs on the main thread, and two
     * recordings never compose at once.
     */
    private Handler workerHandler;
    /**
     * Id of the notification last promoted with startForeground from a state-1 event; -1 until
     * then. States 2 and 3 compare against it to decide whether the foreground notification must
     * change.
     */
    private int foregroundPublishId = -1;
    /**
     * Maps an Uploader task id to the recording it publishes. createSelfUploadCopy fills it, and
     * onComplete, onFail and onProgress look tasks up in it.
     */
    private androidx.collection.ArrayMap<Long, SelfUploadTask> selfUploadTasks = new androidx.collection.ArrayMap<>();

    /**
     * Built once in initHttpClient. Used for the direct POST of the recording file and of the
     * voice file.
     */
    OkHttpClient httpClient;

    /**
     * Injected API used to create the server recording, to request upload URLs and to fetch upload
     * credentials for CosUploader.
     */
    ApiClient recordingApi;

    /**
     * Message codes: 1 handles a start intent. 2 composes the recording and then uploads it. 3, 4
     * and 5 upload the voice track through OkHttp, Uploader and CosUploader respectively, with obj
     * set to {id, remote destination, recording}, as built by scheduleUpload.
     */
    private final class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // compose & upload
                    handleIntent((Intent) msg.obj);
                    break;

                case 2: {
                    // compose the recording, then upload it
                    long id = (long) msg.obj;
                    // Looked up before composing only so that a compose failure can be logged with
                    // the recording's server id.
                    MyRecordings recording = RecordingRepository.getInstance().findRecordingById(id);
                    // Marks this id as the publish in progress before the long compose starts.
                    settings.setLastFailedPublishId(id);
                    String voicePath = composeRecording(id);
                    // Cleared right after composing, whatever the result. The COS, multipart and
                    // API upload paths set the id again when they start.
                    clearUploadingId();
                    // On failure composeRecording has already set STATE_SAVE_FAILED and reported
                    // the result. Here the native-api event is logged and the upload is skipped.
                    if (TextUtils.isEmpty(voicePath) || !new File(voicePath).exists()) {
                        reportPublishFailure("publish_failed_compose", id, recording, "deadbeaf", null);
                    } else {
                        uploadRecordFile(id);
                    }
                    break;
                }
                case 3: {
                    long id = (long) ((Object[]) msg.obj)[0];
                    String compose = (String) ((Object[]) msg.obj)[1];
                    MyRecordings recording = (MyRecordings) ((Object[]) msg.obj)[2];
                    // The controller registered for this id supplies the local voice file through
                    // getVoicePath(). Its instance id is then reset to -1, as scheduleUpload does
                    // when no voice upload is needed. Without a controller nothing is uploaded and
                    // the compose directory is left in place.
                    SMCompressController controller = SMCompressController.getInstance(id);
                    if (controller != null) {
                        uploadVoiceByOkHttp(id, compose, controller.getVoicePath(), recording);
                        controller.setInstanceId(-1L);
                    }
                    break;
                }
                case 4: {
                    long id = (long) ((Object[]) msg.obj)[0];
                    String compose = (String) ((Object[]) msg.obj)[1];
                    MyRecordings recording = (MyRecordings) ((Object[]) msg.obj)[2];
                    SMCompressController controller = SMCompressController.getInstance(id);
                    if (controller != null) {
                        uploadVoiceBySelfUploader(id, compose, controller.getVoicePath(), recording);
                        controller.setInstanceId(-1L);
                    }
                    break;
                }
                case 5: {
                    long id = (long) ((Object[]) msg.obj)[0];
                    String compose = (String) ((Object[]) msg.obj)[1];
                    MyRecordings recording = (MyRecordings) ((Object[]) msg.obj)[2];
                    SMCompressController controller = SMCompressController.getInstance(id);
                    if (controller != null) {
                        uploadVoiceByCos(id, compose, controller.getVoicePath(), recording);
                        controller.setInstanceId(-1L);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Shared PublishTaskManager singleton, obtained in onCreate. Every state and progress change
     * for a publish id goes through it.
     */
    private PublishTaskManager uploadStateManager;

    public BackgroundService() {
    }

    /**
     * From Android O, startForegroundService is required for a background start. It obliges the
     * service to call startForeground soon after starting, which onStartCommand does before
     * anything else.
     */
    public static void startPublish(Context context, long id) {
        Intent intent = new Intent(context.getApplicationContext(), BackgroundService.class);
        intent.setAction(ACTION_PUBLISH_RECORD);
        intent.putExtra(EXTRA_PUBLISH_ID, id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getApplicationContext().startForegroundService(intent);
        } else {
            context.getApplicationContext().startService(intent);
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        QuasaToApplication.getAppComponent().inject(this);
        initHttpClient();
        HandlerThread handlerThread = new HandlerThread("BackgroundService");
        handlerThread.start();
        workerHandler = new WorkerHandler(handlerThread.getLooper());
        uploadStateManager = PublishTaskManager.getInstance();
        subscribeNotifications();
        Uploader.INSTANCE.addListener(this);
    }


    @Override
    public void onDestroy() {
        disposeNotifications();
        Uploader.INSTANCE.removeListener(this);
        UploadNotificationManager.INSTANCE.cancelAll();
        workerHandler.getLooper().quitSafely();
        super.onDestroy();
    }

    /**
     * Listens for upload notification changes published through CacheManager and moves the
     * service's foreground status to match.
     */
    private void subscribeNotifications() {
        notificationDisposable = CacheManager.getInstance().observe(UploadNotificationEvent.class)
                .subscribe(new Consumer<UploadNotificationEvent>() {
                    @Override
                    public void accept(UploadNotificationEvent uploadNotificationEvent) throws Exception {
                        handleNotificationEvent(uploadNotificationEvent);
                    }

                    private void handleNotificationEvent(UploadNotificationEvent event) throws Exception {
                        int state = event.getState();

                        switch (state) {
                            // State 1: the notification with the event's id becomes the foreground
                            // notification and its id is remembered. The event is ignored if
                            // UploadNotificationManager has no such item.
                            case 1: {
                                NotificationItem notificationItem = UploadNotificationManager.INSTANCE.findById(event.getId());
                                if (notificationItem != null) {
                                    startForegroundSafe(notificationItem.getId(), notificationItem.getNotification());
                                    foregroundPublishId = notificationItem.getId();
                                    UploadNotificationManager.INSTANCE.restoreNotifications();
                                }
                            }
                            break;
                            case 2:
                            // States 2 and 3 matter only when the event's item is the current
                            // foreground one. Another active notification then takes its place. If
                            // none is left, stopForeground(false) ends foreground status but keeps
                            // the notification on screen.
                            case 3: {
                                if (foregroundPublishId == event.getId()) {
                                    NotificationItem notificationItem = UploadNotificationManager.INSTANCE.findActiveNotification();
                                    if (notificationItem != null) {
                                        startForegroundSafe(notificationItem.getId(), notificationItem.getNotification());
                                    } else {
                                        stopForeground(false);
                                    }
                                    UploadNotificationManager.INSTANCE.restoreNotifications();
                                }
                            }
                            break;
                        }

                    }
                });
    }

    /**
     * startForeground can throw on some platform versions and states. The exception is reported
     * through CrashReport so the service keeps running without foreground status instead of
     * crashing.
     */
    private void startForegroundSafe(int id, Notification notify) {
        try {
            LogUtils.warn(BackgroundService.class.getSimpleName(), "startForegroundSafe  " + id + " notify: " + notify);
            startForeground(id, notify);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    private void disposeNotifications() {
        if (notificationDisposable != null) {
            notificationDisposable.dispose();
        }
    }

    /**
     * Allows only HTTP/1.1, with a 30 s connect timeout and 300 s read and write timeouts so that
     * large file bodies can finish. Request logging is added only when the API log flag is on.
     */
    private void initHttpClient() {
        List<Protocol> protocolList = new ArrayList<>();
        protocolList.add(Protocol.HTTP_1_1);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .protocols(protocolList)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(300L, TimeUnit.SECONDS)
                .writeTimeout(300L, TimeUnit.SECONDS);

        if (FeatureLogConfig.isApiLogEnabled()) {
            builder.addInterceptor(new LoggingInterceptor());
        }

        // Every call through this client also passes a RetryInterceptor, built with 4 and true and
        // given a backoff multiplier of 5000.
        RetryInterceptor intercept = new RetryInterceptor(4, true);
        intercept.setBackoffMult(5000);
        builder.addInterceptor(intercept);

        httpClient = builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BackgroundService", "onStartCommand "+intent);
        // empty notification
        startForegroundSafe(1, new NotificationCompat.Builder(App.INSTANCE,"1").build());
        if (ACTION_PUBLISH_RECORD.equals(intent.getAction())) {
            long id = intent.getLongExtra(EXTRA_PUBLISH_ID, -1);
            // When the recording is not found, the checks below are skipped and the intent is
            // still queued. handlePublishAction then marks the id as failed.
            MyRecordings recording = RecordingRepository.getInstance().findRecordingById(id);
            PublishTask publishTask = uploadStateManager.getTask(id);
            if (recording != null) {
                // already published?
                if (Boolean.TRUE.equals(recording.isPublish())) {
                    return START_REDELIVER_INTENT;
                }

                // update uploading extras info
                SongRecordDraftInfo draftInfo = SongRecordDraftInfo.Companion.fromJsonStr(recording.getExtras(), recording.getProgress());
                if (draftInfo != null && draftInfo.getLogUploadRecordEntity() != null) {
                    draftInfo.getLogUploadRecordEntity().setStartTime(CommonUtils.getCurrentTimestamp());
                    recording.setExtras(JsonUtils.toJson(draftInfo));
                    RecordingRepository.getInstance().saveRecording(recording);
                }

                // An existing task is reused so that a retry keeps its entry. A new one starts at
                // STATE_INIT with the local id, current user, server id and cover.
                if (publishTask == null) {
                    publishTask = new PublishTask(id, UserManager.INSTANCE.getCurrentUserId(), 1, recording.getRecordingId(), STATE_INIT, recording.getCoverPath());
                }

                uploadStateManager.addTask(publishTask);
                // already publishing?
                if (publishTask.state == STATE_PUBLISHING || publishTask.state == STATE_SAVING || publishTask.state == STATE_PUBLISH_SUCCESS) {
                    return START_REDELIVER_INTENT;
                }
            }
        }
        // The intent goes to the worker thread as code 1. START_REDELIVER_INTENT asks the system
        // to restart the service with the same intent if the process is killed before the request
        // finishes.
        Message msg = workerHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = startId;
        msg.obj = intent;
        workerHandler.sendMessage(msg);
        return START_REDELIVER_INTENT;
    }

    /**
     * Handles a queued start request on the worker thread.
     *
     * @param intent the intent passed to {@link #onStartCommand}; may be null
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {

            Log.d("BackgroundService", "onHandleIntent: " + intent);

            if (ACTION_PUBLISH_RECORD.equals(intent.getAction())) {
                final long id = intent.getLongExtra(EXTRA_PUBLISH_ID, -1);
                handlePublishAction(id);
            }
        }
    }


    /**
     * Chooses the first missing stage. Without a server id the recording is created, and that
     * chain later composes and uploads. With an id but no composed file, code 2 composes and then
     * uploads. With both, the upload starts now. The publish_start and publish_started events are
     * logged before the choice.
     */
    private void handlePublishAction(final long id) {
        MyRecordings recording = RecordingRepository.getInstance().findRecordingById(id);
        logNativeApiOk("publish_start", id, recording);
        if (recording != null) {
            LogUtils.warn(BackgroundService.class.getSimpleName(), "handlePublishAction retry id:" + id);
            logNativeApiOk("publish_started", id, recording);

            if (TextUtils.isEmpty(recording.getRecordingId())) {
                createRecord(id);
            } else if (TextUtils.isEmpty(recording.getRecordingPath())) {
                // Posted instead of composing inline. The request waits behind the current message
                // on the same thread, so requests are handled one at a time in arrival order.
                final Message msg = Message.obtain();
                msg.obj = id;
                msg.what = 2;
                workerHandler.sendMessage(msg);
            } else {
                uploadRecordFile(id);
            }
        } else {
            // An unknown id is marked failed, and the service stops itself unless other uploads
            // still have an active notification.
            uploadStateManager.updateState(id, STATE_PUBLISH_FAILED);
            logNativeApiOk("publish_failed_recording_is_null", id, recording);
            if (UploadNotificationManager.INSTANCE.findActiveNotification() == null) {
                stopSelf();
            }
        }
    }

    /**
     * Sends the recording's metadata to the server to create its server record. On success it
     * stores the returned id, compose settings, web URL and cover locally, then queues code 2 to
     * compose and upload.
     */
    private void createRecord(final long id) {
        // The promotion id defaults to "0". A deep-link promotion overrides a web activity id, and
        // both sources are cleared once read, so each applies to a single publish. Example:
        // activityId "a" and deep link "b" give "b", and both are then emptied.
        String promotionId = "0";

        if (!TextUtils.isEmpty(WebViewActivity.activityId)) {
            promotionId = WebViewActivity.activityId;
            WebViewActivity.activityId = "";
        }

        if (!TextUtils.isEmpty(DeepLinkHandler.INSTANCE.getPromotionId())) {
            promotionId = DeepLinkHandler.INSTANCE.getPromotionId();
            DeepLinkHandler.INSTANCE.setPromotionId(null);
        }
        final MyRecordings recording = RecordingRepository.getInstance().findRecordingById(id);
        // A null isSingComplete counts as incomplete and is sent as 0.
        boolean comeplete = false;
        if(recording.isSingComplete()!=null)
            comeplete = recording.isSingComplete();

        // The duration is stored in milliseconds and sent as whole seconds by integer division.
        // For example, 65432 becomes 65, and a null duration is sent as 0.
        CreateRecordingRequest request = new CreateRecordingRequest(comeplete ? 1 : 0, recording.getSongId(),
                recording.getRecordingDuration() != null ? recording.getRecordingDuration().intValue() / 1000 : 0,
                recording.getTypeName(),
                DeviceIdUtils.getDeviceId(), recording.getPublishDes(), promotionId, recording.getAudioEffect(),
                recording.getUserSentences(), recording.getLyricSentences(),
                recording.getVoiceVolume(), recording.getMusicVolume(), recording.getDelayTime(), recording.getSpeed(),
                new RecordingVoiceInfo(recording.getRecordingVolume(), recording.getAccompanimentVolume(),recording.isLooping()));

        // Cover and lyric range are set after update(recording), so these values are the ones sent
        // even if update writes the same fields.
        request.update(recording);
        request.cover = recording.getCoverPath();
        request.lyricStart = recording.startTime;
        request.lyricEnd = recording.endTime;
        // The media resolution is split using the recorder name as the separator. Only an exact
        // two-part result sets width (first part) and height (second part). Any other count leaves
        // both unset.
        if (request.media != null
                && !TextUtils.isEmpty(request.media.resolution)
                && !TextUtils.isEmpty(RecorderBridge.getRecorderName())) {
            String[] splits = request.media.resolution.split(RecorderBridge.getRecorderName());
            if (splits != null && splits.length == 2) {
                request.recordingWidth = Integer.parseInt(splits[0]);
                request.recordingHeight = Integer.parseInt(splits[1]);
            }
        }

        ApiObserver<CreateARecordingBean> observer = new ApiObserver<CreateARecordingBean>() {
            @Override
            public void onSuccess(CreateARecordingBean createARecordingBean) {
                boolean success = handleCreateSuccess(createARecordingBean);
                if (!success) {
                    reportPublishFailure("publish_failed_create_recording_id", id, recording, "response_format_error", null);
                }
            }

            // Returns true only when the response holds a recordWrapBean whose containerType is
            // "recording". A null bean or any other container type is logged by onSuccess as a
            // response format error.
            boolean handleCreateSuccess(CreateARecordingBean createARecordingBean) {
                boolean success = false;
                if (createARecordingBean != null) {
                    if (createARecordingBean.recordWrapBean != null && "recording".equals(createARecordingBean.recordWrapBean.containerType)) {
                        recording.setRecordingId(createARecordingBean.recordWrapBean.recording.id);
                        recording.setComposeSettings(createARecordingBean.recordWrapBean.recording.smId);
                        recording.setWebUrl(createARecordingBean.recordWrapBean.recording.webUrl);
                        if (!TextUtils.isEmpty(createARecordingBean.recordWrapBean.recording.coverImage)) {
                            recording.setCoverPath(createARecordingBean.recordWrapBean.recording.coverImage);
                            PublishTask task = uploadStateManager.getTask(id);
                            if (task != null) {
                                task.coverImage = createARecordingBean.recordWrapBean.recording.coverImage;
                            }
                        }
                        // The updated recording is saved before code 2 is posted. The worker
                        // reloads it from the repository, so the new server id and cover must
                        // already be stored.
                        recording.setSaveLocal(false);
                        RecordingRepository.getInstance().saveRecording(recording);
                        CacheManager.getInstance().put(new RecordingDeleteEvent(id));
                        // When the server returns a self-upload URL, it is kept in a
                        // RecordingModel found by the server recording id. uploadRecordByPolicy
                        // later reads it back through getRecordingId() as the prefix of the
                        // self-upload destination.
                        if (!TextUtils.isEmpty(createARecordingBean.selfUploadUrl)) {
                            RecordingModel model = RecordingModel.Companion.queryByRecordingId(createARecordingBean.recordWrapBean.recording.id);
                            if (model == null) {
                                model = new RecordingModel();
                                model.setFilePath(createARecordingBean.recordWrapBean.recording.id);
                            }
                            model.setRecordingId(createARecordingBean.selfUploadUrl);
                            model.save();
                        }
                        // A PublishErrorEvent with success set to true and the new server id is
                        // emitted, followed by a PlaceholderHolder event.
                        CacheManager.getInstance().emit(new PublishErrorEvent(id, createARecordingBean.recordWrapBean.recording.id, true));
                        CacheManager.getInstance().emit(new PlaceholderHolder());
                        // start uploading recording file
                        Message msg = Message.obtain();
                        msg.obj = id;
                        msg.what = 2;
                        workerHandler.sendMessage(msg);
                        success = true;
                    }

                    // Reward containers are only logged. They do not change the result.
                    if (createARecordingBean.rewardWrapBean != null && "reward".equals(createARecordingBean.rewardWrapBean.containerType)) {
                        LogUtils.warn(BackgroundService.class.getSimpleName(), "rewardWrapBean: " + createARecordingBean.rewardWrapBean.rewardBean);
                    }
                }
                return success;
            }

            @Override
            public void showError(int errCode, String errMsg) {
                handleCreateFailure(errCode, errMsg);
            }

            @Override
            public void onNetError() {
                PublishErrorEvent event = new PublishErrorEvent(id, null, false);
                event.errorMessage = "onNetError  MalformedJsonException or IOException";
                event.errorTitle = "createRecord failed";
                CacheManager.getInstance().emit(event);
                uploadStateManager.updateState(id, STATE_PUBLISH_FAILED);
                settings.setLastFailedPublishId(id);
                reportPublishFailure("publish_failed_create_recording_id", id, recording, event.errorMessage, event.errorTitle);
                reportPublishResultById(false, event.publishId, new LogPublishReasonEntity(false, event.errorMessage, event.errorTitle));
            }

            // The error message joins code and text, so 403 with "denied" becomes "403:denied".
            // The code is also stored on the event for subscribers.
            void handleCreateFailure(int errCode, String errMsg) {
                LogUtils.warn(BackgroundService.class.getSimpleName(), "createRecord failed " + errMsg);
                PublishErrorEvent event = new PublishErrorEvent(id, null, false);
                event.errorCode = errCode;
                event.errorMessage = errCode + ":" + errMsg;
                event.errorTitle = "createRecord failed";
                CacheManager.getInstance().emit(event);
                uploadStateManager.updateState(id, STATE_PUBLISH_FAILED);
                settings.setLastFailedPublishId(id);
                reportPublishFailure("publish_failed_create_recording_id", id, recording, String.valueOf(errCode), errMsg);
                reportPublishResultById(false, event.publishId, new LogPublishReasonEntity(false, event.errorMessage, event.errorTitle));
            }

            @Override
            public void onFinish() {

            }

        };

        // Subscribing starts the request. All outcomes arrive through the observer above.
        recordingApi.createRecording(request).subscribe(observer);
    }

    /**
     * Blocks the worker thread while audio is composed. Returns the composed file path, or null or
     * "" when there is none. It also moves the task to SAVING, then to SAVE_SUCCESS with progress
     * 60, or to SAVE_FAILED.
     */
    private String composeRecording(long id) {
        String voicePath = "";

        final long recordId = id;
        String msg = "";
        MyRecordings recording = RecordingRepository.getInstance().findRecordingById(recordId);
        // The in-memory controller is used first. Failing that, the controller is rebuilt from the
        // JSON kept in the compress entry's name. Bad JSON or a missing or empty entry is reported
        // through reportJsonError and leaves the controller null.
        SMCompressController compressController = SMCompressController.getInstance(recordId);
        if (compressController == null) {
            IdNamePair compressDBEntry = RecordingRepository.getInstance()
                    .findCompressEntry(recordId);
            if (compressDBEntry != null &&
                    !TextUtils.isEmpty(compressDBEntry.getName())) {
                try {
                    compressController =  SMCompressController.fromJson(compressDBEntry.getName());
                } catch (JsonSyntaxException e) {
                    reportJsonError(e.toString() + "<===>json error<===>" + compressDBEntry.getName());
                }
            } else {
                reportJsonError("getUploadPath::" +
                        "compressDBEntry is null<===>"
                        + "id = " + recordId + ", "
                        + "compressDBEntry == null--->>" + (compressDBEntry == null));
            }
        }
        if (recording != null) {
            // Composes only when no path is stored yet.
            if (TextUtils.isEmpty(recording.getRecordingPath())) {
                uploadStateManager.updateState(recordId, STATE_SAVING);
                voicePath = null;

                // compose
                if (compressController != null) {
                    // update save progress
                    compressController.setProgressListener(progress -> updateComposeProgress(recordId, progress));
                    CompressResponse compressResponse = compressController.composeAudio();
                    if (compressResponse.isSuccess()) {
                        voicePath = compressResponse.getFilePath();
                        // The new path is saved and the compress entry deleted. A later retry then
                        // finds the path and skips composing.
                        recording.setRecordingPath(voicePath);
                        RecordingRepository.getInstance().saveRecording(recording);
                        //删除中间文件
                        RecordingRepository.getInstance().deleteCompressEntryById(recordId);
                        msg = "file not exist : compose success!";
                        AppLog.info("BackgroundService handlePublishAction compose() success :" + voicePath);
                    } else {
                        msg = compressResponse.getErrMsg();
                        AppLog.error("BackgroundService handlePublishAction compose() error :" + msg);
                    }
                } else {
                    msg = "SMCompressController is null.";
                    AppLog.error("BackgroundService " + msg);
                }
                AppLog.info("BackgroundService handlePublishAction composePath:" + voicePath);
            } else {
                // An already stored path is reused. The existence check below still applies, so a
                // stored path whose file was deleted counts as a failure.
                msg = "file not exist : needn't compose!";
                voicePath = recording.getRecordingPath();
            }
        } else {
            msg = "recording is null";
        }
        // Both branches end here. Success needs a non-empty path to an existing file. It moves the
        // task to SAVE_SUCCESS at progress 60, the end of the compose band, and for video also
        // writes a copy through ShareFileUtils.
        if (!TextUtils.isEmpty(voicePath) && new File(voicePath).exists()) {
            uploadStateManager.updateState(recordId, STATE_SAVE_SUCCESS);
            uploadStateManager.updateProgress(recordId, 60);
            AppLog.info("video: copy file");
            if (recording.isVideo()) {
                AppLog.info("video: is video");
                new ShareFileUtils().writeVideoFile(recording.getSongName(), recording.getRecordingId(), voicePath);
            }
        } else {
            // Reports the failure with whichever reason msg recorded, for example
            // "SMCompressController is null." or the compressor's error text.
            uploadStateManager.updateState(recordId, STATE_SAVE_FAILED);
            reportPublishResultById(false, recordId, new LogPublishReasonEntity(false, msg, "compose Error"));

        }
        return voicePath;
    }

    /**
     * Maps compose progress into 0–60, truncated to an int. For example, 50 becomes 30 and 100
     * becomes 60.
     */
    private void updateComposeProgress(long id, int progress) {
        int realProgress = (int) (progress * 0.6f);
        uploadStateManager.updateProgress(id, realProgress);
    }

    /**
     * Produces the destination file with its MP4 layout rewritten by QtFastStart, through temp.mp4
     * in the source's directory. If fastStart returns false or throws one of the caught
     * exceptions, the file is moved (remove) or copied unchanged instead.
     */
    private void copyWithFaststart(String from, String to, boolean remove) {
        File src = new File(from);
        File parent = src.getParentFile();
        File temp = new File(parent, "temp.mp4");
        try {
            // On success the source is deleted only when remove is set, and the temp file is
            // renamed onto the destination.
            if (QtFastStart.fastStart(src, temp)) {
                if (remove) {
                    src.delete();
                }
                temp.renameTo(new File(to));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (QtFastStart.MalformedFileException e) {
            e.printStackTrace();
        } catch (QtFastStart.UnsupportedFileException e) {
            e.printStackTrace();
        }
        // Both calls in this class pass remove as false, so the composed source is kept and the
        // fallback is a plain copy.
        if (remove) {
            src.renameTo(new File(to));
        } else {
            FileUtils.copyFile(from, to);
        }
    }

    /**
     * Always upload.mp4 beside the source. Each upload of one recording therefore reuses the same
     * file, and it lies in the directory that deleteComposeFiles removes.
     */
    private File getUploadFile(File src) {
        File parent = src.getParentFile();
        File u = new File(parent, "upload.mp4");
        return u;
    }

    /**
     * 方法说明: 分段上传/FormData提交
     */
    private void uploadRecordFile(final long id) {
        // Enters the upload band at 60 even when composing was skipped, so the progress bar never
        // moves back.
        uploadStateManager.updateState(id, STATE_PUBLISHING);
        uploadStateManager.updateProgress(id, 60);
        MyRecordings recording = RecordingRepository.getInstance().findRecordingById(id);

        final String recordingPath;

        if (recording != null) {
            recordingPath = recording.getRecordingPath();
        } else {
            recordingPath = null;
        }

        // A missing recording or path only sets the failed state. No result is reported.
        if (recordingPath == null) {
            uploadStateManager.updateState(id, STATE_PUBLISH_FAILED);
            return;
        }

        final File file = new File(recordingPath);
        if (!file.exists()) {
            uploadStateManager.updateState(id, STATE_PUBLISH_FAILED);
            reportPublishResultById(false, id, new LogPublishReasonEntity(false, "file not exist", "uploadRecordFile onFailure"));
            return;
        }
        // upload.mp4 is prepared here and the source is kept. The enable-COS preference then picks
        // CosUploader; otherwise uploadRecordByPolicy picks one of the remaining routes.
        File upload = getUploadFile(file);
        copyWithFaststart(file.getAbsolutePath(), upload.getAbsolutePath(), false);

        if (AppPreferences2.INSTANCE.getEnableCosUpload()) {
            uploadRecordToCos(upload, recording);
        } else {
            uploadRecordByPolicy(upload, recording);
        }
    }

    /**
     * Fetches upload credentials first and uploads only once they arrive. A credential failure
     * marks the task failed and logs it through every failure channel.
     */
    private void uploadRecordToCos(File file, MyRecordings recording) {
        final long id = recording.getId();
        settings.setLastFailedPublishId(id);

        CosUploader.getInstance().fetchUploadCredential(recordingApi, recording, new CosUploader.UploadResultListener() {
            @Override
            public void onSuccess(UploadInfoBean uploadInfoBean) {
                LogUtils.verbose("BackgroundService", "getUploadMedia4Cos::onSuccess()--->>>uploadInfoBean = " + uploadInfoBean);
                uploadRecordByCosSdk(recording, uploadInfoBean, file);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LogUtils.verbose("BackgroundService", "getUploadMedia4Cos::handleFailure()--->>>errorCode = " + errorCode
                        + ", errorMsg" + errorMsg);
                errorMsg = "getUploadMedia4Cos()-->" + errorMsg;
                STMediaException error = new STMediaException("getUploadUrl error: " + errorMsg);
                CommonUtils.reportException(error);
                uploadStateManager.updateState(id, STATE_PUBLISH_FAILED);
                reportPublishFailure("publish_failed_get_upload_url", id, recording, errorCode, errorMsg);
                reportPublishResultById(false, id, new LogPublishReasonEntity(false, errorCode + ":" + errorMsg, "getUploadUrl onFailure"));
            }
        });
    }

    /**
     * Route order: self-upload when a stored upload path exists and fewer than three self-upload
     * failures are recorded. Otherwise multipart when enabled and the file is over 6 MiB.
     * Otherwise a single POST to a URL from the API. Each choice is logged through PublishLogger.
     */
    private void uploadRecordByPolicy(File file, final MyRecordings recording) {
        final long id = recording.getId();
        RecordingModel model = RecordingModel.Companion.queryByRecordingId(recording.getRecordingId());
        if (model != null) {
            // The status counts self-upload failures, raised by onFail. With status 2 a
            // self-upload is still tried. If that attempt fails the status becomes 3, and the next
            // attempt logs "retries_limit" and takes another route.
            if (!TextUtils.isEmpty(model.getRecordingId()) && model.getStatus() < 3) {
                createSelfUploadCopy(recording, model.getRecordingId());
                PublishLogger.logUploadChoice(recording.getRecordingId(), true, null);
                return;
            } else {
                PublishLogger.logUploadChoice(recording.getRecordingId(), false, "retries_limit");
            }
        } else {
            PublishLogger.logUploadChoice(recording.getRecordingId(), false, "no_upload_path");
        }

        // The threshold is 6 × 1024 × 1024 = 6,291,456 bytes. A 5 MB file, or any file while the
        // preference is off or missing, goes through uploadRecordViaApi.
        boolean uploadMultiPart = settings.getBoolean("enable_multipart_upload", false)
                && file.length() > 6 * 1024 * 1024;
        if (uploadMultiPart) {
            try {
                settings.setLastFailedPublishId(id);
                // Progress and results come back through this service's MultipartUploadListener
                // methods. An IllegalStateException while building or starting marks the publish
                // failed at once.
                new MultipartFileUploader.Builder()
                        .setRecordId(id)
                        .setFilePath(file.getAbsolutePath())
                        .setUser(recording)
                        .setListener(this)
                        .build()
                        .start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                uploadStateManager.updateState(id, STATE_PUBLISH_FAILED);
                reportPublishResultById(false, id, new LogPublishReasonEntity(false, e.getMessage(), "prepare onFailure"));
            }
        } else {
            uploadRecordViaApi(id, recording);
        }
    }

    /**
     * Requests an upload URL for the recording, then POSTs the composed file to it.
     * origin_upload_url is carried along as the destination for the later voice upload.
     */
    private void uploadRecordViaApi(final long id, final MyRecordings recording) {
        settings.setLastFailedPublishId(id);
        MediaRequest mediaRequest = new MediaRequest(recording);
        recordingApi.loadMedia(mediaRequest, new ApiCallback<Media>() {
            void reportRequestError(String code, String message) {
                LogUtils.warn(BackgroundService.class.getSimpleName(), "getUploadUrl " + message);
                STMediaException error = new STMediaException("getUploadUrl error: " + message);
                CommonUtils.reportException(error);
                uploadStateManager.updateState(id, STATE_PUBLISH_FAILED);
                reportPublishFailure("publish_failed_get_upload_url", id, recording, code, message);
                reportPublishResultById(false, id, new LogPublishReasonEntity(false, code + ":" + message, "getUploadUrl onFailure"));
            }

            @Override
            public void onSuccess(Media media) {
                LogUtils.warn(BackgroundService.class.getSimpleName(), "upload url = " + media.upload_url);
                LogUtils.warn(BackgroundService.class.getSimpleName(), "origin_upload_url = " + media.origin_upload_url);
                // An upload URL that is not http or https is only logged, and the upload is still
                // attempted with it.
                if (!URLUtil.isNetworkUrl(media.upload_url)) {
                    reportPublishFailure("publish_failed_upload_url_invalid", id, recording, "200", media.upload_url);
                }
                uploadRecordByOkHttp(id, media.upload_url, recording, media.origin_upload_url);
            }

            @Override
            public void onRequestError(int responseCode, String msg) {
                reportRequestError(responseCode + "", msg);
            }

            @Override
            public void handleFailure(retrofit2.Call<Media> call, Throwable t) {
                String[] error = extractError(call, t);
                reportRequestError(error[0], error[1]);
            }
        });
    }

    /**
     * Uploads with the credentials from fetchUploadCredential. On success the publish completes
     * and the voice track is queued as code 5 toward the credential's origin remote path.
     */
    private void uploadRecordByCosSdk(final MyRecordings recording, UploadInfoBean uploadInfoBean, File file) {
        long t = CommonUtils.getCurrentTimestamp();
        final long id = recording.getId();

        CosUploader.getInstance().uploadRecording(BackgroundService.this, recording, uploadInfoBean,file, new UploadCallback() {
            @Override
            public void onProgress(long progress, long max) {
                // map 0 - 100 to 60 - 100
                int realProgress = (int) (progress * 100.0f / max * 0.4f + 60.000004f);
                // Byte counts are turned into a percentage and then into the 60–100 band. For
                // example, 512 of 1024 bytes is 50%, giving 20 + 60.000004 truncated to 80.
                uploadStateManager.updateProgress(id, realProgress);
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.warn(BackgroundService.class.getSimpleName(),
                        "UploadService::uploadSuccess()--->>>accessUrl = " + s);
                onPublishSuccess(recording, t);
                clearUploadingId();

                scheduleUpload(recording, uploadInfoBean.getOriginRemotePath(), 5);
            }

            @Override
            public void onFailure(String s, Exception e) {
                LogUtils.verbose("BackgroundService", "UploadService::uploadFailed()--->>>Exception = " + e);

                String errorMsg = "uploadRecordByCos onFailure-->%s";
                errorMsg = String.format(errorMsg, s + e.toString());
                onPublishFailure(recording, t, errorMsg);
            }
        });
    }

    /**
     * Rebuilds upload.mp4 from the recording's stored path and POSTs it as a raw octet-stream
     * body. On success the copy is deleted and the voice track is queued as code 3 toward
     * tempVoiceUrl. On failure the copy is deleted and the publish is marked failed.
     */
    private void uploadRecordByOkHttp(final long id, String uploadUrl, final MyRecordings recording, String tempVoiceUrl) {
        final File file = new File(recording.getRecordingPath());
        // Stays -1 unless the path is a regular file. It is the composed file's size, not the
        // fast-start copy's, and is sent in the OpResSize header.
        long fileLength = -1;

        if (file.isFile()) {
            fileLength = file.length();
        }

        final File upload = getUploadFile(file);
        final String uploadPath = upload.getAbsolutePath();
        copyWithFaststart(file.getAbsolutePath(), uploadPath, false);


        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), upload);
        Request request = new Request.Builder()
                .url(uploadUrl)
                .post(new ProgressRequestBody(body, new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(int percent, long speed) {
                        // For example, 25% gives 10 + 60.000004, truncated to 70.
                        int progress = (int) (percent * 0.4f + 60.000004f);
                        uploadStateManager.updateProgress(id, progress);
                        LogUtils.warn(BackgroundService.class.getSimpleName(), "uplpad: " + progress);
                    }
                }))
                .header("OpApiName", "upload_record")
                .header("OpResSize", "" + fileLength)
                .build();

        // Captured before enqueueing, so the logged timing covers the whole request, retries
        // included.
        final long t = CommonUtils.getCurrentTimestamp();
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String errorName;
                String errorAction;
                String errorMessage = "";
                if (e != null) {
                    errorName = e.getClass().getSimpleName();
                    errorAction = e.getClass().getName();
                    errorMessage = e.getMessage();
                } else {
                    // A null exception still produces a fixed error name, an empty action and an
                    // empty message, so the failure is logged either way.
                    errorName = "deadbeaf";
                    errorAction = "";
                }
                reportPublishFailure("publish_failed_upload_recording", id, recording, errorName, errorMessage);
                onUploadError(errorAction + ":" + errorMessage + "_request:" + JsonUtils.toJson(new ResponseInfo(call.request())));
                STMediaException error = new STMediaException("upload record failed", e);
                CommonUtils.reportException(error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // On success the publish is completed before the temporary copy is deleted. A
                    // refresh event is emitted, then the voice upload is queued.
                    if (response.isSuccessful()) {
                        onPublishSuccess(recording, t);
                        File f = new File(uploadPath);
                        if (f.exists()) {
                            f.delete();
                        }

                        CacheManager.getInstance().emit(new RecordRefreshEvent());

                        scheduleUpload(recording, tempVoiceUrl, 3);
                        clearUploadingId();
                    } else {
                        // A non-2xx response logs its status code as text and its body as the
                        // message. A body that cannot be read leaves the message empty.
                        String code = "";
                        String msg = "";
                        if (response == null) {
                            code = "deadbeaf";
                            msg = "response is null";
                        } else {
                            code += response.code();
                            try {
                                msg = response.body().string();
                            } catch (Exception e) {
                            }
                        }

                        reportPublishFailure("publish_failed_upload_recording", id, recording, code, msg);
                        onUploadError(response.code() + "_" + response.message() + "_request:" + JsonUtils.toJson(new ResponseInfo(call.request())));
                    }
                } finally {
                    // Closed in every path so the connection is released, including when handling
                    // throws.
                    response.close();
                }
            }

            // Shared by transport errors and non-2xx responses. It marks the publish failed and
            // removes the upload copy.
            private void onUploadError(String errorMessage) {
                onPublishFailure(recording, t, errorMessage);
                File f = new File(uploadPath);
                if (f.exists()) {
                    f.delete();
                }
            }
        });
    }

    /**
     * Deletes the whole directory holding the composed recording, which includes upload.mp4 and
     * self-upload.mp4. A null recording, an empty path or a missing file does nothing, and
     * deletion errors are ignored.
     */
    private void deleteComposeFiles(MyRecordings recording) {
        if (recording == null) {
            return;
        }
        String recordingPath = recording.getRecordingPath();
        if (!TextUtils.isEmpty(recordingPath)) {
            File file = new File(recordingPath);
            if (file.exists()) {
                try {
                    StorageUtils.deleteFile(file.getParentFile());
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }

    /**
     * The voice upload result is only logged. The compose directory is deleted after success and
     * failure alike.
     */
    private void uploadVoiceByCos(final long id, String uploadPath, String voiceSavePath, MyRecordings recording) {
        final long t = CommonUtils.getCurrentTimestamp();

        CosUploader.getInstance().uploadFile(this, uploadPath, voiceSavePath, new UploadCallback() {
            @Override
            public void onProgress(long progress, long max) {
                LogUtils.warn(BackgroundService.class.getSimpleName(),
                        "uploadVoice()-->progress = " + (progress * 100.0f / max));
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.verbose("BackgroundService", "uploadVoice()-->onSuccess = " + s);
                logVoiceFileEvent(id, t, "success", voiceSavePath);
                deleteComposeFiles(recording);
            }

            @Override
            public void onFailure(String s, Exception e) {
                String errorMsg = s + e.toString();
                LogUtils.verbose("BackgroundService", "uploadVoice()-->errorMsg = " + errorMsg);
                logVoiceFileEvent(id, t, String.format("uploadVoice onFailure:uploadVoiceByCosUploader-->%s", errorMsg), voiceSavePath);
                deleteComposeFiles(recording);
            }
        });
    }
    /**
     * Passes the local voice path first and the remote path second, as createSelfUploadCopy does
     * with Uploader.upload. Progress is ignored, and the compose directory is deleted once the
     * task ends.
     */
    private void uploadVoiceBySelfUploader(final long id, String uploadPath, String voiceSavePath, MyRecordings recording) {
        final long t = CommonUtils.getCurrentTimestamp();

        Uploader.INSTANCE.uploadWithCallback(voiceSavePath, uploadPath, new UploadTaskListener() {
            @Override
            public void onProgress(long taskId, int percent) {

            }

            @Override
            public void onComplete(long taskId) {
                logVoiceFileEvent(id, t, "success", voiceSavePath);
                deleteComposeFiles(recording);
            }

            @Override
            public void onFail(long taskId, int errorCode, String errorMessage) {
                // For example, code 5 with message "x" logs "uploadVoice
                // onFailure:self_upload[5]x".
                String errorMsg = "self_upload[%d]%s";
                errorMsg = String.format( errorMsg,errorCode,errorMessage);
                errorMsg = "uploadVoice onFailure:" +errorMsg;
                logVoiceFileEvent(id, t, errorMsg, voiceSavePath);
                deleteComposeFiles(recording);
            }
        });
    }

    private void uploadVoiceByOkHttp(final long id, String uploadPath, String voiceSavePath, MyRecordings recording) {

        // An empty voice path returns before any timing event, and the compose directory is left
        // in place.
        if (TextUtils.isEmpty(voiceSavePath)) {
            LogUtils.verbose("BackgroundService uploadVoice param path:" + voiceSavePath);
            return;
        }
        File file = new File(voiceSavePath);

        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Request request = new Request.Builder()
                .url(uploadPath)
                .post(new ProgressRequestBody(body, new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(int percent, long speed) {
                    }
                }))
                .build();

        final long t = CommonUtils.getCurrentTimestamp();
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logVoiceFileEvent(id, t, "uploadVoice onFailure:" + e.getLocalizedMessage(), voiceSavePath);
                deleteComposeFiles(recording);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        logVoiceFileEvent(id, t, "success", voiceSavePath);
                    } else {
                        logVoiceFileEvent(id, t, "uploadVoice onFailure:" + response.code() + "_" + response.message(), voiceSavePath);
                    }
                } finally {
                    response.close();
                }
                // Runs after the response is closed, for both success and HTTP error responses.
                deleteComposeFiles(recording);
            }
        });
    }

    @Override
    public void onStart(long recordId, String uuid) {

    }

    @Override
    public void onFailure(long recordId, String error) {
        // A failure while the multipart upload is being prepared ends the publish as failed.
        uploadStateManager.updateState(recordId, STATE_PUBLISH_FAILED);
        reportPublishResultById(false, recordId, new LogPublishReasonEntity(false, error, "prepare onFailure"));
    }

    @Override
    public void onHeaders(long recordId, String headName, Map<String, String> headers) {
        // Every key of the headers map is checked as a URL. If any key fails, the whole map is
        // logged once as an invalid upload URL. The upload itself is not stopped here.
        boolean illegal = false;
        for (String url : headers.keySet()) {
            if (!URLUtil.isNetworkUrl(url)) {
                illegal = true;
            }
        }
        if (illegal) {
            MyRecordings recording = RecordingRepository.getInstance().findRecordingById(recordId);
            reportPublishFailure("publish_failed_upload_url_invalid", recordId, recording, "200", JsonUtils.toJson(headers));
        }
    }


    @Override
    public void onSuccess(long recordId, String uuid, String response) {

    }

    @Override
    public void onFinish(long recordId, String headName, String error) {
        LogUtils.warn(BackgroundService.class.getSimpleName(), "getUploadUrl " + error);
        MyRecordings recording = RecordingRepository.getInstance().findRecordingById(recordId);
        STMediaException exception = new STMediaException("getUploadUrl error: " + error);
        CommonUtils.reportException(exception);
        uploadStateManager.updateState(recordId, STATE_PUBLISH_FAILED);
        reportPublishFailure("publish_failed_get_upload_url", recordId, recording, headName, error);
        reportPublishResultById(false, recordId, new LogPublishReasonEntity(false, headName + ":" + error, "getUploadUrl onFailure"));
    }

    @Override
    public void onPartProgress(long recordId, long startTime) {
        logFileEvent(recordId, startTime, "success");
    }

    @Override
    public void onRetry(long recordId, String error, long startTime) {
        onPublishFailure(RecordingRepository.getInstance().findRecordingById(recordId), startTime, error);
    }

    @Override
    public void onComplete(long recordId, String response) {
        MyRecordings recording = RecordingRepository.getInstance().findRecordingById(recordId);
        onPublishSuccess(recording, -1);
        scheduleUpload(recording, response, 3);
    }

    @Override
    public void onPause(long recordId, String errMsg) {
        MyRecordings recording = RecordingRepository.getInstance().findRecordingById(recordId);
        // Pausing ends the attempt: a failed result is reported and the state is set to failed.
        reportPublishResultById(false, recordId, new LogPublishReasonEntity(false, errMsg, "notifyServer onFailure"));
        uploadStateManager.updateState(recordId, STATE_PUBLISH_FAILED);
    }

    @Override
    public void onUploadProgress(long id, int progress) {
        // map 0 - 100 to 60 - 100
        uploadStateManager.updateProgress(id, (int) (progress * 0.4f + 60.000004f));
        LogUtils.warn(BackgroundService.class.getSimpleName(), "upload: " + progress);
    }

    /**
     * Static, so other classes can report a result as well. Nothing is reported unless the
     * recording's extras parse into draft info with a log entity. setUploadCount() is applied and
     * saved before reportPublishResult reads the count.
     */
    public static void reportPublishResultById(boolean good, long id, LogPublishReasonEntity entity) {
        MyRecordings recording = RecordingRepository.getInstance().findRecordingById(id);
        if (recording != null) {
            SongRecordDraftInfo draftInfo = SongRecordDraftInfo.Companion.fromJsonStr(recording.getExtras(), recording.getProgress());
            if (draftInfo != null && draftInfo.getLogUploadRecordEntity() != null) {
                draftInfo.getLogUploadRecordEntity().setUploadCount();
                recording.setExtras(JsonUtils.toJson(draftInfo));
                RecordingRepository.getInstance().saveRecording(recording);
                reportPublishResult(recording, good, entity);
            }
        }
    }

    /**
     * A voice track is uploaded only for non-zero recording types that were sung in full or scored
     * at level 6 or higher. A null isSingComplete counts as not sung in full.
     */
    private boolean isNeedUploadVoice(MyRecordings recording) {
        boolean need = false;
        // For example, type 1, not sung in full, with a grade whose level is 5 gives false. The
        // same recording sung in full gives true.
        if (recording.getRecordingType() != 0) {
            need = Boolean.TRUE.equals(recording.isSingComplete()) || ScoreUtils.getScoreLevel(recording.getGrade()) >= 6;
        }
        LogUtils.warn(BackgroundService.class.getSimpleName(), "isNeedUploadVoice:" + need);
        return need;
    }

    /**
     * msgId picks the voice transport (3 OkHttp, 4 Uploader, 5 CosUploader), and obj follows the
     * {id, path, recording} layout the handler reads. When no voice upload is needed, the
     * controller's instance id is reset and the compose directory is deleted now, since no voice
     * step will do it later.
     */
    private void scheduleUpload(MyRecordings recording, String voicePath, int msgId) {
        long id = recording.getId();
        if (!TextUtils.isEmpty(voicePath) && isNeedUploadVoice(recording)) {
            Message msg = Message.obtain();
            msg.what = msgId;
            msg.obj = new Object[]{id, voicePath, recording};
            workerHandler.sendMessage(msg);
        } else {
            SMCompressController compressController = SMCompressController.getInstance(id);
            if (compressController != null) {
                compressController.setInstanceId(-1L);
            }
            deleteComposeFiles(recording);
        }
    }


    /**
     * 上传的时候，json数据出错的时候，上报
     *
     * @param msg 错误信息
     */
    private void reportJsonError(String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("reason", "json_exception");
        params.put("reason_msg", msg);
        EventLogger.getInstance().trackEvent("BackgroundService", "error", "record_error_report", null, params);
    }

    /**
     * Logs how long the recording file upload took and the composed file's size. Any exception,
     * including one from a recording that is no longer found, is caught so that logging never
     * stops the pipeline.
     */
    private void logFileEvent(long id, long t, String action) {
        try {
            MyRecordings recording = RecordingRepository.getInstance().findRecordingById(id);
            SongRecordDraftInfo draftInfo = SongRecordDraftInfo.Companion.fromJsonStr(recording.getExtras(), recording.getProgress());
            String page = "";
            String source = "";
            if (draftInfo != null && draftInfo.getLogUploadRecordEntity() != null) {
                page = draftInfo.getLogUploadRecordEntity().getPage();
                source = draftInfo.getLogUploadRecordEntity().getSource();
            }
            PublishLogger.logUploadPerformance(page, "recording_file",
                    source, CommonUtils.getCurrentTimestamp() - t,
                    FileUtils.getFileLength(recording.getRecordingPath()), recording.getTypeLabel(), action, AudioConfig.getConfigTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like logFileEvent, but the size comes from the given voice path, and it logs through
     * logUploadTiming.
     */
    private void logVoiceFileEvent(long id, long t, String action, String path) {
        try {
            MyRecordings recording = RecordingRepository.getInstance().findRecordingById(id);
            SongRecordDraftInfo draftInfo = SongRecordDraftInfo.Companion.fromJsonStr(recording.getExtras(), recording.getProgress());
            String page = "";
            String source = "";
            if (draftInfo != null && draftInfo.getLogUploadRecordEntity() != null) {
                page = draftInfo.getLogUploadRecordEntity().getPage();
                source = draftInfo.getLogUploadRecordEntity().getSource();
            }
            PublishLogger.logUploadTiming(page, "voice_file",
                    source, CommonUtils.getCurrentTimestamp() - t,
                    FileUtils.getFileLength(path), action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and flushes the publish result event. Page, source, upload count and start time come
     * from the draft's log entity, and entrance, r_info, duet source and clip subtype come from
     * its record params. cost_time runs from that start time, or from now when no entity exists.
     */
    private static void reportPublishResult(MyRecordings recording, boolean good, LogPublishReasonEntity entity) {
        try {
            SongRecordDraftInfo draftInfo = SongRecordDraftInfo.Companion.fromJsonStr(recording.getExtras(), recording.getProgress());
            String page = "";
            String source = "";
            String entrance = "";
            String duet_source = "";
            String r_info = "";
            String sub_type = "";
            long t = System.currentTimeMillis();
            int uploadCount = 0;
            if (draftInfo != null && draftInfo.getLogUploadRecordEntity() != null) {
                page = draftInfo.getLogUploadRecordEntity().getPage();
                source = draftInfo.getLogUploadRecordEntity().getSource();
                uploadCount = draftInfo.getLogUploadRecordEntity().getUploadCount();
                t = draftInfo.getLogUploadRecordEntity().getStartTime();
            }
            if(draftInfo!= null && draftInfo.getSongRecordInfo()!= null && draftInfo.getSongRecordInfo().getLogRecordParams()!= null){
                entrance = draftInfo.getSongRecordInfo().getLogRecordParams().getEntrance();
                r_info = draftInfo.getSongRecordInfo().getLogRecordParams().getRInfo();
                duet_source = draftInfo.getSongRecordInfo().getLogRecordParams().getDuetSource();
                if(draftInfo.getSongRecordInfo().isSoloClipMediaType()){
                    sub_type = "clip";
                }
            }
            String eventName;
            // For example, a count of 1 gives publish_success or publish_fail. A count of 2, or 0
            // when no entity was found, gives republish whatever the outcome.
            if (uploadCount == 1) {
                eventName = good ? "publish_success" : "publish_fail";
            } else {
                eventName = "republish";
            }

            int publicRecording = recording.isPublic() ? 1 : 0;
            Map<String, Object> params = new HashMap<>();
            params.put("recording_id", TextUtils.isEmpty(recording.getRecordingId()) ? "-1" : recording.getRecordingId());
            params.put("network", NetworkUtils.getNetworkType(CommonUtils.getContext()));
            params.put("media_type", recording.getTypeLabel());
            if(!TextUtils.isEmpty(sub_type)){
                params.put("subtype", sub_type);
            }
            params.put("size", FileUtils.getFileLength(recording.getRecordingPath()));
            params.put("public", publicRecording);
            params.put("c1",AudioConfig.getConfigTag());
            if (!TextUtils.isEmpty(entrance)) {
                params.put("capture_source", entrance);
            }
            if (!TextUtils.isEmpty(r_info)) {
                params.put("r_info", r_info);
            }
            if (!TextUtils.isEmpty(duet_source)) {
                params.put("duet_source", duet_source);
            }
            params.put("cost_time", CommonUtils.getCurrentTimestamp() - t);
            params.put("data_source", page);
            // Failures log the entity's reason (the text "null" when it has none) and its message.
            // Without any entity the reason is unknow_failure.
            if (good) {
                params.put("reason", "success");
            } else {
                if (entity != null) {
                    if (entity.getReason() != null) {
                        params.put("reason", entity.getReason());
                    } else {
                        params.put("reason", "null");
                    }
                    params.put("reason_msg", entity.getMsg());
                } else {
                    params.put("reason", "unknow_failure");
                }
            }

            // Flushed right away so the event is sent even if the service stops soon after.
            EventLogger.getInstance().logEvent(page, eventName, source, params);
            // flush log
            EventLogger.getInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * -1 marks that no publish is in progress.
     */
    private void clearUploadingId() {
        settings.setLastFailedPublishId(-1L);
    }

    /**
     * Forwards to logNativeApi unchanged. It is also used for non-failure names such as
     * publish_success.
     */
    private void reportPublishFailure(String apiName, long id, MyRecordings recording, String responseCode, String responseMessage) {
        logNativeApi(apiName, id, recording, responseCode, responseMessage);
    }

    /**
     * Does nothing unless API logging is enabled and apiName is non-empty. The event carries the
     * start time in seconds and responseCode as "action"; recording_id and public are added when a
     * recording is given, and "reason" when a message is given.
     */
    public void logNativeApi(String apiName, long id, MyRecordings recording, String responseCode, String responseMessage) {
        if (!FeatureLogConfig.isApiLogEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(apiName)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("start_time", CommonUtils.millisToSeconds(System.currentTimeMillis()));
        if (recording != null) {
            params.put("recording_id", recording.getRecordingId());
        }

        params.put("action", responseCode);
        if (!TextUtils.isEmpty(responseMessage)) {
            params.put("reason", responseMessage);
        }

        if (recording != null) {
            params.put("public", recording.isPublic() ? 1 : 0);
        }

        EventLogger.getInstance().trackEvent(apiName, "native_api", null, null, params);
    }

    /**
     * Shorthand for a successful step: code "200" with no reason.
     */
    public void logNativeApiOk(String apiName, long id, MyRecordings recording) {
        logNativeApi(apiName, id, recording, "200", null);
    }

    /**
     * Returns {code, message}. The code is the throwable's class name, or a fixed string when
     * there is none. The message is the throwable's message, followed by a separator and the
     * request as JSON when the call has a request.
     */
    private String[] extractError(retrofit2.Call call, Throwable t) {
        String[] error = new String[2];
        error[0] = "deadbeaf";
        if (t != null) {
            error[0] = t.getClass().getName();
            error[1] = t.getMessage();
        }

        if (call != null) {
            Request request = call.request();
            if (request != null) {
                error[1] += "deadbeaf" + JsonUtils.toJson(new ResponseInfo(request));
            }
        }

        return error;
    }

    /**
     * Logs success, sends the AppsFlyerLib post_logged event and reports a good result. It then
     * flags the recording in the repository, moves the task to PUBLISH_SUCCESS and clears the
     * in-progress id.
     */
    private void onPublishSuccess(MyRecordings recording, long startTime) {
        long id = recording == null ? -1 : recording.getId();
        reportPublishFailure("publish_success", id, recording, "200", null);
        AppsFlyerLib.getInstance().trackEvent(CommonUtils.getContext(), "post_logged", null);
        // A negative start time, as passed by the multipart onComplete, skips the file timing
        // event.
        if (startTime >= 0) {
            logFileEvent(id, startTime, "success");
        }

        reportPublishResultById(true, id, new LogPublishReasonEntity(true));
        RecordingRepository.getInstance().setRecordingFlag(id, true);
        uploadStateManager.updateState(id, STATE_PUBLISH_SUCCESS);
        clearUploadingId();
    }

    /**
     * Unlike success, this leaves the last-failed-publish id set. A null recording is handled with
     * id -1.
     */
    private void onPublishFailure(MyRecordings recording, long startTime, String errorMessage) {
        long id = recording == null ? -1 : recording.getId();
        logFileEvent(id, startTime, "uploadRecordFile onFailure:" + errorMessage);
        reportPublishResultById(false, id, new LogPublishReasonEntity(false, errorMessage, "uploadRecordFile onFailure"));
        uploadStateManager.updateState(id, STATE_PUBLISH_FAILED);
    }

    // ----------------------------------------
    // self upload management
    // ----------------------------------------
    private void createSelfUploadCopy(MyRecordings recording, String uploadSegment) {
        // Copies upload.mp4, made by uploadRecordFile, to self-upload.mp4 in the same directory.
        // An existing copy is reused, and a directory with that name is deleted first. If the copy
        // fails the publish ends as failed and no task is started.
        File origin = getUploadFile(new File(recording.getRecordingPath()));
        File parent = origin.getParentFile();

        File copy = new File(parent, "self-upload.mp4");
        if (copy.isDirectory()) {
            copy.delete();
        }
        if (!copy.exists()) {
            if (!FileUtils.copyFile(origin, copy)) {
                uploadStateManager.updateState(recording.getId(), STATE_PUBLISH_FAILED);
                reportPublishResultById(false, recording.getId(), new LogPublishReasonEntity(false, "copy file error", "create self upload file error"));
                return;
            }
        }

        // The file goes to the stored prefix plus master.mp4. The prefix plus origin_master.mp4 is
        // kept as the voice destination used after success.
        String uploadPath = uploadSegment + "master.mp4";
        long taskId = Uploader.INSTANCE.upload(copy.getAbsolutePath(), uploadPath);
        long startTime = System.currentTimeMillis();

        SelfUploadTask task = new SelfUploadTask();
        task.taskId = taskId;
        task.recordingId = recording.getId();
        task.startTime = startTime;
        task.filePath = copy.getAbsolutePath();
        task.originName = uploadSegment + "origin_master.mp4";
        // Registered after Uploader returns the task id. Callbacks for ids not in this map are
        // ignored.
        selfUploadTasks.put(taskId, task);
    }

    @Override
    public void onComplete(long taskId) {
        AppLog.info("self upload onComplete " + taskId);
        // Ignores tasks not started by createSelfUploadCopy and recordings that no longer exist.
        SelfUploadTask task = selfUploadTasks.get(taskId);
        if (task == null) {
            return;
        }

        long id = task.recordingId;
        MyRecordings recording = RecordingRepository.getInstance().findRecordingById(id);
        if (recording == null) {
            return;
        }

        onPublishSuccess(recording, task.startTime);

        // delete record files
        File master = new File(task.filePath);
        // Deletes self-upload.mp4 and the upload.mp4 beside it, then queues the voice upload as
        // code 4 toward originName.
        File origin = getUploadFile(master);
        if (master.exists()) {
            master.delete();
        }
        if (origin.exists()) {
            origin.delete();
        }
        CacheManager.getInstance().emit(new RecordRefreshEvent());
        scheduleUpload(recording, task.originName, 4);

        PublishLogger.logSelfUploadSuccess(recording.getRecordingId());
    }

    @Override
    public void onFail(long taskId, int errorCode, String errorMessage) {
        String action = "" + errorCode;
        String errorMsg = String.format("[%d]%s", errorCode, errorMessage);
        AppLog.info("self upload onFail " + taskId);
        SelfUploadTask task = selfUploadTasks.get(taskId);
        if (task == null) {
            return;
        }

        long id = task.recordingId;
        MyRecordings recording = RecordingRepository.getInstance().findRecordingById(id);
        if (recording == null) {
            return;
        }

        // Raises the failure count that uploadRecordByPolicy compares against 3 to stop choosing
        // self-upload.
        RecordingModel model = RecordingModel.Companion.queryByRecordingId(recording.getRecordingId());
        if (model != null) {
            model.setStatus(model.getStatus() + 1);
            model.save();
        }

        reportPublishFailure("publish_failed_upload_recording", id, recording, action, errorMsg);
        STMediaException error = new STMediaException("upload record failed", null);
        CommonUtils.reportException(error);
        onPublishFailure(recording, task.startTime, "Self Upload Fail-->" + errorMsg);
        PublishLogger.logSelfUploadFail(recording.getRecordingId(), errorCode, errorMessage);
    }

    @Override
    public void onProgress(long taskId, int progress) {
        AppLog.info("self upload onProgress " + taskId + " " + progress);
        // Events for unknown task ids are ignored, so only tracked self-uploads move a task's
        // progress.
        SelfUploadTask task = selfUploadTasks.get(taskId);
        if (task == null) {
            return;
        }

        // Self-upload progress is mapped from 0 to 100 into the 60 to 100 band.
        uploadStateManager.updateProgress(task.recordingId, (int) (progress * 0.4f + 60.000004f));
    }

    /**
     * Bookkeeping for one self-upload: the Uploader task id, the local recording id, the start
     * time for timing logs, the local copy's path, and the remote name for the later voice upload.
     */
    private class SelfUploadTask {
        long taskId;
        long recordingId;
        long startTime;
        String filePath;
        String originName;
    }

    /**
     * Returned by onBind. It adds nothing to Binder.
     */
    public class LocalBinder extends Binder {

    }
}
