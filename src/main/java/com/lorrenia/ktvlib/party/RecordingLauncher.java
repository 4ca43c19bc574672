/*
 * Prepares a song for recording and reports the outcome through RecordingCallback. launch logs an
 * entry event, checks the media bean's status, and requests the song metadata from the API. On
 * success, a SongDownloader fetches the files; when the download completes, a new thread processes
 * the instrumental and guide vocal and checks the lyrics, then reports either the loaded response
 * with its processed paths or an error code string. cancel() sets a flag, disposes the API
 * subscription and stops the download. cleanupAsync later deletes the downloaded and processed
 * files on an IO thread.
 */
package com.lorrenia.ktvlib.party;

import android.content.Context;
import android.text.TextUtils;

import com.quasato.app.model.AudioInfoParams;
import com.quasato.app.model.GetUserSongResponse;
import com.quasato.app.model.Guide;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.latency.AudioConfigManager;
import com.lorrenia.quasato.general.latency.LatencyRepository;
import com.lorrenia.quasato.general.recorder.SongDownloader;
import com.lorrenia.quasato.general.recorder.config.AudioFileProcessResponse;
import com.lorrenia.quasato.general.recorder.config.AudioFileProcessor;
import com.lorrenia.quasato.general.recorder.config.DataFileUtils;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.utils.AudioConfig;
import com.lorrenia.quasato.utils.StorageUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RecordingLauncher {
    private static final String TAG = RecordingLauncher.class.getSimpleName();

    private Context context;
    private SMMediaBean mediaBean;
    private RecordingCallback callback;
    /**
     * Internal results of checkDataValidity; checkDataValidityRunnable maps each one to a
     * caller-facing string code.
     */
    private final int RESULT_OK = 0;
    private final int RESULT_ERROR = -1;
    private final int RESULT_INSTRUMENTAL_INVALID = -2;
    private final int RESULT_LYRICS_MISSING = -3;
    private final int RESULT_LYRICS_SIZE_INVALID = -4;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private SongDownloader recorder;
    private GetUserSongResponse songResponse;

    private AudioFileProcessor processWrapper;
    private AudioFileProcessResponse processResult;

    /**
     * Maps downloader error codes to the codes sent to the caller. The constructor fills three
     * entries, and any other code falls back to "103001999" in onError5.
     */
    private Map<String, String> errorCodeMap = new HashMap<>();

    public RecordingLauncher(Context context, SMMediaBean mediaBean) {
        this.context = context;
        this.mediaBean = mediaBean;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();

        errorCodeMap.put("101001001", "103001001");
        errorCodeMap.put("101001004", "103001004");
        errorCodeMap.put("101001008", "103001008");
    }

    public void setCallback(RecordingCallback callback) {
        this.callback = callback;
    }

    /**
     * Throws IllegalArgumentException when the context or the bean is null. It resets cancelled
     * first, so the same launcher can be launched again after cancel(). setCallback must come
     * before launch, because the invalid-status branch calls callback without a null check.
     */
    public void launch(LogRecordSource recordSource) {
        cancelled = false;
        if (context == null || mediaBean == null) {
            throw new IllegalArgumentException("context or recordingBean is null.");
        }
        LogUtils.verbose(TAG, "jump2RecordingAvt()---->>>>recordingBean = " + mediaBean.toString());
        LogUtils.warn(TAG, "jump to recording activity:");
        LogUtils.warn(TAG, "  id:" + mediaBean.getSongId());
        LogUtils.warn(TAG, "  index:" + mediaBean.getIndex());

        String page = "unknown";
        String sourceName = "unknown";

        if (recordSource != null) {
            page = recordSource.getPage();
            sourceName = recordSource.getSource();
            LogUtils.warn(TAG, "  page name:" + page);
            LogUtils.warn(TAG, "  source name:" + sourceName);
        }

        EventLogger.getInstance().logRecordingEntry("", 
                mediaBean.getSongId(),
                mediaBean.getIndex(), page, sourceName, "", "");

        if (!cancelled) {
            if (mediaBean.isStatusValid()) {
                requestSongData(mediaBean);
            } else {
                // An invalid bean status reports "103001011" and stops without any network
                // request.
                callback.onError(new Exception(), "103001011", "");
            }
        }
    }

    /**
     * Checked in launch and again just before onSongLoaded; the error branches of the validation
     * runnable do not check it.
     */
    private boolean cancelled = false;

    /**
     * CompositeDisposable.clear() disposes the current API subscription but leaves the container
     * usable, so a later launch can add a new one.
     */
    public void cancel() {
        cancelled = true;
        disposables.clear();
        if (recorder != null) recorder.cancel();
    }

    /**
     * A new downloader is built for each successful song response and replaces recorder, so
     * cancel() reaches the latest one.
     */
    private void initRecorder() {
        recorder = new SongDownloader(App.INSTANCE, new SongDownloader.DownloadListener() {

            @Override
            public void onStart() {
                LogUtils.warn(TAG, "onDownloadStart");
            }

            @Override
            public void onProgress(long current, long total) {
                // Converts bytes to a whole percent. For example, 512 of 2048 gives 25.
                int pg = (int) (current * 100.0f / total);
                LogUtils.warn(TAG, "percent = " + pg);
                if (callback != null) callback.onProgress(pg);
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onComplete() {
                LogUtils.warn(TAG, "onDownloadSuccess");
                // Validation decodes and resamples audio, so it runs on a new thread. onSongLoaded
                // and the validation errors are therefore delivered on that thread.
                new Thread(checkDataValidityRunnable).start();
            }

            @Override
            public void onError5(String code) {
                LogUtils.warn(TAG, "onDownloadError");
                if (callback != null) {
                    String kcode = errorCodeMap.get(code);

                    // For example, "101001004" becomes "103001004". An unmapped or null code finds
                    // no entry and becomes "103001999".
                    if (TextUtils.isEmpty(kcode)) {
                        kcode = "103001999";
                    }

                    callback.onError(new Exception(), kcode, "");
                }
            }

            @Override
            public void onLyricReady() {
            }
        });
    }

    private void requestSongData(SMMediaBean bean) {
        //初始化延迟测试设备数据
        LatencyRepository.getInstance().fetchIfPending();

        Observable<GetUserSongResponse> songsSource = ApiServiceHolder.INSTANCE.getApi4().getSongs(
                DeviceUtils3.getLanguageCountry(),
                DeviceUtils3.getCachedDeviceId(),
                bean.getSongId(),
                2,
                bean.getMedia_type(),
                "",
                1);

        ApiObserver<GetUserSongResponse> observer = new ApiObserver<GetUserSongResponse>() {
            @Override
            public void onSuccess(GetUserSongResponse getUserSongResponse) {
                handleSongResponse(getUserSongResponse);
            }

            public void handleSongResponse(GetUserSongResponse getUserSongResponse) {
                // The response is stored in a field because the validation runnable and
                // deleteCachedFiles read it later. It is tagged with the bean's song id before the
                // download starts.
                songResponse = getUserSongResponse;
                songResponse.setSongId(bean.getSongId());
                initRecorder();
                recorder.downloadSong(getUserSongResponse);
            }

            @Override
            public void showError(int errorCode, String message) {
                // Both an API error and onDestroy2 report "103001010"; only showError passes the
                // server message on.
                if (callback != null) callback.onError(new Exception(), "103001010", message);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDestroy2() {
                if (callback != null) callback.onError(new Exception(), "103001010", "");
            }
        };
        // Uses the write-through cache transformer. The disposable is collected and disposed by
        // cancel().
        songsSource.compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
        // Collected so that cancel() can dispose the subscription.
        disposables.add(observer.getDisposable());
    }

    /**
     * Runs its checks in order and returns the first failure. First, when the bean carries a
     * recording, an invalid guide vocal is deleted and its URL blanked; this does not fail the
     * song. Next, the instrumental is processed. Then an empty lyrics file name gives
     * RESULT_LYRICS_MISSING, and an empty lyric path gives RESULT_LYRICS_SIZE_INVALID. Both lyric
     * failures delete the lyric file.
     */
    private int checkDataValidity() {
        if (mediaBean.recording != null) {
            AudioInfoParams audioInfoParams = AudioInfoParams.getInstance(context,
                    songResponse.getGuide_vocal_FileName());
            if (!audioInfoParams.isValid()) {
                songResponse.deleteVocalFile(context);
                Guide vocal = songResponse.getGuide_vocal();
                if (vocal != null) {
                    vocal.setUrl("");
                }
            }
        }

        boolean isDataFile = songResponse.getInstrumental_FileName().endsWith(".data");
        boolean instrumentalProcessed = processInstrumental(songResponse.getInstrumental_FileName(), isDataFile);
        if (!instrumentalProcessed) {
            return RESULT_INSTRUMENTAL_INVALID;
        }

        if (TextUtils.isEmpty(songResponse.getLyrics_FileName())) {
            LogUtils.warn(TAG, "checkDataValidity lyrics invalid");
            songResponse.deleteLyricFile(context);
            return RESULT_LYRICS_MISSING;
        }

        if (TextUtils.isEmpty(songResponse.getLyricPath(context))) {
            LogUtils.warn(TAG, "checkDataValidity lyrics-size invalid");
            songResponse.deleteLyricFile(context);
            return RESULT_LYRICS_SIZE_INVALID;
        }

        return RESULT_OK;
    }

    /**
     * Maps the results: an invalid instrumental gives "103001003", both lyric failures give
     * "103001007", and anything else non-OK gives "103001999". On success, it sets the recommended
     * bit rate and copies the four processed paths into the response, and deleteCachedFiles later
     * reads those paths.
     */
    private Runnable checkDataValidityRunnable = new Runnable() {
        @Override
        public void run() {
            int checkCode = checkDataValidity();

            if (checkCode == RESULT_OK) {
                LogUtils.debug(TAG, TAG + " checkDataValidityRunnable setAudioBitRate:" + songResponse.getRecommend_bit_rate());
                AudioConfig.setAudioBitRate(songResponse.getRecommend_bit_rate());

                songResponse.setDecodedInstrumentalPath(processResult.getDecodedInstrumentalPath());
                songResponse.setResampledInstrumentalPath(processResult.getDstResampledInstrumentalPath());
                songResponse.setDecodedVocalPath(processResult.getDecodedGuidPath());
                songResponse.setResampledVocalPath(processResult.getDstResampledGuidePath());

                if (callback != null) {
                    if (!cancelled)
                        callback.onSongLoaded(songResponse);
                }
            } else {
                if (RESULT_INSTRUMENTAL_INVALID == checkCode) {
                    if (callback != null)
                        callback.onError(new Exception(), "103001003", "");
                } else if (RESULT_LYRICS_MISSING == checkCode ||
                        RESULT_LYRICS_SIZE_INVALID == checkCode) {
                    if (callback != null) callback.onError(new Exception(), "103001007", "");
                } else {
                    if (callback != null) callback.onError(new Exception(), "103001999", "");
                }
            }
        }
    };

    /**
     * Does nothing until a song response exists. An exception while scheduling the deletion is
     * logged, not thrown.
     */
    public void cleanupAsync() {
        if (this.songResponse != null) {
            try {
                io.reactivex.schedulers.Schedulers.io().scheduleDirect(this::deleteCachedFiles);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the downloaded instrumental by its stored name with ".data" removed; for example,
     * "a.mp3.data" becomes "a.mp3". The four processed path fields are set only after a successful
     * validation, so empty ones are skipped.
     */
    private void deleteCachedFiles() {
        String fileName = songResponse.getInstrumental_FileName();
        if (DataFileUtils.isDataFile(fileName)) {
            fileName = fileName.replace(".data", "");
        }
        File instrumental = new File(StorageUtils.getSongsDir(context), fileName);
        if (instrumental.exists()) {
            instrumental.delete();
        }
        if (!TextUtils.isEmpty(songResponse.getDecodedInstrumentalPath())) {
            File decodeInst = new File(songResponse.getDecodedInstrumentalPath());
            StorageUtils.deleteFile(decodeInst);
        }

        if (!TextUtils.isEmpty(songResponse.getResampledInstrumentalPath())) {
            File decodeInst = new File(songResponse.getResampledInstrumentalPath());
            StorageUtils.deleteFile(decodeInst);
        }
        if (!TextUtils.isEmpty(songResponse.getDecodedVocalPath())) {
            File decodeInst = new File(songResponse.getDecodedVocalPath());
            StorageUtils.deleteFile(decodeInst);
        }

        if (!TextUtils.isEmpty(songResponse.getResampledVocalPath())) {
            File decodeInst = new File(songResponse.getResampledVocalPath());
            StorageUtils.deleteFile(decodeInst);
        }
    }

    /**
     * Runs synchronously on the validation thread. The target sample rate comes from the device
     * audio config in AudioConfigManager. The result is kept in processResult for the runnable to
     * read.
     */
    private boolean processInstrumental(String recInstrumentalFileName,
                                        boolean instrumentalIsDataFile) {
        SystemAudioInfo smSystemAudioInfo = AudioConfigManager.getAudioConfig();
        LogUtils.warn(TAG, "Kai___smSystemAudioInfo = " + smSystemAudioInfo.toString());

        String parentFolder = StorageUtils.getSongsDir(context) + File.separator;

        processWrapper = new AudioFileProcessor(parentFolder,
                recInstrumentalFileName,
                songResponse.getGuide_vocal_FileName(),
                false,
                smSystemAudioInfo.getSamplerate(),
                false);
        long time = System.currentTimeMillis();

        processResult = processWrapper.process();

        LogUtils.warn(TAG, "Kai___processWrapper.syncProcess() cost time = " + (System.currentTimeMillis() - time));
        LogUtils.warn(TAG, "Kai___smProcessResponse = " + processResult.toString());

        // On failure it deletes the downloaded instrumental. For an encrypted ".data" input it
        // also deletes the decrypted copy, whose name is found by stripping the songs folder
        // prefix from the full path.
        if (!processResult.isInstrumentalSuccess()) {
            songResponse.deleteInstrumentalFile(context);
            if (instrumentalIsDataFile &&
                    !TextUtils.isEmpty(processResult.getDecryptInstrumentalPath())) {
                String targetFileName = processResult.getDecryptInstrumentalPath();
                targetFileName = targetFileName.replace(parentFolder, "");
                songResponse.deleteDecryptFile(context, targetFileName);
            }
            return false;
        }

        // A failed guide vocal does not fail the step. Its decoded and resampled paths are blanked
        // and the response's vocal path is reset, so the song goes on without a guide vocal.
        if (!processResult.isGuideSuccess()) {
            processResult.setDecodedGuidePath("");
            processResult.setDstResampledGuidePath("");
            songResponse.resetVocalPath();
        }
        return true;
    }

    public interface RecordingCallback {
        void onProgress(int progress);

        void onSongLoaded(GetUserSongResponse response);

        void onError(Exception exception, String code, String reason);
    }
}
