/*
 * Uploads a batch of recorded WAV segments passed in through an intent, then deletes the folder
 * that held them. Each request first asks RecorderHttpClient for upload info. On success it runs
 * an Rx chain: each existing segment is handed to a VersionAwareAudioController, the encoded files
 * are zipped, an optional audio-configuration report is sent, and the zip is PUT to the returned
 * URL. The OkHttp client and the CompositeDisposable are created in onCreate and shared by every
 * request. onDestroy disposes the subscriptions.
 */
package com.lorrenia.recorder.recorderlib;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lorrenia.framework.network.interceptor.LoggingInterceptor;
import com.lorrenia.framework.network.interceptor.RetryInterceptor;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.cache.NoOpObserver;
import com.lorrenia.framework.utils.ZipUtils;
import com.lorrenia.recorder.recorderlib.bean.DistortionRequestBean;
import com.lorrenia.recorder.recorderlib.bean.DistortionResultInfo;
import com.lorrenia.recorder.recorderlib.bean.DistortionServiceParam;
import com.lorrenia.recorder.recorderlib.bean.DistortionUploadMediaResponse;
import com.lorrenia.recorder.recorderlib.network.RecorderHttpClient;
import com.lorrenia.recorderinterfacelib.bean.DistortionModeBean;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.controller.VersionAwareAudioController;
import com.lorrenia.quasato.general.latency.AudioConfigManager;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.quasato.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * As an IntentService, queued intents are handled one at a time on a single worker thread, and the
 * service stops itself once the queue is empty.
 */
public class SMDistortionService extends IntentService {

    /**
     * Holds the subscription of each upload chain so onDestroy can dispose any that are still
     * running; created in onCreate, so it is never null by the time onHandleIntent runs.
     */
    private CompositeDisposable disposables;

    /**
     * Built once in onCreate and reused for every zip upload in this service instance.
     */
    private OkHttpClient httpClient;

    public SMDistortionService() {
        // IntentService uses this name for its worker thread.
        super(SMDistortionService.class.getSimpleName());

    }

    private final static String TAG = SMDistortionService.class.getSimpleName();

