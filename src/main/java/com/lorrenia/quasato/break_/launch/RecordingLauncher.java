/*
 * Turns a sing request from the app's many entry points into one SMMediaBean and hands it to
 * SongPlayGuard. Each public overload fills in default arguments and funnels into
 * launchRecordingFull, which drops null input and calls dispatchRecording. That method takes one
 * of three paths: collab join, direct solo when the user preference is on, or the default audio
 * solo. Only the default path passes the caller's media strategy on. Song-based helpers wrap a
 * bare SongBean in a new Recordings first. Starting a collab invite asks for login and starts
 * singing only after a positive result.
 */
package com.lorrenia.quasato.break_.launch;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.activity.SingSongDetailActivity;
import com.lorrenia.quasato.activity.SingerSongListActivity;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.newdetail.ContentActivity;
import com.lorrenia.quasato.sing.SubLibraryActivity;
import com.lorrenia.quasato.sing.activity.CategorySongListActivity;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;
import com.lorrenia.quasato.utils.AudioConfig;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 各種入口唱歌前操作整合
 */
public final class RecordingLauncher {

    /**
     * Fired after the bean has been handed to SongPlayGuard on any of the three dispatch paths. It
     * is not fired when launchRecordingFull returns early, and launchSongCollabInvite takes no
     * callback.
     */
    public interface SingCallback {
        void onSent();
    }

    /**
     * Shortest entry: the overload chain fills in a null callback and listener, tag id -1, false
     * flags and no log or strategy extras before reaching launchRecordingFull.
     */
    public static void launchRecording(Context context, Recordings recording, int fromWhere, LogRecordSource logRecordSource) {
        launchRecordingWithCallback(context, recording, fromWhere, logRecordSource, null);
    }

    public static void launchRecordingWithCallback(Context context, Recordings recording, int fromWhere, LogRecordSource logRecordSource, SingCallback singCallback) {
        launchRecordingWithListener(context, recording, fromWhere, logRecordSource, singCallback, null);
    }

    public static void launchRecordingWithListener(Context context, Recordings recording, int fromWhere, LogRecordSource logRecordSource, SingCallback singCallback, DialogInterface.OnClickListener onClickListener) {
        // -1 marks "no tag" and ends up unchanged in SMMediaBean.tagId.
        launchRecordingWithTag(context, recording, -1, fromWhere, logRecordSource, singCallback, onClickListener, false, false);
    }

    public static void launchRecordingWithTag(Context context, Recordings recording, long tagId, int fromWhere, LogRecordSource logRecordSource, SingCallback singCallback, DialogInterface.OnClickListener listener, boolean goChoosePlayMode, boolean sendRequest) {
        launchRecordingFull(context, recording, tagId, fromWhere, logRecordSource, singCallback, listener, goChoosePlayMode, sendRequest, null, null);
    }

    public static void launchRecordingWithParams(Context context, Recordings recording, long tagId, int fromWhere, LogRecordSource logRecordSource, SingCallback singCallback, DialogInterface.OnClickListener listener, boolean goChoosePlayMode, Map<String, String> mediaStrategy, boolean darkStyle) {
        // Only this chain delivers a non-null mediaStrategy, and dispatchRecording forwards it
        // only on its default solo path.
        launchRecordingFull(context, recording, tagId, fromWhere, logRecordSource, singCallback, listener, goChoosePlayMode, darkStyle, null, mediaStrategy);
    }

    public static void launchRecordingWithLog(Context context, Recordings recording, long tagId, int fromWhere, LogRecordSource logRecordSource, SingCallback singCallback, DialogInterface.OnClickListener listener, boolean goChoosePlayMode, boolean sendRequest, LogBypassBean logBypassBean) {
        // The LogBypassBean is merged into the event params by logSongEvent.
        launchRecordingFull(context, recording, tagId, fromWhere, logRecordSource, singCallback, listener, goChoosePlayMode, sendRequest, logBypassBean, null);
    }

    public static void launchRecordingFull(Context context, Recordings recording, long tagId, int fromWhere, LogRecordSource logRecordSource, SingCallback singCallback, DialogInterface.OnClickListener listener, boolean goChoosePlayMode, boolean sendRequest, LogBypassBean logBypassBean, Map<String, String> mediaStrategy) {
        // A null recording, or one with no song, ends the call silently: no event is logged,
        // nothing is started and the callback is not fired. This holds even for teach recordings,
        // whose teachSong is what actually gets sung.
        if (recording == null || recording.song == null) {
            return;
        }

        dispatchRecording(context, recording, tagId, fromWhere, logRecordSource, singCallback, listener, goChoosePlayMode, sendRequest, logBypassBean, mediaStrategy);
    }

