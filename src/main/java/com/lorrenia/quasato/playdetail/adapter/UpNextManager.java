/*
 * Supplies the up-next recording list and reports it through an UpNextCallback. load either
 * re-sends the list already held, fetches related recordings for the song key from the API, or
 * copies PlayDataManager's play list. Each path stores its result in related. notifyLoaded passes
 * the recording_list on only when it has entries. A remote list is headed by the currently playing
 * recording, and findItem and removeItem work on that same held list.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.text.TextUtils;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.RecordingRelated;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * UpNext 数据管理
 */
public class UpNextManager {

    private int initialCount = -1;
    private int pageCount = 3;
    private boolean firstPage = true;
    private boolean forceReload = false;

    public interface UpNextCallback {
        void onLoaded(List<UpNextRecording> list);

        void onEmpty();

        void onError(String recordingId);
    }

    private UpNextCallback listener;
    private RecordingRelated related;
    private Timer timer;
    private ApiClient api;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private boolean refreshing;
    private boolean useCache = true;
    private String songKey;
    private int sourceType;

    public RecordingRelated getRelated() {
        return related;
    }

    public UpNextManager(UpNextCallback listener) {
        this.listener = listener;
        api = QuasaToApplication.getAppComponent().getApiService();
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public void load(String songKey, int sourceType, int initialCount, boolean refresh, boolean useCache, boolean forceReload) {

        // The arguments are kept in fields so that reload can repeat the same call later.
        this.refreshing = refresh;
        this.useCache = useCache;
        this.songKey = songKey;
        this.sourceType = sourceType;
        this.forceReload = forceReload;

        // A held list is re-sent without any request unless refresh is set, and the song key is
        // not compared. For example, load(otherKey, t, n, false, ...) after a successful fetch
        // just calls onLoaded again with the old list.
        if (!isEmpty() && !refresh) {
            notifyLoaded();
            return;
        }
        if (refresh) {
            fetchRemote(songKey);
        } else {
            loadLocal();
        }
    }

    private void fetchRemote(String songKey) {
        ApiObserver<RecordingRelated> observer = new ApiObserver<RecordingRelated>() {
            @Override
            public void onSuccess(RecordingRelated view) {
                handleRelated(view);
            }

            public void handleRelated(RecordingRelated related) {
                // The response is stored even when it is empty, so isEmpty then reports true and
                // onFinish can call onEmpty.
                UpNextManager.this.related = related;
                if (isEmpty()) {
                    return;
                }

                prependCurrent(related);
                notifyLoaded();
                PlayDataManager.INSTANCE.setLoading(false);
                PlayDataManager.INSTANCE.setAutoPlay(true);
            }

            @Override
            public void onFinish() {
                // onFinish reports empty only when no non-empty list is held.
                if (isEmpty()) {
                    listener.onEmpty();
                }
            }

            @Override
            public void showError(int code, String msg) {
                // Both showError and onDestroy2 report the song key through onError.
                listener.onError(songKey);
            }

            @Override
            public void onDestroy2() {
                listener.onError(songKey);
            }
        };
        api.loadRecordingsRelated(songKey, observer);
        // Keeping the subscription in the composite lets release dispose an in-flight request, so
        // its callbacks stop.
        disposables.add(observer.getDisposable());

    }

    /**
     * 添加当前播放的歌手信息
     */
    private void prependCurrent(RecordingRelated related) {
        // When a current item with recordings exists, it is inserted at index 0 ahead of the
        // related recordings, so recording_list must allow add.
        PlayerItem currentItem = PlayDataManager.INSTANCE.getCurrentItem();
        if (currentItem != null && currentItem.getRecordings() != null) {
            UpNextRecording currentUser = new UpNextRecording();
            Recordings currentRec = currentItem.getRecordings();

            currentUser.recording = currentRec.recording;
            // The formatted view-count text is written into the current recording's own
            // recommend_reason, because the recording object is shared, not copied.
            if (TextUtils.isEmpty(currentUser.recording.recommend_reason)) {
                currentUser.recording.recommend_reason =
                        ResourceUtils.getFormattedString(R.string.user_profile_recording_play, currentUser.recording.views);
            }
            currentUser.song = currentRec.song;
            currentUser.user = currentRec.getUser();
            currentUser.user_invite = currentRec.user_invite;
            currentUser.star = currentRec.star;
            related.recording_list.add(0, currentUser);
        }
    }

    /**
     * 从播放列表读取数据作为相关列表
     */
    private void loadLocal() {
        List<PlayerItem> playList = PlayDataManager.INSTANCE.getDataList();
        // An empty play list yields an empty list, so notifyLoaded stays silent and neither
        // onLoaded nor onEmpty is called.
        final List<UpNextRecording> list = new ArrayList<>(playList.size());
        for (PlayerItem item : playList) {
            list.add(toItem(item.getRecordings()));
        }
        RecordingRelated related = new RecordingRelated();
        related.recording_list = list;
        this.related = related;
        notifyLoaded();
    }

    private void notifyLoaded() {
        if (isEmpty()) {
            return;
        }

        listener.onLoaded(related.recording_list);
    }


    public void release() {

        if (disposables != null) {
            // clear disposes pending subscriptions but leaves the composite usable, so load can be
            // called again after release.
            disposables.clear();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Scans in order and returns the first item whose recording id equals recordingId, or null
     * when nothing is held or none matches.
     */
    public UpNextRecording findItem(String recordingId) {
        if (isEmpty()) {
            return null;
        }
        for (UpNextRecording item : related.recording_list) {
            if (item.recording.id.equals(recordingId)) {
                return item;
            }
        }
        return null;
    }

    public void removeItem(UpNextRecording recording) {
        if (isEmpty()) {
            return;
        }
        // Removes the first element equal to the argument from the held list, so later findItem
        // and onLoaded calls no longer see it.
        related.recording_list.remove(recording);
    }


    boolean isEmpty() {
        return related == null || related.recording_list == null || related.recording_list.isEmpty();
    }

    /**
     * The new item shares the source's recording, song, user_invite and star objects rather than
     * copying them.
     */
    public UpNextRecording toItem(Recordings recordings) {

        UpNextRecording upNextRec = new UpNextRecording();

        upNextRec.recording = recordings.recording;
        upNextRec.song = recordings.song;
        upNextRec.user = recordings.getUser();
        upNextRec.user_invite = recordings.user_invite;
        upNextRec.star = recordings.star;

        return upNextRec;
    }

    private int pickLimit(boolean isFirstPage) {
        return isFirstPage ? initialCount : pageCount;
    }

    public void reload() {
        // Repeats the last load arguments. pickLimit(true) returns initialCount, -1 as
        // initialized, and pickLimit(false) returns pageCount, 3.
        load(songKey, sourceType, pickLimit(firstPage), refreshing, useCache, forceReload);
    }

}
