/*
 * Prepares the song-recording screen: it checks record, camera and storage permissions, fetches
 * song metadata (plus the chorus file size in chorus mode, or a cached copy when offline),
 * downloads the files, validates them on a background thread and reports each stage to the view.
 * Loading starts from start4, or from the permission callback once every permission is granted;
 * both call loadSong, whose result feeds SongDownloader, whose onComplete runs
 * checkValidityRunnable, which posts its outcome to messageHandler. The fields userSong and
 * shouldCacheSong carry state between these stages. destroy disposes network subscriptions and
 * release cancels the download and queued messages, and a separate loudness-gain job is also
 * offered.
 */
package com.lorrenia.recorder.recorderlib.correction;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quasato.app.model.AudioInfoParams;
import com.quasato.app.model.GetUserSongResponse;
import com.quasato.app.model.Guide;
import com.lorrenia.framework.router.RecorderRouter;
import com.lorrenia.framework.network.NetworkMonitor;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.recorder.recorderlib.bean.UserSongAndChorusFileSize;
import com.lorrenia.recorder.recorderlib.network.RecorderHttpClient;
import com.lorrenia.recorder.recorderlib.presenter.RecordContract;
import com.lorrenia.recorderinterfacelib.bean.MicrophoneItemModel;
import com.lorrenia.quasato.audio.SMAudioGainProcessor;
import com.lorrenia.quasato.audio.parms.ICorrectionCallback;
import com.lorrenia.quasato.general.bean.LatencyResponse;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.latency.LatencyRepository;
import com.lorrenia.quasato.general.recorder.SongDownloader;
import com.lorrenia.quasato.general.recorder.analytics.RecordingLog;
import com.lorrenia.quasato.general.recorder.config.PermissionHelper;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.utils.AudioConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class RecordPresenter implements RecordContract.RecordContractView {


    private Context appContext;
    private Activity activity;
    private RecordContract.RecordPresenterView view;
    private SMMediaBean media;
    private MicrophoneItemModel microphone;
    private boolean isStartRecording = false;
    /**
     * Selects the chorus branch in loadSong and checkDataValidity, but only together with a
     * non-null media.recording.
     */
    private boolean isChorus;
    private SongDownloader songRecorder;
    /**
     * Set by loadSong's observers before the download starts, then read by checkValidityRunnable
     * on its own thread.
     */
    private GetUserSongResponse userSong;

    private PermissionHelper permissionHelper;

    private CompositeDisposable disposables;
    /**
     * Set true by a network fetch (onSongDownloaded) and false by a cache load; decides whether a
     * validated solo song is saved to RecorderRouter.
     */
    private boolean shouldCacheSong = false;

    public RecordPresenter(Activity activity, RecordContract.RecordPresenterView view, SMMediaBean media, boolean isChorus) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.view = view;
        this.media = media;
        this.isChorus = isChorus;

        // Created before initDownloader and initPermissions, since their callbacks may lead to
        // loadSong, which adds to it.
        disposables = new CompositeDisposable();
        initDownloader();
        initPermissions();
    }

    public MicrophoneItemModel getMicrophone() {
        return microphone;
    }

    /**
     * 设置麦克风
     *
     * @param microphone
     */
    public void setMicrophone(MicrophoneItemModel microphone) {
        // The selection is always kept in memory, but it is persisted only when its model differs
        // from the saved one, so choosing the same model again does not overwrite saved volumes.
        // Null volume fields leave the saved values alone, and a null isSTMicrophone is saved as
        // false.
        this.microphone = microphone;
        //当选择的Audio数据和之前的设置数据不同时做出新保存的操作
        if (microphone != null && microphone.model != null && !microphone.model.equals(RecordDataUtils.getInstance().getMicrophoneModel())) {
            RecordDataUtils.getInstance().setMicrophoneModel(microphone.model);
            if (microphone.musicVolume != null) {
                RecordDataUtils.getInstance().setVolume(1, microphone.musicVolume);
            }
            if (microphone.voiceVolume != null) {
                RecordDataUtils.getInstance().setVolume(2, microphone.voiceVolume);
            }
            RecordDataUtils.getInstance().setSTMicrophone(microphone.isSTMicrophone != null && microphone.isSTMicrophone);
        }
    }

    /**
     * 初始化权限申请回调
     *
     */
    private void initPermissions() {

        PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(Set<String> deniedPermissions) {
                // While a request is still running, a partial result does nothing, so "denied" is
                // shown only once requesting has ended.
                if (permissionHelper.isAllGranted()) {
                    view.showLoading();
                    loadSong();
                } else if (!permissionHelper.isRequesting()) {
                    view.showPermissionDenied();
                }
            }

            @Override
            public void onPermissionDenied() {
                view.showPermissionDenied();
            }
        };

        // All three must be granted before loadSong runs from either start4 or this callback.
        permissionHelper = PermissionHelper.create(activity, permissionCallback,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * 初始化歌曲下载器
     *
     */
    private void initDownloader() {
        songRecorder = new SongDownloader(activity, new SongDownloader.DownloadListener() {
            @Override
            public void onLyricReady() {

            }

            @Override
            public void onStart() {
                Log.d("SMRecordPresenter", "onDownloadStart");
                view.showDownloadStart();
            }

            @Override
            public void onProgress(long downloaded, long total) {
                // Percentage of bytes received: 512 of 2048 gives 25. With total 0, the float
                // division gives Infinity, which casts to Integer.MAX_VALUE, or NaN, which casts
                // to 0 when nothing has been downloaded either.
                int progress = (int) ((downloaded * 100.0f) / total);
                view.showDownloadProgress(progress);
                Log.d("SMRecordPresenter", "onDownloadProgress: " + progress);
            }

            @Override
            public void onComplete() {
                // Validation reads files, so it runs on a new thread, and its result returns
                // through messageHandler.
                new Thread(checkValidityRunnable).start();
            }

            @Override
            public void onError5(String resourceCode) {
                Log.d("SMRecordPresenter", "onDownloadError resourceCode:" + resourceCode);
                view.showDownloadError(resourceCode);
            }

            @Override
            public void onTimeout() {

            }

        });
    }

    /**
     * Status codes returned by checkDataValidity; only RESULT_OK lets the song reach the view.
     */
    private final static int RESULT_OK = 0;
    private final static int ERROR_CHORUS_INVALID = -1;
    private final static int ERROR_VOCAL_INVALID = -2;
    private final static int ERROR_LYRICS_INVALID = -3;

    private final static int ERROR_LYRICS_SIZE_INVALID = -4;

    private Runnable checkValidityRunnable = new Runnable() {
        @Override
        public void run() {
            // Maps the status to handler messages: OK sends 1 with userSong, the two lyrics errors
            // send 3, the chorus and vocal errors report an error and send 2, and anything else
            // sends 2.
            int status = checkDataValidity();
            if (status == RESULT_OK) {
                LogUtils.debug(
                        "SMRecordPresenter", "SMRecordPresenter checkDataValidityRunnable setAudioBitRate:" + userSong.getRecommend_bit_rate()
                );
                // The recommended bit rate is applied before the view receives the song.
                AudioConfig.setAudioBitRate(userSong.getRecommend_bit_rate());
                // Only solo songs that came from the network are cached, so a song loaded from the
                // cache is not written back.
                if (!isChorus && shouldCacheSong) {
                    RecorderRouter.saveSongData(media.getSongId(), userSong);
                }
                Message msg = messageHandler.obtainMessage(1, userSong);
                messageHandler.sendMessage(msg);
            } else if (status == ERROR_LYRICS_SIZE_INVALID || status == ERROR_LYRICS_INVALID) {
                messageHandler.sendEmptyMessage(3);
            } else if (status == ERROR_VOCAL_INVALID || status == ERROR_CHORUS_INVALID) {
                RecordingLog.reportError(media.getSongId(),
                        "101001003");
                messageHandler.sendEmptyMessage(2);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        }
    };

    @Override
    public void start4() {
        // Without all permissions, the view is asked to request them, and loading resumes later in
        // the permission callback.
        if (!permissionHelper.isAllGranted()) {
            view.showPermissionRequest();
        } else {
            view.showLoading();
            if (media.isStatusValid()) {
                loadSong();
            } else {
                view.showSongInfo(media.getSong());
            }
        }
    }

    @Override
    public void destroy() {
        // Disposes only network subscriptions; the download and queued messages need release.
        disposables.dispose();
    }

    public void release() {
        songRecorder.cancel();
        messageHandler.removeCallbacksAndMessages(null);
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 加载歌曲
     */
    private void loadSong() {
        // The chorus branch also needs a recording to join; with isChorus set but no recording,
        // the solo branch is used.
        if (media.recording != null && isChorus) {
            Observable<GetUserSongResponse> node = RecorderHttpClient.INSTANCE.getApi().getSongs(
                    media.getSongId(), 1, media.getMedia_type(),
                    media.getStartRecordingsId(), 1)
                    .compose(RxCache.getWriteThroughTransformer());

            // Fetched only to read its headers for the chorus file size.
            Observable<Response<Void>> node2 = RecorderHttpClient.INSTANCE.getApi().getHeadInfo(media.recording.mp4_media_url); //获取合唱文件大小

            LogUtils.warn("SMRecordPresenter", media.recording.mp4_media_url);

            // zip waits for both requests and pairs their single results; an error in either ends
            // the stream.
            Observable<UserSongAndChorusFileSize> chorus = Observable.zip(node, node2, new BiFunction<GetUserSongResponse, Response<Void>, UserSongAndChorusFileSize>() {
                @Override
                public UserSongAndChorusFileSize apply(GetUserSongResponse getUserSongResponse, Response<Void> response) throws Exception {
                    return new UserSongAndChorusFileSize(getUserSongResponse, response);
                }
            });

            ApiObserver<UserSongAndChorusFileSize> observer = new ApiObserver<UserSongAndChorusFileSize>() {
                @Override
                public void onSuccess(UserSongAndChorusFileSize uscs) {
                    // isSuccessful refers only to the header response; the song response arrives
                    // already unwrapped.
                    if (uscs.response.isSuccessful()) {
                        userSong = uscs.getUserSongResponse;
                        userSong.setSongId(media.getSongId());
                        // A missing or non-numeric content-length becomes 0, since
                        // Long.parseLong(null) also throws NumberFormatException, and a size of 0
                        // shows an error instead of downloading.
                        media.recording.mChorusFileSize = parseChorusFileSize(uscs.response);
                        if (media.recording.mChorusFileSize > 0) {
                            songRecorder.startDownload(uscs.getUserSongResponse, media.recording, true);
                        } else {
                            view.showError(-1, "chorus file size get error!!!");
                        }
                    } else {
                        view.showError(uscs.response.code(), uscs.response.message());
                    }
                }

                private long parseChorusFileSize(Response<Void> response) {
                    try {
                        String fileSize = response.headers().get("content-length");
                        return Long.parseLong(fileSize);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return 0;
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }

                @Override
                public void showError(int errorCode, String errMsg) {
                    view.showError(errorCode, errMsg);
                }
            };

            // The song requests are subscribed only after the latency observable emits, and every
            // emission starts a new request through flatMap; the latency value itself is not used.
            LatencyRepository.getInstance().getLatencyObservable2()
                    .flatMap(latencyResponse -> {
                        return waitForLatencySecond(chorus, latencyResponse);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
            disposables.add(observer.getDisposable());
        } else {
            ApiObserver<GetUserSongResponse> observer = new ApiObserver<GetUserSongResponse>() {
                @Override
                public void onSuccess(GetUserSongResponse songResponse) {
                    userSong = songResponse;
                    userSong.setSongId(media.getSongId());
                    songRecorder.downloadSong(songResponse);
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }

                @Override
                public void showError(int code, String message) {
                    view.showError(code, message);
                }
            };
            // Online, the song is fetched through the write-through cache and marked for saving;
            // offline, it is read from RecorderRouter's store.
            if (NetworkMonitor.INSTANCE.isNetworkAvailable()) {
                Observable<GetUserSongResponse> songSingle = RecorderHttpClient.INSTANCE.getApi().getSongs(
                        media.getSongId(), 1, media.getMedia_type(), "", 1)
                        .compose(RxCache.getWriteThroughTransformer())
                        .doOnNext(this::onSongDownloaded);
                LatencyRepository.getInstance().getLatencyObservable2()
                        .flatMap(latencyResponse -> {
                            return waitForLatencyFirst(songSingle, latencyResponse);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            } else {
                Observable<GetUserSongResponse> songSingle = Observable.create(this::loadSongFromCache);
                LatencyRepository.getInstance().getLatencyObservable2()
                        .flatMap(latencyResponse -> {
                            return waitForLatencyThird(songSingle, latencyResponse);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
            disposables.add(observer.getDisposable());
        }
    }

    private void onSongDownloaded(GetUserSongResponse response) throws Exception {
        shouldCacheSong = true;
    }

    /**
     * Returns the song source unchanged and ignores the latency response; it only sequences the
     * request after latency is available, as do the two methods below.
     */
    private static ObservableSource waitForLatencyFirst(Observable<GetUserSongResponse> songSingle, LatencyResponse latencyResponse) throws Exception {
        return songSingle;
    }

    private static ObservableSource waitForLatencySecond(Observable<UserSongAndChorusFileSize> songSingle, LatencyResponse latencyResponse) throws Exception {
        return songSingle;
    }

    private static ObservableSource waitForLatencyThird(Observable<GetUserSongResponse> songSingle, LatencyResponse latencyResponse) throws Exception {
        return songSingle;
    }

    /**
     * A cache miss sends a NullPointerException to the observer's error path instead of completing
     * empty.
     */
    private void loadSongFromCache(ObservableEmitter<GetUserSongResponse> emitter) throws Exception {
        Object response = RecorderRouter.getSongData(media.getSongId());
        shouldCacheSong = false;
        if (response != null) {
            emitter.onNext((GetUserSongResponse) response);
            emitter.onComplete();
        } else {
            emitter.onError(new NullPointerException("not find in cache"));
        }
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * presenter; what 1 carries the validated song, 2 means invalid data and 3 means invalid
     * lyrics.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.d("SMRecordPresenter", "onDownloadSuccess");
                view.showUserSong((GetUserSongResponse) msg.obj);
            } else if (msg.what == 2) {
                Log.d("SMRecordPresenter", "showDataInvalid");
                view.showDataInvalid();
            } else if (msg.what == 3) {
                view.showLyricsInvalid();
            }
        }
    };


    /**
     * Checks run in order and the first failure wins. An invalid guide vocal in solo mode only
     * deletes the file and clears its URL without failing. An invalid chorus file returns -1 after
     * deletion. An empty lyrics file name returns -3 and an empty lyric path returns -4, each
     * after deleting the lyric file.
     */
    private int checkDataValidity() {

        if (media.recording != null && !isChorus && !AudioInfoParams.getInstance(appContext, userSong.getGuide_vocal_FileName()).isValid()) {
            userSong.deleteVocalFile(appContext);
            Guide guideVocal = userSong.getGuide_vocal();
            if (guideVocal != null) {
                guideVocal.setUrl("");
            }
        }
        if (media.recording != null && isChorus) {
            String chorusName = media.recording.getChorusFileName();
            LogUtils.warn("SMRecordPresenter", "Alan___chorusName = " + chorusName);
            if (!AudioInfoParams.getInstance(appContext, chorusName).isValid()) {
                LogUtils.warn("SMRecordPresenter", "checkDataValidity chorus invalid");
                media.recording.deleteChorusFile(appContext);
                return ERROR_CHORUS_INVALID;
            }
        }
        if (TextUtils.isEmpty(userSong.getLyrics_FileName())) {
            Log.d("SMRecordPresenter", "checkDataValidity lyrics invalid");
            userSong.deleteLyricFile(appContext);
            return ERROR_LYRICS_INVALID;
        }
        if (TextUtils.isEmpty(userSong.getLyricPath(appContext))) {
            Log.d("SMRecordPresenter", "checkDataValidity lyrics-size invalid");
            userSong.deleteLyricFile(appContext);
            return ERROR_LYRICS_SIZE_INVALID;
        }
        return RESULT_OK;
    }

    public void pausePermissionCheck() {
        permissionHelper.resetPermissionRequest();
    }

    /**
     * A presenter without a helper counts as still pending.
     */
    public boolean isPermissionPending() {
        if (permissionHelper != null) {
            return !permissionHelper.isAllGranted();
        }
        return true;
    }


    /**
     * Runs an SMAudioGainProcessor on the io scheduler, writing audio_voice_gain_as.wav inside
     * filePath and overwriting any earlier result. It waits up to 6 seconds for onFinish; on
     * timeout it returns "", which the consumer ignores. The view is notified only when the path
     * is non-empty, the file exists and view is non-null.
     */
    public void gainAudioFile(String filePath, String originAudio, float targetLoudness) {
        disposables.add(Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String gainFilePath = new File(filePath, "audio_voice_gain_as.wav").getAbsolutePath();

                SMAudioGainProcessor gainAS = new SMAudioGainProcessor();
                CountDownLatch latch = new CountDownLatch(1);
                gainAS.init(originAudio, gainFilePath, getGainValue(targetLoudness));
                gainAS.setCallback(new ICorrectionCallback() {
                    @Override
                    public void onProgress(int progress) {
                        AppLog.debug("gainAudioFileProgress:" + progress);
                    }

                    @Override
                    public void onFinish(int status) {
                        // Any finish status releases the wait; status is not inspected.
                        latch.countDown();
                    }
                });
                gainAS.start();

                boolean isTimeOut = false;
                try {
                    // await returns false when the 6 seconds elapse first; if the wait is
                    // interrupted, isTimeOut stays false and the path is returned.
                    isTimeOut = !latch.await(6, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    AppLog.error("gainAudioFileAndSave timeout!!!", e);
                }
                // Released after the wait on both the finished and the timed-out paths.
                gainAS.release();
                if (isTimeOut) {
                    //超时
                    return "";
                }
                return gainFilePath;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String gainFilePath) throws Exception {
                if (!StringUtils.isEmpty(gainFilePath)) {
                    File file = new File(gainFilePath);
                    if (file.exists()) {
                        if (view != null) {
                            AppLog.debug("gainAudioFile success!!!");
                            view.onAudioGainReady(gainFilePath);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppLog.error("gainAudioFile failed!!!", throwable);
            }
        }));
    }

    /**
     * Maps the target loudness with AudioConfig.mapLoudness and a fixed 60, then clamps it so the
     * gain is never below 1.0; for example, a mapped 0.5 becomes 1.0.
     */
    private float getGainValue(float targetLoudness) {
        float value = AudioConfig.mapLoudness(60, targetLoudness);
        return Math.max(value, 1.0f);
    }
}