    /**
     * Always false here, so log() prints nothing unless this is changed.
     */
    private boolean DEBUG = false;

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
        // Both shared objects must exist before onHandleIntent runs; IntentService calls onCreate
        // before delivering any intent, which keeps that order.
        disposables = new CompositeDisposable();
        initHttpClient();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        log("onHandleIntent");
        // Missing extras fall back to 1 for the original mode and -1 for the not-distortion mode,
        // which later disables the report; a missing list arrives as null and makes the encode
        // step fail.
        handleDebugedResults(intent.getIntExtra("key_original_mode", 1), intent.getIntExtra("key_not_distortion_mode", -1), intent.getParcelableArrayListExtra("key_debuged_results"));
    }

    private void initHttpClient() {
        List<Protocol> protocolList = new ArrayList<>();
        protocolList.add(Protocol.HTTP_1_1);
        // Forced to HTTP/1.1, with 30 seconds to connect and 300 seconds each for writing and
        // reading, which bounds how long a single zip PUT may stall.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().protocols(protocolList).writeTimeout(300, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS);
        if (AppRouter.isApiLoggingEnabled()) {
            clientBuilder.addInterceptor(new LoggingInterceptor());
        }
        // Interceptors run in the order they are added, so when API logging is on, the logging
        // interceptor sits in front of the retry interceptor.
        clientBuilder.addInterceptor(new RetryInterceptor(3, true));
        httpClient = clientBuilder.build();
    }

    private void handleDebugedResults(int userOriginalMode, int notDistortionMode, List<DistortionResultInfo> resultList) {
        log("userOriginalMode = " + userOriginalMode + ", notDistortionMode = " + notDistortionMode + ", resultList" + resultList);
        String curDistortionDir = null;
        try {
            // Only the first result's WAV file decides the folder to delete, so the whole batch is
            // treated as living in that one directory.
            if (resultList != null && resultList.size() > 0) {
                String firstResultFilePath = resultList.get(0).getWavFilePath();
                File resultFile = new File(firstResultFilePath);
                // A null WAV path makes the File constructor throw NullPointerException; the catch
                // leaves the directory null, and nothing is deleted later.
                curDistortionDir = resultFile.getParent();
                log("handleDebugedResult()--->curDistortionDir = " + curDistortionDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The anonymous observer can only capture an effectively final local, hence this copy.
        String finalCurDistortionDir = curDistortionDir;
        ApiObserver<Boolean> apiObserver = new ApiObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                logSuccess(b);
            }

            public void logSuccess(Boolean b) {
                log("handleDebugedResult()--->onSuccess()--->" + b);
            }

            @Override
            public void onFinish() {
                log("handleDebugedResult()--->onFinish()--->");
                // Cleanup is tied to onFinish, so the segment folder is removed whenever
                // ApiObserver reports the chain as finished.
                if (!TextUtils.isEmpty(finalCurDistortionDir)) {
                    deleteDistortionDir2(finalCurDistortionDir);
                }
            }

            @Override
            public void showError(int code, String message) {
                log("handleDebugedResult()--->onApiError()--->code = " + code + ", message = " + message);
            }

            @Override
            public void onDestroy2() {
                log("handleDebugedResult()--->onNetError()--->");
            }
        };

        // Steps run strictly in order: each flatMap starts only after the previous step emits its
        // DistortionServiceParam, and an error at any step skips the rest.
        RecorderHttpClient.INSTANCE.uploadDistortionMedia()
                .flatMap(uploadMediaResponse -> encodeStep(userOriginalMode, notDistortionMode, resultList, uploadMediaResponse))
                .flatMap(this::zipStep)
                .flatMap(this::uploadStep)
                .subscribe(apiObserver);
        // Tracked so onDestroy can cancel this chain if the service is destroyed while it is still
        // running.
        disposables.add(apiObserver.getDisposable());

    }

    /**
     * These three step methods only adapt the observable builders to method references for
     * flatMap; the throws clause matches RxJava's Function.apply.
     */
    private ObservableSource<DistortionServiceParam> encodeStep(int userOriginalMode, int notDistortionMode, List resultList, DistortionUploadMediaResponse uploadMediaResponse) throws Exception{
        return encodeObservable(userOriginalMode, notDistortionMode, resultList, uploadMediaResponse);
    }

    private ObservableSource<DistortionServiceParam> zipStep(final DistortionServiceParam param) throws Exception{
        return zipObservable(param);
    }

    private ObservableSource<Boolean> uploadStep(final DistortionServiceParam param) throws Exception{
        return uploadObservable(param);
    }

    private Observable<DistortionServiceParam> encodeObservable(int userOriginalMode, int notDistortionMode, List<DistortionResultInfo> resultList, DistortionUploadMediaResponse uploadMediaResponse) {
        return Observable.create(emitter -> doEncode(uploadMediaResponse, resultList, userOriginalMode, notDistortionMode, emitter));
    }

    private void doEncode(DistortionUploadMediaResponse uploadMediaResponse, List resultList, int userOriginalMode, int notDistortionMode, ObservableEmitter emitter) throws Exception{
        try {

            log("to encode fills!");
            // The server must have returned a response with dmError equal to 0, and a list must
            // exist; otherwise the chain ends with an IllegalArgumentException and nothing is
            // zipped or uploaded.
            if (uploadMediaResponse != null && uploadMediaResponse.dmError == 0 && resultList != null) {
                DistortionServiceParam param = new DistortionServiceParam(userOriginalMode, notDistortionMode, resultList, uploadMediaResponse);
                for (DistortionResultInfo item : param.getResultList()) {
                    File seg = new File(item.getWavFilePath());
                    // Segments whose WAV file no longer exists are skipped silently, so they
                    // simply produce no encoded file for the zip step.
                    if (seg.exists()) {
                        log("to encode file--->" + seg.getName());
                        VersionAwareAudioController controller = new VersionAwareAudioController(item.getWavFilePath(), item.getEncodedFilePath());
                        controller.updateProgress(item.getStartTimeMs(), item.getEndTimeMs());
                        controller.pause();
                    }
                }
                // The param is emitted even if every segment was skipped.
                emitter.onNext(param);
                emitter.onComplete();
            } else {
                emitter.onError(new IllegalArgumentException("encoded with illegal argument!"));
            }
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    private Observable<DistortionServiceParam> zipObservable(final DistortionServiceParam param) {
        return Observable.create(emitter -> doZip(param, emitter));
    }

    private void doZip(DistortionServiceParam param, ObservableEmitter emitter) throws Exception {
        try {
            List<String> paths = new ArrayList<>();
            for (DistortionResultInfo item : param.getResultList()) {
                // Only encoded paths that are non-empty and exist on disk go into the archive; an
                // empty list is still passed to zipFiles.
                if (!TextUtils.isEmpty(item.getEncodedFilePath())) {
                    if (new File(item.getEncodedFilePath()).exists()) {
                        paths.add(item.getEncodedFilePath());
                    }
                }
            }
            log("to zip fills!" + paths.toString() + ", \ngetZipFilePath = " + param.getZipFilePath());
            ZipUtils.zipFiles(paths, param.getZipFilePath());
            emitter.onNext(param);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    private Observable<Response<Void>> buildReportObservable(final DistortionServiceParam param) {
        final File zipFile = new File(param.getZipFilePath());
        String zipFileName = zipFile.getName();
        try {
            // The uploaded file name is taken from the last path segment of the upload URL, e.g. a
            // path of /a/b/x.zip gives x.zip; if the URL is malformed, the local zip file name is
            // kept.
            URL url = new URL(param.getUploadMediaResponse().getUploadMediaUrl());
            log("getPath = " + url.getPath());
            if (url.getPath() != null) {
                int index = url.getPath().lastIndexOf("/");
                if (index >= 0) {
                    zipFileName = url.getPath().substring(index + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 is sent for each field when no not-distortion mode was given.
        int notDistortionSampleRate = -1;
        int notDistortionChannelCount = -1;
        int notDistortionBits = -1;

        if (param.getNotDistortionMode() != -1) {
            DistortionModeBean modeBean = new DistortionModeBean(param.getNotDistortionMode());
            notDistortionSampleRate = modeBean.getSamplerate();
            notDistortionChannelCount = modeBean.getChannelCount();
            // Bits come from the global audio config, not from the mode bean, which supplies only
            // sample rate and channel count.
            notDistortionBits = AudioConfigManager.getAudioConfig().getBits();
        }
        SystemAudioInfo audioConfig = NativeLibLoader.getSystemAudioInfo(this);
        // Pairs the device's current recording sample rate, channel count and stream type with the
        // not-distortion values and the zip name.
        DistortionRequestBean distortionRequestBean = new DistortionRequestBean(audioConfig.getSamplerate(), audioConfig.getRecordChannelCount(), audioConfig.getStreamType(), notDistortionSampleRate, notDistortionChannelCount, notDistortionBits, zipFileName);
        log("getReportObservable()---->>distortionRequestBean = " + distortionRequestBean.getJSONString());
        return RecorderHttpClient.INSTANCE.reportDistortion2(distortionRequestBean);
    }

    private Observable<Boolean> uploadObservable(final DistortionServiceParam param) {
        return Observable.create(emitter -> doUpload(param, emitter));
    }

    private void doUpload(DistortionServiceParam param, ObservableEmitter emitter) throws Exception{
        try {
            // The report is fire-and-forget: its result is only logged and never affects the
            // Boolean this step emits, and it is skipped when the mode is -1.
            if (param.getNotDistortionMode() != -1) {
                buildReportObservable(param)
                        .doOnNext(this::onReportSuccess)
                        .doOnError(this::onReportError)
                        .subscribe(new NoOpObserver<>());
            }

            File zipFile = new File(param.getZipFilePath());
            // A missing or zero-length zip ends the chain with false instead of an error, so
            // onSuccess still sees a result.
            if (!zipFile.exists() || zipFile.length() <= 0) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }
            log("uploadFile()--->start--->" + zipFile.length());
            // Blocks until the asynchronous upload callback reports its result.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // One-element array so the callback can write a result the enclosing thread reads
            // after await; the latch countDown/await pair makes that write visible.
            boolean[] uploadResult = new boolean[1];
            uploadFile2(param.getUploadMediaResponse().getUploadMediaUrl(), zipFile, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    log("uploadFile()--->failed--->" + e.toString());
                    uploadResult[0] = false;
                    countDownLatch.countDown();
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    log("uploadFile()--->success--->");
                    // The response is closed at once to release the connection; any HTTP response,
                    // whatever its status code, counts as a successful upload.
                    response.close();
                    uploadResult[0] = true;
                    countDownLatch.countDown();
                }
            });

            // Waits with no timeout, so this thread stays blocked until OkHttp calls one of the
            // two callbacks.
            countDownLatch.await();
            emitter.onNext(uploadResult[0]);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    private void onReportSuccess(Response<Void> response) throws Exception{
        log("getReportObservable()--->success--->");
    }

    private void onReportError(Throwable throwable) throws Exception{
        log("getReportObservable()--->error--->" + throwable.toString());
    }

    private void uploadFile2(String url, File zipFile, Callback callback) {
        log("uploadFile()--->" + zipFile.getPath());
        // The body is backed by the zip file itself and sent as raw octet-stream bytes.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), zipFile);
        enqueueUpload(url, fileRequestBody, callback);
    }

    private void enqueueUpload(String url, RequestBody body, Callback callback) {
        // The zip is sent with PUT straight to the URL returned by the upload-info request.
        Request.Builder requestBuilder = new Request.Builder().url(url).put(body);

        if (AppRouter.isApiLoggingEnabled()) {
            // The extra header is only added when API logging is enabled.
            requestBuilder.addHeader("OpApiName", "upload_distortion_debug_files");
        }

        Request request =  requestBuilder.build();
        OkHttpClient httpClient = this.httpClient;
        Call call = httpClient.newCall(request);
        // Enqueued through the Firebase Performance wrapper so network metrics are recorded; the
        // callback runs on an OkHttp thread.
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    private void deleteDistortionDir2(String curDistortionDir) {
        // Repeats the empty check so it is safe to call directly, and skips folders that no longer
        // exist.
        if (!TextUtils.isEmpty(curDistortionDir)) {
            log("deleteDistortionDir()--->>curDistortionDir = " + curDistortionDir);
            File curDistortionDirF = new File(curDistortionDir);
            if (curDistortionDirF.exists()) {
                StorageUtils.deleteFile(curDistortionDirF);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disposes every chain started by this service instance before the service is torn down.
        disposables.dispose();
        super.onDestroy();
    }

    private void log(String msg) {
        // Logs at error level so messages stand out, but only when DEBUG is true.
        if (DEBUG)
            Log.e(TAG, msg);
    }
}
