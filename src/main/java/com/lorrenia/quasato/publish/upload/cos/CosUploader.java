/*
 * Uploads recordings and other files to Tencent COS through one shared instance.
 * fetchUploadCredential supplies the remote paths, from JSON stored on the recording or from
 * ApiClient, and on the server path saves the credential JSON in AppPreferences. The service,
 * bucket and CredentialStore are built lazily from that saved credential, so uploading before any
 * credential is saved fails. uploadRecording then runs either an asynchronous transfer-manager
 * upload that may retry once or a service upload on TaskExecutor that retries after credential
 * refreshes, and writes any new upload id back onto the recording.
 */
package com.lorrenia.quasato.publish.upload.cos;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.int_.q;
import com.tencent.cos.xml.int_.x;
import com.tencent.cos.xml.int_.z;
import com.tencent.cos.xml.model.do_.ed;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.lorrenia.framework.prefs.RemoteConfigManager;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.executors.TaskExecutor;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.api.ApiCallback;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.CosCredentialBean;
import com.lorrenia.quasato.bean.UploadMedia4CosBean;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.publish.log.ResponseInfo;
import com.lorrenia.quasato.publish.upload.UploadInfoBean;

import java.io.File;

import okhttp3.Request;

public class CosUploader {

    /**
     * 1,048,576 bytes; the split size for every first attempt and for retries when dynamic slicing
     * is off.
     */
    private static final long ONE_MB = 1024 * 1024L;

    /**
     * 204,800 bytes; used only for a transfer-manager retry after a network, IO or internal client
     * error while the remote flag is on.
     */
    private static final long TWO_HUNDRED_KB = 200 * 1024L;

    private static final String TAG = CosUploader.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    /**
     * volatile for the double-checked creation in getCosXmlService; bucket and credentialProvider
     * are assigned before it in initCosService, so a thread that sees a non-null service also sees
     * them.
     */
    private volatile com.tencent.cos.xml.f cosXmlService;
    private CredentialStore credentialProvider;
    private String bucket;

    public static CosUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Initialisation is retried on every call while no credential is saved, because the field
     * stays null; once built, the service is kept even if a newer credential is saved later.
     */
    public com.tencent.cos.xml.f getCosXmlService(Context context) {
        if (cosXmlService == null) {
            synchronized (this) {
                if (cosXmlService == null) {
                    initCosService(context);
                }
            }
        }
        return cosXmlService;
    }

