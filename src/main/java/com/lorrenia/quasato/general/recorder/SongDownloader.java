/*
 * Downloads the files a recording needs (guide vocal, instrumental or a join song's mp4, lyric,
 * MIDI, correction lyric and dict) through FileDownloader, and reports the run to one
 * DownloadListener. startDownload decides which resources are needed and sets pendingCount and
 * totalBytes, then starts one task per resource. Each task's listener posts messages to
 * messageHandler (2 for success, 3 for failure, 4 for a byte delta, 5 for a timeout), which
 * updates the shared counters and calls the listener. The run ends when pendingCount reaches zero,
 * with onComplete or onError5 depending on which resources failed. cancel pauses the tasks and
 * drops queued messages.
 */
package com.lorrenia.quasato.general.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.quasato.app.model.GetUserSongResponse;
import com.quasato.app.model.Guide;
import com.quasato.app.model.Instrumental;
import com.quasato.app.model.MidiInfo;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.recorder.analytics.RecordingLog;
import com.lorrenia.quasato.general.recorder.config.RecorderFlags;
import com.lorrenia.quasato.general.recorder.config.UriUtils;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongDownloader {
    private static final String TAG = SongDownloader.class.getSimpleName();

    private Context context;
    /**
     * Resources of the current run not yet reported as finished. Each success or failure message
     * subtracts one, and the final callback is sent only when the count reaches zero.
     */
    private int pendingCount;
    /**
     * Set when a required resource (instrumental, lyric or chorus) fails. At the end of a run it
     * decides between onComplete and onError5.
     */
    private boolean hasFailure;

    /**
     * Reset at each startDownload and then added to for every resource of that run.
     */
    private long totalBytes;
    /**
     * Running sum of the byte deltas posted by the task listeners, passed to onProgress together
     * with totalBytes.
     */
    private long downloadedBytes;

    private DownloadListener listener;

    /**
     * Inputs of the last startDownload, kept so a timeout can restart the same run and so failures
     * can be reported with the song id.
     */
    private GetUserSongResponse userSong;
    private RecordingBean recordingBean;
    private boolean isChorus;

    /**
     * Only the value type_download_for_mixrecorde_song changes behaviour: with it, a lyric success
     * also calls onLyricReady.
     */
    private String downloadType = "type_download_for_normal_song";

    /**
     * Cleared at each start. cancel pauses downloads only when this list holds tasks.
     */
    private List<BaseDownloadTask> downloadTasks;

    /**
     * Time the most recent task was started. The timeout check in the progress callback measures
     * from here, so each new start pushes the 40 s limit back.
     */
    private long lastDownloadTime;

    public SongDownloader(Context context, DownloadListener listener, String downloadType) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.downloadType = downloadType;
        downloadTasks = new ArrayList<>();
        hasFailure = false;
    }

    /**
     * Leaves downloadType at the normal-song default.
     */
    public SongDownloader(Context context, DownloadListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        downloadTasks = new ArrayList<>();
        hasFailure = false;
    }

    /**
     * Each task posts its type's ordinal in Message.arg1, and the handler maps it back by
     * comparing ordinals.
     */
    public enum ResourceType {
        download_vocal,
        download_instrumental,
        download_chorus,
        download_lyric,
        download_midi,
        download_correction_lyric,
        download_dict,
        download_unknown,
        download_all_complete
    }

    /**
     * Only these three types count toward successCount and set hasFailure.
     */
    private boolean isRequiredResource(int type) {
        return type == ResourceType.download_instrumental.ordinal() ||
                type == ResourceType.download_lyric.ordinal() ||
                type == ResourceType.download_chorus.ordinal();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Successes of required resources in the current run. startDownload resets it, and the failure
     * branch compares it with 2.
     */
    private int successCount;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the
     * constructing thread and every DownloadListener callback runs there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onStart();
                    }
                    break;
                // When startDownload or downloadLyricOnly has nothing to download, it sets
                // pendingCount to 1 before sending this case, so it reaches 0 and the final
                // callback fires.
                case 2:
                    pendingCount--;
                    int type2 = msg.arg1;
                    Log.d(TAG, "download resource " + getResourceName(type2) + " success");

                    if (isRequiredResource(type2)) {
                        successCount++;
                    }
                    // For the mixrecorde download type the lyric is announced as soon as it
                    // arrives, whether or not other resources are still downloading.
                    if (downloadType.equals("type_download_for_mixrecorde_song") && type2 == ResourceType.download_lyric.ordinal()) {
                        if (listener != null) {
                            listener.onLyricReady();
                        }
                    }
                    // The last outstanding resource finished with a success. An earlier required
                    // failure still makes the run an error, reported with the fallback code.
                    if (pendingCount == 0) {
                        if (listener != null) {
                            if (hasFailure) {
                                Log.d(TAG, "download all but some one failed");
                                listener.onError5("101001999");
                            } else {
                                Log.d(TAG, "download all success");
                                listener.onComplete();
                            }
                        }
                    }
                    break;
                case 3:
                    pendingCount--;
                    int type3 = msg.arg1;
                    if (isRequiredResource(type3)) {
                        hasFailure = true;
                    }
                    Log.e(TAG, "download resource " + getResourceName(type3) + " failed");
                    // The last resource failed. Example: instrumental and lyric succeeded
                    // (successCount 2) and MIDI fails last, so hasFailure stays false and
                    // onComplete fires. If only the lyric was needed and it fails, successCount is
                    // 0 and onError5 gets the lyric's code.
                    if (pendingCount == 0){
                        if (successCount >= 2) {
                            Log.d(TAG, "download partial success " );
                            if (!hasFailure && listener != null) {
                                listener.onComplete();
                            } else {
                                if (listener != null){
                                    listener.onError5(getErrorCode(type3));
                                }
                            }
                        } else {
                            Log.e(TAG, "download onError " + getResourceName(type3));
                            if (listener != null) {
                                listener.onError5(getErrorCode(type3));
                            }
                        }
                    }
                    // Every failure is reported here, not only the one that ends the run.
                    if (userSong != null) {
                        RecordingLog.reportError(userSong.getSongId(), getErrorCode(type3));
                    }
                    break;
                case 4:
                    // obj carries the int byte delta from a task listener, not a running total.
                    downloadedBytes += (int) msg.obj;
                    if (listener != null) {
                        listener.onProgress(downloadedBytes, totalBytes);
                    }
                    break;
                case 5:
                    // The restart has already set pendingCount for the new run, so it is kept.
                    int type = msg.arg1;
                    Log.e(TAG, "download resource " + getResourceName(type) + " timeout");
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pauses every task held by FileDownloader, not only this run's. It then drops the listener
     * and all five queued message kinds so no further callbacks reach the caller, which means a
     * later run needs setListener again.
     */
    public void cancel() {
        if (downloadTasks != null && downloadTasks.size() > 0) {
            FileDownloader.getImpl().pauseAll();
        }
        this.listener = null;
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(4);
        messageHandler.removeMessages(3);
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(5);
    }

    //isJoinSong表示是否是join过的歌曲，如果是则需要下载合成的mp4，而不是伴奏
    public void startDownload(final GetUserSongResponse userSong, RecordingBean recordingBean, boolean isJoinSong) {
        // Per-run counters start over here, including when a timeout restarts the run.
        hasFailure = false;
        totalBytes = 0;
        downloadedBytes = 0;
        successCount = 0;
        // Stored for the timeout restart in downloadFile and for failure reports.
        this.userSong = userSong;
        this.recordingBean = recordingBean;
        this.isChorus = isJoinSong;

        File file = new File(StorageUtils.getDownloadPath(App.INSTANCE));
        if (!file.exists())
            file.mkdirs();

        Guide vocal = userSong.getGuide_vocal();
        Instrumental instrumental = userSong.getInstrumental();
        String lyricUrl = userSong.getLyric_url();
        MidiInfo midiFile = userSong.getMidi_info();
        String correctionLyricUrl = userSong.correctionLyricUrl;
        String dictBinUrl = userSong.dictBinUrl;

        boolean needGuid = false;
        boolean needInstrumental = false;
        boolean needChorus = false;
        boolean needMidi = false;
        // The guide vocal is skipped for join songs and when no vocal URL is given.
        if (isJoinSong || vocal == null || TextUtils.isEmpty(vocal.getUrl())) {
            needGuid = false;
        } else {
            needGuid = true;
        }

        // A join song with a recording bean downloads the recording's mp4 in place of the
        // instrumental. Without a bean, isJoinSong falls through to the instrumental branch.
        if (recordingBean != null && isJoinSong) {
            if (!TextUtils.isEmpty(recordingBean.mp4_media_url)) {
                needChorus = true;
            } else {
                needChorus = false;
            }
        } else {
            if (instrumental == null || TextUtils.isEmpty(instrumental.getUrl())) {
                needInstrumental = false;
            } else {
                needInstrumental = true;
            }
        }

        boolean needLyric = !TextUtils.isEmpty(lyricUrl);
        boolean needCorrectionLyric = !TextUtils.isEmpty(correctionLyricUrl);
        boolean needDict = !TextUtils.isEmpty(dictBinUrl);


        if (midiFile != null && !TextUtils.isEmpty(midiFile.getUrl()))
            needMidi = true;

        // Each needed resource adds one expected callback and its declared byte size. Example:
        // vocal 2,000,000 plus instrumental 3,000,000 plus lyric 10,000 gives reqCount 3 and
        // totalBytes 5,010,000.
        int reqCount = 0;
        if (needGuid) {
            reqCount++;
            totalBytes += userSong.getGuide_vocal().getBytesize();
        }

        if (needInstrumental) {
            reqCount++;
            totalBytes += userSong.getInstrumental().getBytesize();
        }

        if (needChorus) {
            reqCount++;
            totalBytes += recordingBean.mChorusFileSize;
        }

        if (needLyric) {
            reqCount++;
            totalBytes += userSong.getLyric_size();
        }

        if (needMidi) {
            reqCount++;
            totalBytes += userSong.getMidi_info().getBytesize();
        }

        if (needCorrectionLyric) {
            reqCount++;
            totalBytes += userSong.correctionLyricFileByteSize;
        }

        if (needDict) {
            reqCount++;
            totalBytes += userSong.dictBinFileByteSize;
        }


        // Set before any task starts, so every completion or error message decrements the right
        // total.
        pendingCount = reqCount;
        if (pendingCount > 0) {
            // Posted before the tasks start, so onStart is queued ahead of their messages.
            messageHandler.sendEmptyMessage(1);
        } else {
            pendingCount = 1;
            messageHandler.sendEmptyMessage(2);
        }

        // The lyric is started first, then vocal, instrumental or mp4, MIDI, correction lyric and
        // dict, all into the same download directory.
        downloadTasks.clear();
        if (needLyric) {
            File ass = file;
            String assName = userSong.getLyrics_FileName();
            downloadFile(userSong.getLyric_url(), ass, assName, null, ResourceType.download_lyric);
        }

        if (needGuid) {
            File audio = file;
            String audioName = userSong.getGuide_vocal_FileName();
            downloadFile(userSong.getGuide_vocal().getUrl(), audio, audioName, null, ResourceType.download_vocal);
        }

        if (needInstrumental) {
            File audio = file;
            String audioName = userSong.getInstrumental_FileName();
            downloadFile(userSong.getInstrumental().getUrl(), audio, audioName, null, ResourceType.download_instrumental);
        }

        if (needChorus) {
            downloadFile(recordingBean.mp4_media_url, file, recordingBean.getChorusFileName(), null, ResourceType.download_chorus);
        }


        if (needMidi) {
            File audio = file;
            String audioName = userSong.getMidi_FileName();
            downloadFile(userSong.getMidi_info().getUrl(), audio, audioName, null, ResourceType.download_midi);
        }

        if (needCorrectionLyric) {
            downloadFile(userSong.correctionLyricUrl, file, userSong.getCorrectionLyricFileName(), null, ResourceType.download_correction_lyric);
        }
        if (needDict) {
            downloadFile(userSong.dictBinUrl, file, userSong.getDictBinFileName(), null, ResourceType.download_dict);
        }
    }

    /**
     * Same flow as startDownload restricted to the lyric.
     */
    public void downloadLyricOnly(GetUserSongResponse userSong) {
        // Uses the same counters and handler as startDownload. Only hasFailure is reset here, and
        // the lyric size is added to the current totalBytes.
        hasFailure = false;
        this.userSong = userSong;
        File file = new File(StorageUtils.getDownloadPath(App.INSTANCE));
        if (!file.exists())
            file.mkdirs();

        boolean needLyric = !TextUtils.isEmpty(userSong.getLyric_url());
        int reqCount = 0;


        if (needLyric) {
            reqCount++;
            totalBytes += userSong.getLyric_size();
        }

        pendingCount = reqCount;

        // With no lyric URL the run ends at once through the success path, giving onComplete.
        if (pendingCount > 0) {
            messageHandler.sendEmptyMessage(1);
        } else {
            pendingCount = 1;
            messageHandler.sendEmptyMessage(2);
        }

        downloadTasks.clear();

        if (needLyric) {
            File ass = file;
            String assName = userSong.getLyrics_FileName();
            downloadFile(userSong.getLyric_url(), ass, assName, null, ResourceType.download_lyric);
        }
    }

    /**
     * A plain song has no recording bean and is not a join song, so the vocal and instrumental
     * branches apply and the mp4 is never fetched.
     */
    public void downloadSong(GetUserSongResponse userSong) {
        startDownload(userSong, null, false);
    }


    /**
     * Deletes oldFile when one is given, then builds one FileDownloader task whose listener turns
     * library callbacks into handler messages that carry the resource type.
     */
    private void downloadFile(String url, File dir, String fileName, File oldFile, final ResourceType type) {
        if (oldFile != null)
            oldFile.delete();

        try {
            String downloadFile = new File(dir, fileName).getAbsolutePath();

            final FileDownloader downloader = FileDownloader.getImpl();
            // setForceReDownload makes the library fetch again even when a file already exists at
            // the path.
            BaseDownloadTask downloadTask = downloader.create(url).setPath(downloadFile).setForceReDownload(true).setListener(new FileDownloadSampleListener() {
                // Per-task state. totalSize is the last total reported by the library, and
                // downloadedSoFar is the bytes already forwarded as deltas. Both feed the event
                // logs.
                private int totalSize;
                private int downloadedSoFar;

                // -1 lets the first progress callback through the 200 ms throttle.
                private long lastProgressTime = -1;
                // Set when the listener is built, just before the task starts, and used for the
                // logged durations.
                private long startTime = System.currentTimeMillis();

                @Override
                protected void blockComplete(BaseDownloadTask task) {
                    super.blockComplete(task);
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    long currentTime = System.currentTimeMillis();
                    LogUtils.warn(TAG,type.name() + "_progress:"+downloadedSoFar+
                            ">>--->>"+currentTime+">>--->>"+Thread.currentThread().getId());
                    // Sends at most one byte delta per 200 ms. Example: reports of 1,000 and then
                    // 5,000 bytes post 1,000 and then 4,000, and skipped callbacks fold into the
                    // next delta, so downloadedBytes sums to the bytes received.
                    if (currentTime - lastProgressTime > 200) {
                        lastProgressTime = currentTime;
                        int flag=soFarBytes - downloadedSoFar;
                        downloadedSoFar =soFarBytes;
                        Message.obtain(messageHandler, 4, flag).sendToTarget();
                    }
                    // Nothing received 40s after the last download was started: restart and report a timeout
                    if (currentTime-lastDownloadTime>1000*40 && downloadedSoFar==0){
                        // cancel clears the listener, so it is saved and restored. Task data is
                        // then cleared and the whole run restarts with the stored inputs, which
                        // resets the counters and starts every resource again.
                        DownloadListener currentListener = listener;
                        cancel();
                        setListener(currentListener);
                        downloader.clearAllTaskData();
                        startDownload(userSong, recordingBean, isChorus);
                        // Posted after the restart because cancel removes queued messages. It
                        // carries the URL and type of the stalled task.
                        Message message=Message.obtain(messageHandler, 5);
                        message.obj=task.getUrl();
                        message.arg1=type.ordinal();
                        message.sendToTarget();
                    }
                    // Kept for the completion and error logs.
                    this.totalSize = totalBytes;
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // Success is posted before the optional event logging, so an exception while
                    // logging, which is caught, does not stop the count.
                    int type2 = type.ordinal();
                    Message message = Message.obtain(messageHandler, 2);
                    message.arg1 = type2;
                    message.sendToTarget();
                    Log.d(TAG, "download success " + task.getUrl());
                    // Download events are logged only while RecorderFlags reports recording, with
                    // progress 100 and result "200".
                    if (RecorderFlags.isRecording()) {
                        try {
                            String resourceName = type.name();
                            String detail = UriUtils.parseHost(task.getUrl());
                            long end = System.currentTimeMillis();
                            long duration = end - this.startTime;
                            int progress = 100; //完成了
                            EventLogger.getInstance().logDownload(resourceName, detail, "", this.startTime, duration, "200", progress, this.totalSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    // The failure is posted first, as on success, so pendingCount drops even if
                    // logging throws.
                    Message message=Message.obtain(messageHandler, 3);
                    message.obj=task.getUrl();
                    message.arg1 = type.ordinal();
                    message.sendToTarget();
                    Log.e(TAG, "download error: " + task.getUrl(), e);
                    if (RecorderFlags.isRecording()) {
                        try {
                            String resourceName = type.name();
                            String detail = UriUtils.parseHost(task.getUrl());
                            String result = UriUtils.parseQueryParameters(task.getUrl()).toString();
                            long end = System.currentTimeMillis();
                            long duration = end - this.startTime;
                            // Logs the exception class name, or a fixed placeholder string when no
                            // throwable is given.
                            String error = e != null ? e.getClass().getName() : "deadbeaf";
                            int progress = 0;
                            // Percent of the bytes already forwarded. Example: 3,000,000 of
                            // 4,000,000 gives 75, and a zero total leaves 0 to avoid dividing by
                            // zero.
                            if (this.totalSize != 0) {
                                // Computed in long so 100 * downloadedSoFar cannot overflow for
                                // large files.
                                progress = (int) (100L * this.downloadedSoFar / this.totalSize);
                            }
                            EventLogger.getInstance().logDownload(resourceName, detail, result, this.startTime, duration, error, progress, this.totalSize);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
            // lastDownloadTime is refreshed on every start, so the 40 s check counts from the
            // newest task of the run.
            downloadTasks.add(downloadTask);
            lastDownloadTime=System.currentTimeMillis();
            downloadTask.start();
        } catch (IllegalStateException e) {
            Message message = Message.obtain(messageHandler, 3);
            message.obj = url;
            message.arg1 = type.ordinal();
            message.sendToTarget();
        }
    }

    /**
     * Maps a resource ordinal to the code sent to onError5 and RecordingLog. Instrumental, MIDI
     * and lyric have their own codes, and every other type, including chorus and vocal, gets the
     * fallback that is also used when a run ends after an earlier required failure.
     */
    private static String getErrorCode(int type) {
        String error;
        if (type == ResourceType.download_instrumental.ordinal())
            error = "101001001";
        else if (type == ResourceType.download_midi.ordinal())
            error = "101001008";
        else if (type == ResourceType.download_lyric.ordinal())
            error = "101001004";
        else
            error = "101001999";

        return error;
    }

    /**
     * Log label for a type. Correction lyric, dict and the other unmapped types log as an empty
     * string.
     */
    private static String getResourceName(int type) {
        if (type == ResourceType.download_chorus.ordinal())
            return ResourceType.download_chorus.name();
        if (type == ResourceType.download_midi.ordinal())
            return ResourceType.download_midi.name();
        if (type == ResourceType.download_lyric.ordinal())
            return ResourceType.download_lyric.name();
        if (type == ResourceType.download_instrumental.ordinal())
            return ResourceType.download_instrumental.name();
        if (type == ResourceType.download_vocal.ordinal())
            return ResourceType.download_vocal.name();
        return "";
    }

    /**
     * Every method here is called from messageHandler, so it runs on the thread that built the
     * downloader. onError5 receives a code from getErrorCode or the fallback code.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(long downloaded, long total);

        void onLyricReady();

        void onComplete();

        void onTimeout();

        void onError5(String error);

    }
}
