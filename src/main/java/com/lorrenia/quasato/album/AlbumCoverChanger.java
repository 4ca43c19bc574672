/*
 * Handles the cover-change case of the album picker. It reports a layout mode from the recording's
 * dimensions, sends the chosen photo as the recording's new cover, and logs one change_cover
 * event. startUpload's observer records the outcome in changeResult; on success it also updates
 * the recording and broadcasts the new cover. Its onFinish then runs the caller's completion and
 * clears channel and the logged flag. onFinished logs whatever changeResult holds at that moment,
 * together with the channel last set through setMode.
 */
package com.lorrenia.quasato.album;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.event.RecordingCoverChangeEvent;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.bean.UserAlbum;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class AlbumCoverChanger implements AlbumAddActivity.AlbumAddCallback {

    /**
     * Mode stored by setMode and sent as the channel log field; -1 means none has been set since
     * construction or the last resetState.
     */
    private int channel = -1;
    /**
     * Outcome of the latest upload: none until one ends, then success or failed; resetState leaves
     * it untouched, so it keeps the last outcome.
     */
    private String changeResult = "none";
    /**
     * Set by logChange; in test mode a second log before resetState throws.
     */
    private boolean logged = false;

    public RecordingBean recording;

    private LogRecordBean logRecord;

    public AlbumCoverChanger(RecordingBean opus, LogRecordBean logRecord) {
        this.recording = opus;
        this.logRecord = logRecord;
    }

    // Mode 1 for audio and square recordings, otherwise chosen by the aspect ratio
    @Override
    public int getMode() {
        // A null recording and audio recordings skip the dimension checks and get mode 1; zero
        // width or height also falls back to 1 before any division.
        if (recording == null || recording.isAudioRecordMediaType()) {
            return 1;
        }
        if (recording == null || recording.recordingWidth == 0 || recording.recordingHeight == 0) {
            return 1;
        }
        if (recording.recordingWidth == recording.recordingHeight) {
            return 1;
        }
        // Integer division makes these ratio tests tolerant. 1080x1920 gives 120 == 120, so mode
        // 0, and 1088x1920 also gives 120 == 120. 1080x2160 fails 9:16 (120 vs 135) but 2160/18 is
        // 120, so mode 2. 1800x1600 gives 100 == 100, so mode 3. 1280x720 matches none and falls
        // back to 1.
        if (recording.recordingWidth / 9 == recording.recordingHeight / 16) {
            return 0;
        }
        if (recording.recordingWidth / 9 == recording.recordingHeight / 18) {
            return 2;
        }
        if (recording.recordingWidth / 18 == recording.recordingHeight / 16) {
            return 3;
        }

        return 1;
    }

    @Override
    public void setMode(int mode) {
        this.channel = mode;
    }

    @Override
    public Disposable startUpload(final UserAlbum.UserAlbumPhoto photo, final Runnable onComplete) {
        if (recording != null) {
            // showError, onNetError and a null or non-successful response all go through
            // onChangeFailed, which toasts and marks the result failed.
            ApiObserver<Response<Void>> callback = new ApiObserver<Response<Void>>() {
                @Override
                public void showError(int errorCode, String message) {
                    onChangeFailed();
                }

                @Override
                public void onNetError() {
                    onChangeFailed();
                }

                @Override
                public void onSuccess(Response<Void> response) {
                    if (response == null || !response.isSuccessful()) {
                        onChangeFailed();
                    } else {
                        // change success
                        recording.cover_image = photo.cloudUrl;
                        CacheManager.getInstance().emit(new RecordingCoverChangeEvent(recording.id, recording.cover_image));
                        CommonUtils.showToast(R.string.cover_change_success);
                        changeResult = "success";
                    }
                }

                @Override
                public void onFinish() {
                    if (onComplete != null) {
                        onComplete.run();
                    }
                    // Clears channel and logged after the completion callback, so a later
                    // logChange records channel -1 unless setMode is called again.
                    resetState();

                }
            };


            // photoId is turned into a string by concatenation; when recording is null nothing is
            // sent, null is returned and onComplete never runs.
            QuasaToApplication.getAppComponent().getApiService().changeCover(recording.id, photo.photoId + "", callback);
            return callback.getDisposable();
        }
        return null;
    }

    private void resetState() {
        logged = false;
        channel = -1;
    }

    private void onChangeFailed() {
        CommonUtils.showToast(R.string.cover_change_fail);
        changeResult = "failed";
    }

    @Override
    public boolean removePhoto(UserAlbum.UserAlbumPhoto photo) {
        return false;
    }

    @Override
    public boolean handlesError(int code) {
        // Treats every error code as handled: shows the failure toast, marks the result failed and
        // returns true.
        onChangeFailed();
        return true;
    }

    @Override
    public void onFinished() {
        logChange(changeResult);
    }

    @Override
    public String getTitleText() {
        return ResourceUtils.getString(R.string.change_my_cover);
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    private void logChange(String result) {
        // The guard throws only in test mode; elsewhere a repeated call logs again. logged is set
        // even when the early return below sends nothing.
        if (logged && CommonUtils.isTestMode()) {
            throw new IllegalStateException("Action logged but want to log again!!");
        }
        logged = true;
        if (recording == null || logRecord == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("recording_id", recording.id);
        params.put("song_id", recording.song_id);
        params.put("channel", channel);
        params.put("result", result);

        EventLogger.getInstance().logEvent(logRecord.getPage(), "change_cover", logRecord.getSource(), params);
    }
}