    /**
     * 加载 Cos info
     *
     * @param apiClient client
     * @param recording recording
     * @param listener listener
     */
    public void fetchUploadCredential(ApiClient apiClient, MyRecordings recording,
            final UploadResultListener listener) {
        // 已经保存过上传信息时直接使用，不再从服务器获取
        final String uploadInfoJson = recording.getUploadInfoInJson();
        // Stored JSON that parses to a bean ends the call here with no network request and no
        // credential update; if parsing yields null, the server is asked instead.
        if (!TextUtils.isEmpty(uploadInfoJson)) {
            UploadInfoBean uploadInfoBean = JsonUtils.fromJson(uploadInfoJson, UploadInfoBean.class);
            if (null != uploadInfoBean) {
                if (null != listener) {
                    listener.onSuccess(uploadInfoBean);
                }
                return;
            }
        }
        apiClient.loadUploadMedia4Cos(recording.getRecordingId(), new ApiCallback<UploadMedia4CosBean>() {
            @Override
            public void onSuccess(UploadMedia4CosBean uploadMedia4CosBean) {
                if (null != uploadMedia4CosBean) {
                    UploadInfoBean uploadInfoBean = new UploadInfoBean();
                    uploadInfoBean.setUploadType(1);
                    uploadInfoBean.setRecordingRemotePath(uploadMedia4CosBean.uploadPath);
                    uploadInfoBean.setOriginRemotePath(uploadMedia4CosBean.originUploadPath);
                    // 视频缓存策略
                    uploadInfoBean.setRecordingCacheControl(uploadMedia4CosBean.videoCacheControl);
                    // Saving the bean makes later calls take the cached branch above; it has no
                    // upload id and the flag false, so the first uploadRecording call goes through
                    // the transfer manager.
                    recording.setUploadInfoInJson(JsonUtils.toJson(uploadInfoBean));
                    RecordingRepository.getInstance().saveRecording(recording);

                    // The provider exists only after the service is built; before that, the sign
                    // start time reaches CredentialStore from the saved credential inside
                    // initCosService.
                    if (null != credentialProvider) {
                        credentialProvider.setSignStartTime(uploadMedia4CosBean.credential.signStartTime);
                    }
                    uploadMedia4CosBean.credential.updateTime();
                    AppPreferences.getInstance().saveCosCredential(JsonUtils.toJson(uploadMedia4CosBean.credential));

                    if (null != listener) {
                        listener.onSuccess(uploadInfoBean);
                    }
                } else {
                    if (null != listener) {
                        // A successful call with an empty body is reported as failure code -1.
                        listener.onFailure("-1", "onSuccess，but uploadMedia4CosBean is null!");
                    }
                }
            }

            @Override
            public void onRequestError(int code, String message) {
                if (null != listener) {
                    listener.onFailure(String.valueOf(code), message);
                }
            }

            @Override
            public void handleFailure(retrofit2.Call<UploadMedia4CosBean> call, Throwable t) {
                if (null != listener) {
                    // With a throwable, the code becomes its class name and the message its own
                    // message; the request, when available, is appended as ResponseInfo JSON.
                    String code = "deadbeaf";
                    String msg = null;
                    if (null != t) {
                        code = t.getClass().getName();
                        msg = t.getMessage();
                    }
                    if (null != call) {
                        Request request = call.request();
                        if (null != request) {
                            msg += "deadbeaf" + JsonUtils.toJson(new ResponseInfo(request));
                        }
                    }
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 上传主录音到cos，一定要保证uploadInfo里数据是完整的，也就是在调用此方法之前一定要先调用fetchUploadCredential方法
     *
     * @param context      context
     * @param myRecordings 录音，用于保存uploadId
     * @param uploadInfo   包含cos的上传需要的信息
     * @param file         需要上传的文件
     * @param callback     回调
     */
    public void uploadRecording(Context context, final MyRecordings myRecordings, final UploadInfoBean uploadInfo, File file, UploadCallback callback) {
        // Trace: on the first call uploadId is empty, so the transfer manager runs; if it fails,
        // saveUploadId stores the id and sets the flag, so the next call takes this branch again
        // with that id. The else branch runs only for a stored id with the flag false.
        if (TextUtils.isEmpty(uploadInfo.getUploadId()) || uploadInfo.isUseCosTransferManager()) {
            LogUtils.warn(TAG, "uploadRecording UseCosTransferManager");
            // 第一次上传 或者 已标记使用TransferManager 方式上传
            uploadWithTransferManager(context, uploadInfo.getRecordingRemotePath(), file.getAbsolutePath(), uploadInfo.getUploadId(), ONE_MB, 1, callback, new InfoCallback() {
                @Override
                public void onInfo(String info) {
                    saveUploadId(uploadInfo, myRecordings, info);
                }
            });
        } else {
            LogUtils.warn(TAG, "uploadRecording UseUploadService");
            // The request carries the remote path, the file's absolute path and the stored upload
            // id; the rest is filled in executeServiceUpload.
            q.a request = new q.a();
            request.c = uploadInfo.getRecordingRemotePath();
            request.d = file.getAbsolutePath();
            request.e = uploadInfo.getUploadId();
            uploadWithService(context, request, callback,
                    result -> saveUploadIdFromRequest(uploadInfo, myRecordings, result));
        }
    }

    /**
     * An empty id is ignored. Setting the flag keeps every later uploadRecording call for this
     * recording on the transfer-manager branch.
     */
    private static void saveUploadId(UploadInfoBean uploadInfo, final MyRecordings myRecordings, final String info) {
        if (!TextUtils.isEmpty(info)) {
            LogUtils.warn(TAG, "uploadId = " + info);
            uploadInfo.setUseCosTransferManager(true);
            uploadInfo.setUploadId(info);
            myRecordings.setUploadInfoInJson(JsonUtils.toJson(uploadInfo));
            RecordingRepository.getInstance().saveRecording(myRecordings);
        }
    }

    /**
     * Unlike saveUploadId, this leaves the transfer-manager flag unchanged.
     */
    private static void saveUploadIdFromRequest(UploadInfoBean uploadInfo, final MyRecordings myRecordings, final q.a result) {
        if (null != result && !TextUtils.isEmpty(result.e)) {
            LogUtils.warn(TAG, "uploadId = " + result.e);
            uploadInfo.setUploadId(result.e);
            myRecordings.setUploadInfoInJson(JsonUtils.toJson(uploadInfo));
            RecordingRepository.getInstance().saveRecording(myRecordings);
        }
    }

    /**
     * 上传Cover图片等cos文件 ，没有文件断点续传的相关逻辑
     *
     * @param context    context
     * @param remotePath 远程路径
     * @param localPath  本地文件地址
     * @param callback   回调
     */
    public void uploadFile(Context context, String remotePath, String localPath, UploadCallback callback) {
        // No upload id, no info callback and zero retries: nothing is persisted, and the first
        // failure goes straight to the callback.
        uploadWithTransferManager(context, remotePath, localPath, null, ONE_MB, 0, callback, null);
    }

    // ******* Private Methods *******

    private void uploadWithService(Context context, final q.a request, final UploadCallback callback, final q.e uploadIdCallback) {
        // executeServiceUpload waits for uploadTask.c() to return its result, so it runs on
        // TaskExecutor rather than on the caller's thread, and its success and failure callbacks
        // arrive on that executor thread.
        TaskExecutor.execute(() -> executeServiceUpload(context, callback, request, uploadIdCallback));
    }

    private void executeServiceUpload(Context context, final UploadCallback callback, final q.a request, final q.e uploadIdCallback) {
        // 获取CosXmlService
        if (getCosXmlService(context) == null) {
            if (null != callback) {
                callback.onFailure("cosXmlService is null, please check credential info!", new IllegalArgumentException("cosXmlService is null, please check credential info!"));
            }
            return;
        }
        request.a = ONE_MB;
        request.f = bucket;//设置任务所在的存储桶名称
        q uploadTask = new q(cosXmlService, request);
        if (TextUtils.isEmpty(request.e)) {
            // 首次上传时监听生成的uploadId
            uploadTask.f(uploadIdCallback);
        }
        //设置进度显示
        uploadTask.f((progress, max) -> notifyProgress(callback, progress, max));
        // Counts credential refreshes. The retryTimes <= 1 check allows two: at 0 it refreshes and
        // becomes 1, at 1 it refreshes and becomes 2, and a third skew error at 2 is reported, so
        // at most three attempts run.
        int retryTimes = 0;
        // 读取缓存的凭证
        CosCredentialBean cosCredentialBean = getCachedCredential();
        // Each pass either continues after a successful refresh or reaches the break below, so
        // with a callback present exactly one of onSuccess or onFailure is called per upload.
        while (true) {
            try {
                // Applied on every attempt, so times reloaded after a skew error take effect on
                // the retry; a sign start time of 0 or less leaves the task's times as they are.
                if (null != cosCredentialBean && cosCredentialBean.signStartTime > 0) {
                    uploadTask.f(cosCredentialBean.signStartTime, cosCredentialBean.expiredTime);
                }
                com.tencent.cos.xml.model.c result = uploadTask.c();
                if (null != callback) {
                    callback.onSuccess(result.e);
                }
            } catch (CosXmlClientException clientException) {
                if (null != callback) {
                    callback.onFailure("uploadFailed failed by client!", clientException);
                }
            } catch (CosXmlServiceException cosXmlServiceException) {
                LogUtils.verbose(TAG , "BobTest:::--->>CosXmlServiceException = " + cosXmlServiceException);
                LogUtils.verbose(TAG , "BobTest:::--->>retryTimes = " + retryTimes);
                if (cosXmlServiceException.a() == 403 && "RequestTimeTooSkewed".equals(cosXmlServiceException.d()) && retryTimes <= 1) {
                    cosCredentialBean = CredentialStore.load();
                    try {
                        // credentialProvider is non-null here because initCosService sets it
                        // together with the service checked above. A refresh failure ends the
                        // upload with that exception.
                        credentialProvider.refresh();
                        retryTimes += 1;
                        continue;
                    } catch (QCloudClientException e) {
                        if (null != callback) {
                            callback.onFailure("refresh Credential failed!", e);
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure("uploadFailed failed by service!", cosXmlServiceException);
                    }
                }
            }
            break;
        }
    }

    private static void notifyProgress(UploadCallback callback, long progress, long max) {
        if (null != callback) {
            callback.onProgress(progress, max);
        }
    }

    /**
     * Asynchronous: results arrive through the task listener. A qualifying failure starts a new
     * call with the failed task's x() value, a chosen split size and retryTimes - 1 instead of
     * reporting, so with retryTimes 1 a second failure is reported.
     */
    private void uploadWithTransferManager(Context context, String remotePath, String localPath, final String uploadId, final long splitSize, int retryTimes, final UploadCallback callback, InfoCallback infoCallback) {
        // 获取CosXmlService
        if (getCosXmlService(context) == null) {
            if (null != callback) {
                callback.onFailure("cosXmlService is null, please check credential info!", new IllegalArgumentException("cosXmlService is null, please check credential info!"));
            }
            return;
        }

        // 创建 COS Transfer Manager
        z transferConfig = new z.f()
                .f(splitSize)//设置分块大小
                .f();
        // A new manager per call lets each retry use its own split size.
        x transferManager = new x(cosXmlService, transferConfig);
        // 创建对象上传的任务
        ed edRequest = new ed(bucket, remotePath, localPath);
        edRequest.f(false);

        com.tencent.cos.xml.int_.c uploadTask = transferManager.f(edRequest, uploadId);
        //设置进度显示
        uploadTask.f((progress, max) -> reportProgress(callback, progress, max));

        uploadTask.f(new com.tencent.cos.xml.if_.c() {
            @Override
            public void f(com.tencent.cos.xml.model.f cosXmlRequest, com.tencent.cos.xml.model.c cosXmlResult) {
                if (null != callback) {
                    callback.onSuccess(cosXmlResult.e);
                }
            }

            @Override
            public void f(com.tencent.cos.xml.model.f cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException cosXmlServiceException) {
                // 首次上传失败时保存uploadId，以便后续续传
                if (null != infoCallback && TextUtils.isEmpty(uploadId)) {
                    // A retry passes the previous task's x() value as uploadId, so when that value
                    // is non-empty the retry's failure does not call infoCallback again.
                    infoCallback.onInfo(uploadTask.x());
                }
                if (retryTimes > 0) {
                    // Network, IO and internal client errors retry with 204,800-byte parts when
                    // enable_cos_upload_dynamic_slice_size is on, otherwise with 1,048,576-byte
                    // parts.
                    if (clientException != null
                            && (com.tencent.cos.xml.do_.f.POOR_NETWORK.getCode() == clientException.errorCode
                            || com.tencent.cos.xml.do_.f.IO_ERROR.getCode() == clientException.errorCode
                            || com.tencent.cos.xml.do_.f.INTERNAL_ERROR.getCode() == clientException.errorCode)) {
                        boolean enableCosUploadDynamicSize = RemoteConfigManager.INSTANCE.getBoolean("enable_cos_upload_dynamic_slice_size");
                        LogUtils.warn(getTag(), "--->>enableCosUploadDynamicSize: " +enableCosUploadDynamicSize);
                        // 开关动态模式：才使用动态分片大小，否则使用默认1M上传
                        long dySize = enableCosUploadDynamicSize ? TWO_HUNDRED_KB : ONE_MB;
                        // Returns without calling the callback, because the retry reports to the
                        // same callback.
                        uploadWithTransferManager(context, remotePath, localPath, uploadTask.x(), dySize, retryTimes - 1, callback, infoCallback);
                        LogUtils.warn(getTag(), "--->>clientException retry sliceSize: " + dySize + " errorCode: " + clientException.errorCode);
                        return;
                    }
                    // Service errors where a() returns 403 and d() returns RequestTimeTooSkewed
                    // retry with 1,048,576-byte parts.
                    if (cosXmlServiceException != null
                            && cosXmlServiceException.a() == 403
                            && "RequestTimeTooSkewed".equals(cosXmlServiceException.d())) {
                        uploadWithTransferManager(context, remotePath, localPath, uploadTask.x(), ONE_MB, retryTimes - 1, callback, infoCallback);
                        LogUtils.warn(getTag(), "--->>clientException retry: " + cosXmlServiceException.getMessage());
                        return;
                    }
                }
                // When both exceptions are present, the client one is reported.
                if (null != callback) {
                    if (clientException != null) {
                        callback.onFailure("uploadFailed failed by client!", clientException);
                    } else {
                        callback.onFailure("uploadFailed failed by service!", cosXmlServiceException);
                    }
                }
            }
        });
    }

    private static void reportProgress(UploadCallback callback, long progress, long max) {
        if (null != callback) {
            callback.onProgress(progress, max);
        }
    }

    private CosUploader() {
    }

    /**
     * Leaves every field null when no credential is saved, which makes getCosXmlService try again
     * on its next call. The bucket is fixed here for the instance's lifetime.
     */
    private void initCosService(Context context) {
        CosCredentialBean cosCredentialBean = getCachedCredential();
        if (null == cosCredentialBean) {
            return;
        }
        bucket = cosCredentialBean.bucket;
        //创建服务配置
        com.tencent.cos.xml.c configuration = new com.tencent.cos.xml.c.f()
                .f(false)
                .f(cosCredentialBean.appId, cosCredentialBean.region)
                .c(false)
                .f();
        // The provider is set before the volatile service field, keeping the publication order
        // that getCosXmlService relies on.
        credentialProvider = new CredentialStore(cosCredentialBean.signStartTime);
        cosXmlService = new com.tencent.cos.xml.f(context, configuration, credentialProvider);
    }

    /**
     * Null when nothing is saved; otherwise whatever JsonUtils.fromJson yields for the stored
     * string.
     */
    private CosCredentialBean getCachedCredential() {
        String credentialJson = AppPreferences.getInstance().getCosCredential();
        CosCredentialBean cosCredentialBean = null;
        if (!TextUtils.isEmpty(credentialJson)) {
            cosCredentialBean = JsonUtils.fromJson(credentialJson, CosCredentialBean.class);
        }
        return cosCredentialBean;
    }

    /**
     * Created when getInstance first touches this holder; JVM class initialisation makes that
     * creation happen once.
     */
    private static class InstanceHolder {
        private static CosUploader INSTANCE = new CosUploader();
    }

    /**
     * Failure codes seen here are -1 for an empty body, the request error code as text, an
     * exception class name, or a fixed default when no throwable is given.
     */
    public interface UploadResultListener {
        void onSuccess(UploadInfoBean uploadInfo);

        void onFailure(String errorCode, String msg);
    }

    /**
     * Receives the failed transfer task's x() value so that uploadRecording can persist it.
     */
    public interface InfoCallback {
        void onInfo(String info);
    }

}
