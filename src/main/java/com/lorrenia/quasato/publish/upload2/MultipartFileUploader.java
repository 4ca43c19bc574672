/*
 * Uploads one recording file to the server in numbered parts and reports progress and outcome to a
 * MultipartUploadListener. The Builder checks its inputs and loads or creates the persisted
 * UploadRecord. start then does one of two things: if the record has expired it asks the API for
 * fresh part URLs, and otherwise it resumes with the URLs the record already holds. Each part is
 * PUT asynchronously through OkHttp, and every progress tick or response is posted to a private
 * handler thread, which updates the shared UploadRecord, saves it and runs checkCompletion. When
 * every part has succeeded the server is told to finish the upload and the local file and record
 * are deleted; when all parts have ended with some failed, the listener gets onRetry.
 */
package com.lorrenia.quasato.publish.upload2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorrenia.framework.network.interceptor.LoggingInterceptor;
import com.lorrenia.framework.network.interceptor.RetryInterceptor;
import com.lorrenia.framework.network.kit.ProgressRequestBody;
import com.lorrenia.framework.network.NetworkMonitor;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiCallback;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.Media;
import com.lorrenia.quasato.bean.MediaRequest;
import com.lorrenia.quasato.bean.MuiltiPartFileUploadRequest;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.publish.log.ResponseInfo;
import com.lorrenia.quasato.publish.multipart.MultipartUploadListener;
import com.lorrenia.quasato.publish.upload2.UploadRecord.PartState;
import com.lorrenia.quasato.util.FeatureLogConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MultipartFileUploader {
    public static final String TAG = MultipartFileUploader.class.getSimpleName();
    /**
     * The Builder never sets this; UploaderMembersInjector assigns it from a provider, and
     * requestUploadUrls and notifyServer both call through it.
     */
    ApiClient apiClient;

    private MultipartUploadListener listener;
    /**
     * Created in start on a new HandlerThread; every part progress and result message from OkHttp
     * goes through it, and release quits its looper.
     */
    private Handler handler;
    /**
     * The last whole-file percentage sent to the listener; it starts at 0, so a computed progress
     * of 0 is never reported or saved.
     */
    private int lastProgress;

    /**
     * The state shared by every callback: part states, byte counts and URLs, written back to
     * MultipartDbHelper after each change.
     */
    final UploadRecord uploadRecord;
    final String filePath;
    final long recordId;
    final MyRecordings user;
    /**
     * Builder has no setter for its httpClient, so this arrives null and initHttpClient builds the
     * client.
     */
    OkHttpClient httpClient;

    public MultipartFileUploader(Builder builder) {
        this.recordId = builder.recordId;
        this.filePath = builder.filePath;
        this.user = builder.user;
        this.listener = builder.listener;
        this.uploadRecord = builder.uploadRecord;
        this.httpClient = builder.httpClient;
        // Member injection fills apiClient here, before start can reach requestUploadUrls or
        // notifyServer.
        QuasaToApplication.getAppComponent().inject(this);
        initHttpClient();
    }

    private void startHandlerThread() {
        // Each call starts a new thread; its looper runs until release quits it.
        HandlerThread handlerThread = new HandlerThread("MuiltipartFileUploader");
        handlerThread.start();
        this.handler = new UploadHandler(handlerThread.getLooper());
    }

    private void initHttpClient() {
        if (this.httpClient == null) {
            // Offering only HTTP/1.1 stops OkHttp from negotiating HTTP/2 for part uploads.
            List<Protocol> protocols = new ArrayList<>();
            protocols.add(Protocol.HTTP_1_1);
            // Read and write timeouts of 300 s let a large part stall for up to five minutes on a
            // single read or write before it fails; connecting is limited to 30 s.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .protocols(protocols)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(300L, TimeUnit.SECONDS)
                    .writeTimeout(300L, TimeUnit.SECONDS);
            if (FeatureLogConfig.isApiLogEnabled()) {
                LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
                builder.addInterceptor(loggingInterceptor);
            }
            RetryInterceptor retryInterceptor = new RetryInterceptor(4, true);
            retryInterceptor.setBackoffMult(5000);
            builder.addInterceptor(retryInterceptor);
            this.httpClient = builder.build();
            // OkHttp's dispatcher cap on concurrent asynchronous calls is what limits how many
            // parts upload at once. It is fixed when the client is built, so a later change of
            // network does not alter it.
            this.httpClient.dispatcher().setMaxRequests(calcConcurrency());
        }
    }

    // number of parallel part uploads for the current network type
    private int calcConcurrency() {
        // Unknown type codes fall back to 3 parallel parts, the same as code 5.
        switch ((int) NetworkMonitor.getInstance().getNetworkType()) {
            case 1:
                return 1;
            case 5:
                return 3;
            case 10:
                return 5;
            default:
                return 3;
        }
    }

    /**
     * The handler thread is started before any part request is queued, since the requests'
     * callbacks post to handler.
     */
    public void start() {
        this.startHandlerThread();
        this.prepareAndUpload();
    }

    /**
     * Chooses between a fresh upload and a resume. An expired record, meaning one never stamped or
     * stamped more than 30 minutes ago, is reset and gets new part URLs; otherwise the URLs stored
     * in its part states are reused.
     */
    private void prepareAndUpload() {
        FileSplitter splitter;
        try {
            // Creating the splitter is the only step in this try that throws IOException, and that
            // failure goes to onFailure without starting any upload.
            splitter = new FileSplitter(this.filePath, 0L);
            if (this.uploadRecord.isExpired()) {
                this.uploadRecord.reset();
                this.requestUploadUrls(splitter);
            } else {
                // If the record holds no part states, getPartUrls is empty, so no request is sent
                // and no listener callback fires.
                this.uploadParts(this.uploadRecord.getPartUrls(), splitter);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onFailure(recordId, e.getMessage());
            }
        }
    }

    /**
     * Asks the API for an upload id and one URL per part, sized by the splitter's part count, then
     * saves them and starts the part uploads.
     */
    private void requestUploadUrls(final FileSplitter splitter) {
        LogUtils.warn(TAG, "Num Of Part:" + splitter.getPartCount());
        final MediaRequest req = new MediaRequest(this.user, true, splitter.getPartCount());
        this.apiClient.loadMedia(req, new ApiCallback<Media>() {
            @Override
            public void onSuccess(Media media) {
                LogUtils.warn(TAG, "origin_upload_urls:" + media.recording.urls.toString());
                if (listener != null) {
                    listener.onHeaders(recordId, media.recording.upload_id, media.recording.urls);
                }
                uploadRecord.setUploadId(media.recording.upload_id);
                uploadRecord.setUploadUrl(media.origin_upload_url);
                // This is the only place that sets lastUpdateTime, so the 30-minute expiry counts
                // from when these URLs were issued, not from the latest part activity.
                uploadRecord.setLastUpdateTime(System.currentTimeMillis());
                // The record is saved before any part starts; the part URLs enter the record as
                // uploadParts creates each PartState and saves again.
                MultipartDbHelper.getInstance().insert(uploadRecord);
                uploadParts(media.recording.urls, splitter);
            }

            // HTTP errors end the upload through onFinish, with the status code turned into a
            // string, e.g. 500 becomes "500".
            @Override
            public void onRequestError(int httpCode, String message) {
                if (listener != null) {
                    listener.onFinish(recordId, "" + httpCode, message);
                }
            }

            // Transport failures also end through onFinish. The error text carries the exception
            // class and message, plus a JSON dump of the failed request when one is available.
            @Override
            public void handleFailure(retrofit2.Call<Media> call, Throwable t) {
                String exception = "deadbeaf";
                String errorInfo = "";
                if (t != null) {
                    exception = t.getClass().getName();
                    errorInfo = t.getMessage();
                }
                if (call != null){
                    Request request = call.request();
                    if (request != null) {
                        ResponseInfo info = new ResponseInfo(request);
                        String infoStr = JsonUtils.toJson(info);
                        errorInfo += "deadbeaf" + infoStr;
                    }
                }
                   if (listener != null) {
                        listener.onFinish(recordId, exception, errorInfo);
                    }
            }
        });
    }

    /**
     * Queues one asynchronous PUT for each part that has not already succeeded. Keys are 1-based
     * part numbers written as decimal strings, so key "3" reads fragment index 2 from the
     * splitter; a non-numeric key throws NumberFormatException out of this method.
     */
    private void uploadParts(final Map<String, String> partUrls, final FileSplitter splitter) {
        // One timestamp and one upload URL are captured for the whole batch and carried in every
        // message, so completion reports use the batch start time.
        final long timestamp = CommonUtils.getCurrentTimestamp();
        final String uploadUrl = this.uploadRecord.getUploadUrl();
        // This first check runs with retry off. A resumed record whose parts all succeeded
        // completes at once, and failures stored from earlier do not fire onRetry before the new
        // attempts begin.
        this.checkCompletion(timestamp, uploadUrl, false);
        for (final String partKey : partUrls.keySet()) {
            int partNumber = Integer.parseInt(partKey);
            PartState prevPartState = this.uploadRecord.getPartStates().get(partKey);
            // Parts already marked SUCCESS are skipped. A key seen for the first time gets a new
            // PartState holding its URL, which is how fresh URLs end up in the saved record.
            if (prevPartState != null) {
                if (prevPartState.getState() == PartState.SUCCESS) {
                    continue;
                }
            } else {
                this.uploadRecord.getPartStates().put(partKey, new PartState(Integer.parseInt(partKey), partUrls.get(partKey)));
            }
            FileSplitter.Fragment partFile = null;
            try {
                partFile = splitter.getPart(partNumber - 1);
            } catch (IOException e) {
                e.printStackTrace();
                this.markPartFailed(partKey, timestamp, uploadUrl, this.uploadRecord.getUserId() + "_" + partKey + e.getMessage());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                this.markPartFailed(partKey, timestamp, uploadUrl, this.uploadRecord.getUserId() + "_" + partKey + e.getMessage());
            }
            // The part is saved as STARTED before its request is queued, so checkCompletion counts
            // it as pending until its response message arrives.
            this.uploadRecord.getPartStates().get(partKey).setState(PartState.STARTED);
            MultipartDbHelper.getInstance().insert(uploadRecord);
            if (partFile != null && partFile.file != null) {
                // The fragment file is sent as raw octet-stream bytes, and ProgressRequestBody
                // wraps it to report the bytes written.
                RequestBody rb = RequestBody.create(MediaType.parse("application/octet-stream"), partFile.file);
                ProgressRequestBody requestBody = new ProgressRequestBody(rb, new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(int percent, long uploadedBytes) {
                        LogUtils.warn(TAG, partKey + "片:" + percent);
                        final Message message = Message.obtain();
                        message.what = 1;
                        // The third value is the length of the whole file, not of the fragment, so
                        // the handler works out whole-file percentages.
                        message.obj = new Object[]{partKey, uploadedBytes, splitter.getLength()};
                        // Posted rather than handled here, so byte counts in uploadRecord change
                        // only on the handler thread.
                        handler.sendMessage(message);
                    }
                });
                Request request = new Request.Builder()
                        .url(partUrls.get(partKey))
                        .put(requestBody)
                        .addHeader("OpApiName", "upload_record")
                        .addHeader("OpResSize", "" + partFile.length)
                        .build();
                // Queued asynchronously through the Firebase Performance OkHttp wrapper, so the
                // dispatcher's max-request limit decides how many parts are in flight.
                com.google.firebase.perf.network.FirebasePerfOkHttpClient.enqueue(this.httpClient.newCall(request), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.warn(TAG, partKey + " upload failure!!!" + e.getMessage());
                        final Message message = Message.obtain();
                        message.what = 3;
                        // The failure text is the exception class and message followed by the
                        // request as JSON; what = 3 sends it to markPartFailed on the handler
                        // thread.
                        String s = e.getClass().getName() + ":" + e.getMessage();
                        s = s + "_request:" + JsonUtils.toJson(new ResponseInfo(call.request()));
                        message.obj = new Object[]{partKey, timestamp, uploadUrl, s};
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response resp) throws IOException {
                        LogUtils.warn(TAG, Thread.currentThread().getId() + "_" + partKey + "_" + resp.headers().get("etag") + " upload success!!!");
                        final Message message = Message.obtain();
                        // Any 2xx status counts as success. The ETag header is kept with its
                        // double quotes stripped, and a missing header becomes an empty string.
                        if (resp.isSuccessful()) {
                            message.what = 2;
                            String eTag = resp.headers().get("etag");
                            if (eTag != null) {
                                eTag = eTag.replace("\"", "");
                            } else {
                                eTag = "";
                            }
                            message.obj = new Object[]{partKey, timestamp, uploadUrl, eTag};
                        } else {
                            LogUtils.warn(TAG, partKey + " upload failure(resp.code != 200~300)!!!");
                            message.what = 3;
                            // A non-2xx reply fails the part with its status code, e.g. 403,
                            // followed by the request as JSON.
                            String s = "" + resp.code();
                            s = s + "_request:" + JsonUtils.toJson(new ResponseInfo(call.request()));
                            message.obj = new Object[]{partKey, timestamp, uploadUrl, s};
                        }
                        handler.sendMessage(message);
                    }
                });
            } else {
                // A missing fragment fails the part at once on the calling thread, without sending
                // a request.
                markPartFailed(partKey, timestamp, uploadUrl,  this.uploadRecord.getUserId() + "_" + partKey + "_partFile is null!!!");
            }
        }
    }

    /**
     * Example: parts in SUCCESS, FAILURE and STARTED leave both flags false, so nothing happens.
     * Parts in SUCCESS and FAILURE with retry on quit the handler thread and pass onRetry the
     * failures' messages joined by <<==>>. An empty map returns immediately.
     */
    private void checkCompletion(final long timestamp, final String objectName, boolean retry) {
        if (this.uploadRecord.getPartStates().size() == 0)
            return;
        // true while no part is still pending
        boolean allFinished = true;
        boolean completed = true;
        StringBuilder errorMessage = null;
        for (String key : this.uploadRecord.getPartStates().keySet()) {
            switch (this.uploadRecord.getPartStates().get(key).getState()) {
                case PartState.SUCCESS:
                    continue;
                case PartState.FAILURE:
                    if (errorMessage == null) {
                        errorMessage = new StringBuilder();
                    }
                    errorMessage.append(this.uploadRecord.getPartStates().get(key).getErrorMessage() + "<<==>>");
                    completed = false;
                    break;
                default:
                    allFinished = false;
                    completed = false;
            }
        }
        if (completed) {
            if (this.listener != null) {
                this.listener.onPartProgress(recordId, timestamp);
            }
            // The handler thread is released before notifyServer, whose ApiCallback reports on its
            // own and does not use the handler.
            this.release();
            this.notifyServer(objectName);
        } else if (retry && allFinished) {
            this.release();
            if (this.listener != null) {
                this.listener.onRetry(recordId, errorMessage == null ? "null" : errorMessage.toString(), timestamp);
            }
        }
    }

    /**
     * Used by markPartFailed and by the success message: retry is on, so when the last pending
     * part ends with any failure, onRetry fires.
     */
    private void checkCompletion(final long timestamp, final String objectName) {
        checkCompletion(timestamp, objectName, true);
    }

    /**
     * Tells the server that all parts are uploaded, sending the whole record. On success the
     * listener gets onComplete with the upload URL, and then the local file and its database
     * record are deleted; on any error it gets onPause and both are left in place.
     */
    private void notifyServer(final String url) {
        MuiltiPartFileUploadRequest request = new MuiltiPartFileUploadRequest(this.uploadRecord, 1);
        this.apiClient.uploadMultiPartFileComplete(request, new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody model) {
                LogUtils.warn(TAG, "NotifyServer Success!!!");
                if (listener != null) {
                    listener.onComplete(recordId, url);
                }
                deleteLocalFile();
            }

            @Override
            public void onRequestError(int httpCode, String message) {
                LogUtils.warn(TAG, "NotifyServer ApiFailure:" + message);
                if (listener != null) {
                    listener.onPause(recordId, httpCode + "_" + message);
                }
            }

            @Override
            public void handleFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                LogUtils.warn(TAG, "NotifyServer NetFailure:" + (t != null ? t.getMessage(): "null"));
                if (listener != null) {
                    String exception = "deadbeaf";
                    String errorInfo = "";
                    if (t != null) {
                        exception = t.getClass().getName();
                        errorInfo = t.getMessage();
                    }
                    if (call != null){
                        Request request = call.request();
                        if (request != null) {
                            ResponseInfo info = new ResponseInfo(request);
                            String infoStr = JsonUtils.toJson(info);
                            errorInfo += "deadbeaf" + infoStr;
                        }
                    }
                    if (listener != null) {
                        listener.onPause(recordId, exception + "_" + errorInfo);
                    }
                }
            }
        });
    }

    private void deleteLocalFile() {
        File recordingFile = new File(this.filePath);
        if (recordingFile.exists()) {
            recordingFile.delete();
        }
        MultipartDbHelper.getInstance().delete(uploadRecord);
    }

    /**
     * Quits the handler thread's looper; messages still queued are not delivered, and later posts
     * from part callbacks are dropped.
     */
    public void release(){
        if (this.handler != null && this.handler.getLooper() != null) {
            this.handler.getLooper().quit();
        }
    }

    /**
     * Requires that a PartState already exists for partKey. Saves the failure and runs the
     * completion check again with retry on.
     */
    private void markPartFailed(final String partKey, final long timestamp, final String uploadUrl, String errorMessage) {
        this.uploadRecord.getPartStates().get(partKey).setState(PartState.FAILURE).setErrorMessage(errorMessage);
        MultipartDbHelper.getInstance().insert(this.uploadRecord);
        this.checkCompletion(timestamp, uploadUrl);
    }

    /**
     * Runs on the uploader's HandlerThread, so part updates and completion checks happen one
     * message at a time. what 1 is progress, 2 is a part success and 3 is a part failure; each obj
     * is an Object array in the order the callbacks build it.
     */
    private class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String partKey = (String) ((Object[]) msg.obj)[0];
                    Long partUploadedBytes = (Long) ((Object[]) msg.obj)[1];
                    Long partTotalBytes = (Long) ((Object[]) msg.obj)[2];
                    // Swaps this part's previous byte count for its new one in the file total.
                    // Example: record total 600, part had 100 and now has 250, file is 2000 bytes;
                    // the total becomes 750 and progress becomes ceil(37.5) = 38.
                    long totalUploadedBytes = uploadRecord.getUploadedBytes() - uploadRecord.getPartStates().get(partKey).getUploadedBytes() + partUploadedBytes;
                    final int progress = (int) Math.ceil(100 * totalUploadedBytes / (double) partTotalBytes);
                    // An update that does not change the percentage is neither saved nor reported,
                    // and both byte counts stay as they were, so the next message recomputes from
                    // the same baseline.
                    if (progress != lastProgress) {
                        uploadRecord.setUploadedBytes(totalUploadedBytes);
                        uploadRecord.getPartStates().get(partKey).setUploadedBytes(partUploadedBytes);
                        MultipartDbHelper.getInstance().insert(uploadRecord);
                        if (listener != null) {
                            listener.onUploadProgress(recordId, progress);
                        }
                        lastProgress = progress;
                    }
                    break;
                case 2:
                    String partKey2 = (String) ((Object[]) msg.obj)[0];
                    Long timestamp2 = (Long) ((Object[]) msg.obj)[1];
                    String fileName2 = (String) ((Object[]) msg.obj)[2];
                    String eTag = (String) ((Object[]) msg.obj)[3];
                    if (listener != null) {
                        // onStart serves as the per-part success callback and fires before the new
                        // state is saved.
                        listener.onStart(recordId, partKey2);
                    }
                    // Saving SUCCESS with the ETag makes a resumed upload skip this part.
                    uploadRecord.getPartStates().get(partKey2).setState(PartState.SUCCESS).setEtag(eTag);
                    MultipartDbHelper.getInstance().insert(uploadRecord);
                    checkCompletion(timestamp2, fileName2);
                    break;
                case 3:
                    String partKey3 = (String) ((Object[]) msg.obj)[0];
                    Long timestamp3 = (Long) ((Object[]) msg.obj)[1];
                    String fileName3 = (String) ((Object[]) msg.obj)[2];
                    String s = (String) ((Object[]) msg.obj)[3];
                    // The failure is recorded and checked before the listener hears of it, so if
                    // this was the last pending part, onRetry comes before onPartFailure.
                    markPartFailed(partKey3, timestamp3, fileName3, s);
                    if (listener != null) {
                        listener.onPartFailure(recordId, partKey3, s);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static class Builder {
        private long recordId;
        private MyRecordings user;
        private String filePath;
        private MultipartUploadListener listener;
        private UploadRecord uploadRecord;
        private OkHttpClient httpClient;

        public Builder setRecordId(long recordId) {
            this.recordId = recordId;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setUser(MyRecordings user) {
            this.user = user;
            return this;
        }

        public Builder setListener(MultipartUploadListener listener) {
            this.listener = listener;
            return this;
        }

        public MultipartFileUploader build() {
            // These checks run before any database access, so invalid input never creates a
            // record.
            if ((this.recordId <= 0)
                    || TextUtils.isEmpty(this.filePath)
                    || !new File(this.filePath).isFile()
                    || this.user == null) {
                throw new IllegalStateException("MultipartFileUploader params error!!!");
            }
            // Loads the saved record for this id so an interrupted upload can resume; otherwise it
            // creates one, using the user's recording id as userId, and saves it. A new record has
            // lastUpdateTime 0, so isExpired is true and start requests fresh URLs.
            this.uploadRecord = MultipartDbHelper.getInstance().findById(this.recordId);
            if (uploadRecord == null) {
                uploadRecord = new UploadRecord(recordId, filePath, user.getRecordingId());
                MultipartDbHelper.getInstance().insert(uploadRecord);
            }
            return new MultipartFileUploader(this);
        }
    }
}
