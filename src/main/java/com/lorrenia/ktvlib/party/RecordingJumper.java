/*
 * Prepares a recording by fetching the song's data from the API and then downloading its lyrics,
 * reporting progress, success or an error code through a Callback. jumpToRecording validates its
 * inputs and the bean status, and fetchSongAndStart issues the request. On success, the response
 * is stored, a new SongDownloader is created and the lyric download starts, with the downloader's
 * listener reporting back to the Callback. cancel sets a flag and disposes the request
 * subscription held in disposables.
 */
package com.lorrenia.ktvlib.party;

import android.content.Context;
import android.text.TextUtils;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.latency.LatencyRepository;
import com.lorrenia.quasato.general.recorder.SongDownloader;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class RecordingJumper {
    private static final String TAG = RecordingJumper.class.getSimpleName();
    private Context context;
    private SMMediaBean recordingBean;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private GetUserSongResponse songResponse;
    private SongDownloader recorder;
    /**
     * Must be set before jumpToRecording whenever the bean status may be invalid, since that path
     * calls it without a null check; every other path checks for null.
     */
    private Callback callback;
    /**
     * Looked up by the downloader's onError5; when a lookup gives nothing, the code 103001999 is
     * reported instead.
     */
    private Map<String, String> errorCodes = new HashMap<>();
    /**
     * Reset by each jumpToRecording and set by cancel.
     */
    private boolean cancelled = false;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public RecordingJumper(Context context, SMMediaBean bean) {
        this.context = context;
        this.recordingBean = bean;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }


    public void jumpToRecording() {
        cancelled = false;
        // A null context or bean throws IllegalArgumentException before anything is logged or
        // fetched.
        if (context == null || recordingBean == null) {
            throw new IllegalArgumentException("context or recordingBean is null.");
        }
        LogUtils.verbose(TAG, "jump2RecordingAvt()---->>>>recordingBean = " + recordingBean.toString());
        LogUtils.warn(TAG, "jump to recording activity:");
        LogUtils.warn(TAG, "  id:" + recordingBean.getSongId());
        LogUtils.warn(TAG, "  index:" + recordingBean.getIndex());
        if (!cancelled) {
            // An invalid status skips the request and reports code 103001011 with an empty
            // message.
            if (recordingBean.isStatusValid()) {
                fetchSongAndStart(recordingBean);
            } else {
                callback.onError(new Exception(), "103001011", "");
            }
        }
    }

    public void cancel() {
        cancelled = true;
        // Clearing disposes the request subscription but keeps the CompositeDisposable usable for
        // a later jump.
        disposables.clear();
    }

    private void initRecorder() {

        // A new downloader is built for each song response. Its listener forwards to callback only
        // while one is set.
        recorder = new SongDownloader(App.INSTANCE, new SongDownloader.DownloadListener() {
            @Override
            public void onStart() {
                LogUtils.warn(TAG, "onDownloadStart");
            }

            @Override
            public void onProgress(long current, long total) {
                // Example: 512 of 2048 gives 25. A total of 0 makes the float division infinite,
                // or NaN for 0 of 0, which the int cast turns into Integer.MAX_VALUE or 0.
                int percent = (int) ((current * 100f) / total);
                LogUtils.warn(TAG, "percent = " + percent);
                if (callback != null) {
                    callback.onProgress(percent);
                }
            }

            @Override
            public void onComplete() {
                LogUtils.warn(TAG, "onDownloadSuccess");
                if (callback != null) {
                    // Success hands over the response stored in handleSongResponse, not anything
                    // produced by the downloader.
                    callback.onSuccess(songResponse);
                }
            }

            @Override
            public void onError5(String error) {
                LogUtils.warn(TAG, "onDownloadError");
                if (callback != null) {
                    String transformedError = errorCodes.get(error);
                    if (TextUtils.isEmpty(transformedError)) {
                        transformedError = "103001999";
                    }

                    callback.onError(new Exception(), transformedError, "");
                }
            }

            // Timeouts and lyric-ready events are ignored, so neither reaches the callback.
            @Override
            public void onTimeout() {

            }

            @Override
            public void onLyricReady() {

            }
        });

    }

    /**
     * 先获取独有的数据,再下载录音数据
     *
     * @param recordingBean 录音单位信息
     */
    private void fetchSongAndStart(SMMediaBean recordingBean) {
        LatencyRepository.getInstance().fetchIfPending();
        // The request carries the device locale, the cached device id, and the song id and media
        // type from the bean.
        Observable single = ApiServiceHolder.INSTANCE.getApi4()
                .getSongs(DeviceUtils3.getLanguageCountry(), DeviceUtils3.getCachedDeviceId(), recordingBean.getSongId(), 2, recordingBean.getMedia_type(), "", 1);
        ApiObserver<GetUserSongResponse> observer = new ApiObserver<GetUserSongResponse>() {
            @Override
            public void onSuccess(GetUserSongResponse getUserSongResponse) {
                handleSongResponse(getUserSongResponse);
            }

            public void handleSongResponse(GetUserSongResponse getUserSongResponse) {
                // The response is kept for onComplete and given the bean's song id before the
                // lyric download starts.
                songResponse = getUserSongResponse;
                songResponse.setSongId(recordingBean.getSongId());
                initRecorder();
                recorder.downloadLyricOnly(getUserSongResponse);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void showError(int errorCode, String message) {
                // API errors and the destroy path both report 103001010; only showError passes on
                // the server message.
                if (callback != null) {
                    callback.onError(new Exception(), "103001010", message);
                }
            }

            @Override
            public void onDestroy2() {
                if (callback != null) {
                    callback.onError(new Exception(), "103001010", "");
                }
            }
        };
        single.compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        // Keeping this disposable lets cancel stop a request that is still pending.
        disposables.add(observer.getDisposable());
    }

    public interface Callback {
        void onProgress(int percent);

        void onSuccess(GetUserSongResponse songData);

        void onError(Exception e, String id, String msg);
    }
}