    private static void dispatchRecording(final Context context, final Recordings recording, long tagId, final int fromWhere, final LogRecordSource logRecordSource, final SingCallback singCallback, final DialogInterface.OnClickListener listener, boolean goChoosePlayMode, boolean sendRequest, LogBypassBean logBypassBean, Map<String, String> mediaStrategy) {
        // One bean per call; tagId is assigned as a field after the chained setters on every path.
        final SMMediaBean smMediaBean = new SMMediaBean();

        // Teach recordings sing teachSong instead of song; logSongEvent makes the same choice for
        // song_id.
        SongBean finalSong = recording.isTeachSong() ? recording.teachSong : recording.song;

        // True only when the launching context is none of these six activity types.
        boolean chooseRecording = !(context instanceof ContentActivity
                || context instanceof SearchActivity
                || context instanceof SingerSongListActivity
                || context instanceof SingSongDetailActivity
                || context instanceof SubLibraryActivity
                || context instanceof CategorySongListActivity);
        if (chooseRecording && logRecordSource != null) {
            logRecordSource.getPage();
        }

        // Collab invites join an existing collab and log no event. An audio invite, or any invite
        // while the app is not in video mode, joins as audio. A video invite in video mode joins
        // as video. Any other invite leaves the bean's media type as it was when created.
        if (recording.recording != null && recording.recording.isCollabInvite()) {
            if (recording.recording.isAudioCollabInvite() || !AudioConfig.isVideoMode()) {
                smMediaBean.setMediaType("audio_collab_join");
            } else {
                if (recording.recording.isVideoCollabInvite()) {
                    smMediaBean.setMediaType("video_collab_join");
                }
            }
            // Only the collab path copies duetSource onto the bean.
            smMediaBean.setSong(finalSong)
                    .setRecording(recording.recording)
                    .setUserInvite(recording.user_invite)
                    .setUser(recording.user)
                    .setIndex(fromWhere)
                    .setRInfo(recording.rInfo)
                    .setDuetSource(recording.duetSource);

            smMediaBean.tagId = tagId;
            // The collab path goes through startSing with no media strategy, so any strategy the
            // caller passed is not forwarded here.
            SongPlayGuard.startSing(context, smMediaBean, logRecordSource);

            if (singCallback != null) {
                singCallback.onSent();
            }
        } else {
            // With the direct-solo preference on, an audio solo starts at once through plain
            // startSing.
            boolean directSolo = UserPreferences.INSTANCE.isDirectSoloEnabled();
            if (directSolo) {
                logSongEvent(fromWhere, logRecordSource, recording, "solo", logBypassBean);

                smMediaBean.setMediaType("audio")
                        .setSong(finalSong)
                        .setRecording(recording.recording)
                        .setUserInvite(recording.user_invite)
                        .setUser(recording.user)
                        .setRInfo(recording.rInfo)
                        .setIndex(fromWhere);
                smMediaBean.tagId = tagId;
                SongPlayGuard.startSing(context, smMediaBean, logRecordSource);
                if (singCallback != null) {
                    singCallback.onSent();
                }
                // Without this return, the default path below would log a second event and start a
                // second sing for the same request.
                return;
            }

            ArrayList<String> options = new ArrayList<>();
            String soloSing = ResourceUtils.getString(R.string.solo_sing);
            String joinCollab = ResourceUtils.getString(R.string.join_collab);
            String startCollab = ResourceUtils.getString(R.string.start_collab);
            String chorus = ResourceUtils.getString(R.string.CHORUS);

            options.add(soloSing);
            // The event is logged before SongPlayGuard is called, so it is recorded regardless of
            // what the start does.
            logSongEvent(fromWhere, logRecordSource, recording, "solo", logBypassBean);

            smMediaBean.setMediaType("audio")
                    .setSong(finalSong)
                    .setRecording(recording.recording)
                    .setUserInvite(recording.user_invite)
                    .setUser(recording.user)
                    .setRInfo(recording.rInfo)
                    .setIndex(fromWhere);
            smMediaBean.tagId = tagId;
            // Only this path forwards the caller's mediaStrategy. It uses startSingWithOptions with false rather
            // than startSing.
            SongPlayGuard.startSingWithOptions(context, smMediaBean, logRecordSource, false, mediaStrategy);
            if (singCallback != null) {
                singCallback.onSent();
            }
        }
    }

