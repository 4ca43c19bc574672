/*
 * Uploads two kinds of diagnostic logs: the app logger's ktv logs and the files in the app's
 * external zorro directory. Each upload first asks the API for an upload URL, subscribed on the
 * RxJava io scheduler. flatMap then exports or zips the logs and posts the file to that URL. A
 * static flag for each kind makes a second call return early until the first call's observer gets
 * a value, an error or completion. Exceptions thrown while starting are only printed, and nothing
 * is retried.
 */
package com.lorrenia.ktvlib.log;

import android.text.TextUtils;

import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.network.HttpUploader;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.general.bean.UploadFileBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.user.UserManager;

import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class LogUploader {

    private static boolean isKtvUploading = false;
    private static boolean isZorroUploading = false;

    public static void uploadKtvLog() {
        try {
            if (isKtvUploading) {
                return;
            }
            // Returns before the flag is set, so nothing to upload means no request and no busy
            // state.
            if (!AppLogger.hasLogsFor("ktv")) {
                return;
            }

            // The flag is set before the request and is cleared only by the observer callbacks
            // below.
            isKtvUploading = true;

            // The URL is requested for the device's language-country, its cached device id and a
            // per-user file name.
            String channel = DeviceUtils3.getLanguageCountry();
            String deviceId = DeviceUtils3.getCachedDeviceId();
            String logName = ktvLogFileName();
            ApiServiceHolder.INSTANCE.getApi4().getUploadLogUrl(channel, deviceId, logName)
                    .subscribeOn(Schedulers.io())
                    .flatMap((Function<UploadFileBean, ObservableSource<Object>>) uploadFileBean -> uploadKtvFile(uploadFileBean))
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            LogUtils.warn("upload ktv log onNext");
                            // onNext and onComplete both clear the flag, so either one frees the
                            // next upload.
                            isKtvUploading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.warn("upload ktv log onError");
                            isKtvUploading = false;
                        }

                        @Override
                        public void onComplete() {
                            LogUtils.warn("upload ktv log onComplete");
                            isKtvUploading = false;
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null return makes flatMap signal a NullPointerException. That ends in onError, which
     * clears the flag, so a missing upload URL just ends the attempt.
     */
    private static ObservableSource uploadKtvFile(UploadFileBean bean) throws Exception {
        if (bean == null || TextUtils.isEmpty(bean.upload_url)) {
            return null;
        }
        // The export runs only after an upload URL has been obtained.
        AppLogger.exportLogs("ktv");
        return HttpUploader.INSTANCE.uploadFilePath(bean.upload_url, AppLogger.getZipPath("ktv"));
    }

    /**
     * For example, current user id 42 gives "ktv_42.zip".
     */
    private static String ktvLogFileName() {
        return String.format("%s_%s.zip", "ktv", UserManager.instance.getCurrentUserId());
    }

    public static void uploadZorroLog() {
        try {
            String dir = DeviceUtils2.getContext().getExternalFilesDir("zorro").getAbsolutePath();
            File dirFile = new File(dir);
            // The directory must exist and hold at least one entry. This check comes before the
            // busy flag, so an empty directory returns without marking an upload as running.
            if (!dirFile.exists() || dirFile.listFiles().length <= 0) {
                LogUtils.warn("uploadZorroLog," + dir + "not exists or files empty");
                return;
            }

            if (isZorroUploading) {
                return;
            }

            isZorroUploading = true;

            // The zip goes in the files root, beside the zorro directory rather than inside it, so
            // zipping that directory does not take in its own output.
            String outputZorroLogFile = DeviceUtils2.getContext().getExternalFilesDir("") + "/zorro.zip";
            File file = new File(outputZorroLogFile);
            file.deleteOnExit();
            LogUtils.warn("uploadZorroLog, dir: " + dir + ",output:" + outputZorroLogFile);
            // Same per-user naming as the ktv log, e.g. "zorro_42.zip".
            String logFileName = String.format("zorro_%s.zip", UserManager.instance.getCurrentUserId());
            ApiServiceHolder.INSTANCE.getApi4().getUploadLogUrl(DeviceUtils3.getLanguageCountry(), DeviceUtils3.getCachedDeviceId(), logFileName)
                    .subscribeOn(Schedulers.io())
                    .flatMap((Function<UploadFileBean, ObservableSource<Object>>) uploadFileBean -> uploadZorroFile(dir, outputZorroLogFile, uploadFileBean))
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            LogUtils.warn("uploadZorroLog,upload zorro log onNext");
                            isZorroUploading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.warn("uploadZorroLog, zorro log onError," + e);
                            isZorroUploading = false;
                        }

                        @Override
                        public void onComplete() {
                            LogUtils.warn("uploadZorroLog,upload zorro log onComplete");
                            isZorroUploading = false;
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ObservableSource uploadZorroFile(String dir, String outputZorroLogFile, UploadFileBean fileBean) throws Exception {
        LogUtils.warn("fuck, upload url " + fileBean.upload_url);
        if (fileBean == null || TextUtils.isEmpty(fileBean.upload_url)) {
            return null;
        }
        // The directory is zipped again to the fixed path for each upload, and that path is what
        // gets posted.
        AppLogger.zipFileTo(dir, outputZorroLogFile);
        return HttpUploader.INSTANCE.uploadFilePath(fileBean.upload_url, outputZorroLogFile);
    }


}