    /**
     * Starts a new audio collab invite from a bare song. The wrapping Recordings has only song
     * set, so recording, user_invite and user come from a freshly constructed Recordings. No event
     * is logged and no callback is taken.
     */
    public static void launchSongCollabInvite(Context context, SongBean song, int fromWhere, LogRecordSource logRecordSource) {
        if (song == null) {
            return;
        }
        Recordings recording = new Recordings();
        recording.song = song;
        final SMMediaBean smMediaBean = new SMMediaBean();
        smMediaBean.setMediaType("audio_collab_invite")
                .setSong(recording.song)
                .setRecording(recording.recording)
                .setUserInvite(recording.user_invite)
                .setUser(recording.user)
                .setIndex(fromWhere);

        // The start happens inside the subscriber, only when the emitted login result is true.
        // This method returns before that result arrives.
        new RxLoginHelper(context).requestLogin(false, null)
                .subscribe(isLogin -> {
                    if (isLogin) {
                        SongPlayGuard.startSing(context, smMediaBean, logRecordSource);
                    }
                });
    }

    // Logs the sing entry with the song id and the list index
    private static void logSongEvent(int fromWhere, LogRecordSource logRecordSource, Recordings recording, String position, LogBypassBean logBypassBean) {
        // Without a logRecordSource, the event is logged with a null page and source.
        String page = null;
        String source = null;
        if (logRecordSource != null) {
            page = logRecordSource.getPage();
            source = logRecordSource.getSource();
        }

        String logPosition = position;
        SongBean finalSong = recording.isTeachSong() ? recording.teachSong : recording.song;

        Map<String, Object> params = new HashMap<>();
        params.put("song_id", finalSong.id);
        params.put("index", fromWhere);
        if (logBypassBean != null) {
            // The bypass bean adds its own parameters to the same map after song_id and index.
            logBypassBean.putInto(params);
        }

        EventLogger.getInstance().logEvent(page, logPosition, source, params);
    }

    /**
     * -1 is the same "no tag" value used by the recording overloads.
     */
    public static void launchSong(Context context, SongBean song, int fromWhere, LogRecordSource logRecordSource) {
        launchSongWithTag(context, song, -1, fromWhere, logRecordSource);
    }

    public static void launchSongWithFlags(Context context, SongBean song, int fromWhere, LogRecordSource logRecordSource, boolean goChoosePlayMode, boolean sendRequest) {
        // A null song is wrapped too and then dropped by the guard in launchRecordingFull.
        Recordings recording = new Recordings();
        recording.song = song;
        launchRecordingWithTag(context, recording, -1, fromWhere, logRecordSource, null, null, goChoosePlayMode, sendRequest);
    }

    public static void launchSongWithTag(Context context, SongBean song, long tagId, int fromWhere, LogRecordSource logRecordSource) {
        launchSongWithCallback(context, song, tagId, fromWhere, null, null, logRecordSource);
    }

    public static void launchSongWithCallback(Context context, SongBean song, long tagId, int fromWhere, SingCallback singCallback, DialogInterface.OnClickListener listener, LogRecordSource logRecordSource) {
        launchSongWithParams(context, song, tagId, fromWhere, singCallback, listener, logRecordSource, null);
    }

    public static void launchSongWithParams(Context context, SongBean song, long tagId, int fromWhere, SingCallback singCallback, DialogInterface.OnClickListener listener, LogRecordSource logRecordSource, Map<String, String> mediaStrategy) {
        // Wrapped with goChoosePlayMode false; this is the song-side route that carries a media
        // strategy.
        Recordings recording = new Recordings();
        recording.song = song;
        launchRecordingWithParams(context, recording, tagId, fromWhere, logRecordSource, singCallback, listener, false, mediaStrategy, false);
    }



    /**
     * path starts out empty, so the result is the record directory from StorageUtils (resolved
     * with the application context) joined by File.separator with NativeLibLoader's lib directory
     * name, e.g. recordPath + "/" + libDirName.
     */
    public static String getRecordingFilePath(Context context) {
        String path = null;
        if (path == null) {
            path = "";
        }
        if (TextUtils.isEmpty(path)) {
            path = StorageUtils.getRecordPath(context.getApplicationContext()) + File.separator + NativeLibLoader.getLibDirName();
        } else {
            FileUtils.deleteFile(new File(path));
        }
        return path;
    }
}
