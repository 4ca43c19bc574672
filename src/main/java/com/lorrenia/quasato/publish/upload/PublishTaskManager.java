/*
 * Process-wide registry of publish tasks keyed by id and kept in insertion order, which also
 * relays task changes to listeners. updateState and updateProgress change the stored PublishTask
 * in place and then post the listener calls to the main looper, so listeners run on the main
 * thread whatever thread reported the change. The most recently added task counts as the current
 * one; when no task is held, getCurrentTask rebuilds a failed draft from the id saved in
 * AppPreferences and the recording repository.
 */
package com.lorrenia.quasato.publish.upload;

import android.os.Handler;
import android.os.Looper;

import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.user.UserManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class PublishTaskManager {

    private static volatile PublishTaskManager instance;

    /**
     * Resolved from the app component when the singleton is constructed, so the application
     * component must exist before the first getInstance() call.
     */
    private AppPreferences settings = QuasaToApplication.getAppComponent().getCommonUtils();

    public static PublishTaskManager getInstance() {
        if (instance == null) {
            // Double-checked creation. The lock guarantees a single construction, and the volatile
            // field makes the fully constructed instance visible to readers outside the lock.
            synchronized (PublishTaskManager.class) {
                if (instance == null) {
                    instance = new PublishTaskManager();
                }
            }
        }
        return instance;
    }

    private PublishTaskManager() {

    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Map<Long, PublishTask> tasks = new LinkedHashMap<>();
    private final List<PublishTaskListener> listeners = new CopyOnWriteArrayList<>();

    public void addTask(PublishTask task) {
        // Removing first matters: put() on an existing key of a LinkedHashMap keeps its old
        // position, so without the removal a re-added task would not become the latest one. Every
        // added task is reset to STATE_INIT and announced.
        if (tasks.containsKey(task.id)) {
            tasks.remove(task.id);
        }

        tasks.put(task.id, task);
        updateState(task.id, UploadState.STATE_INIT);
    }

    public PublishTask getTask(long id) {
        return tasks.get(id);
    }

    public void removeTask(long id) {
        tasks.remove(id);
    }

    /**
     * Unknown ids are ignored. The listener list is read when the posted runnable runs, so a
     * listener added before then still receives the call.
     */
    public void updateState(long id, UploadState state) {
        PublishTask task = tasks.get(id);
        if (task != null) {
            task.state = state;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listeners == null || listeners.isEmpty())
                        return;
                    for (PublishTaskListener listener : listeners) {
                        listener.onStateChanged(id, state);
                    }
                }
            });
        }
    }

    public void updateProgress(long id, int progress) {
        PublishTask task = tasks.get(id);
        if (task != null) {
            task.currentProgress = progress;
            // Unlike updateState, the empty check happens before posting, so with no listeners the
            // progress is still stored but nothing is queued.
            if (listeners == null || listeners.isEmpty())
                return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PublishTaskListener listener : listeners) {
                        listener.onProgressChanged(id, progress);
                    }
                }
            });
        }
    }

    public void addListener(PublishTaskListener listener) {
        if (listener == null) throw new IllegalArgumentException("Listener can't be null");
        // Locking makes the contains-then-add pair atomic, so concurrent adds of the same listener
        // register it only once.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(PublishTaskListener listener) {
        if (listener == null) throw new IllegalArgumentException("Listener can't be null");
        synchronized (listeners) {
            if (listeners.isEmpty()) return;
            listeners.remove(listener);
        }
    }

    public PublishTask getCurrentTask() {
        PublishTask publishTask = getLatestTask();
        if (publishTask == null) {
            publishTask = loadDraftTask();
        }
        return publishTask;
    }

    /**
     * Walks the whole key set and keeps the last value, which is the most recently added task;
     * null when the map is empty.
     */
    public PublishTask getLatestTask() {
        PublishTask publishTask = null;
        Set<Long> keys = tasks.keySet();
        for (Long key : keys) {
            publishTask = this.tasks.get(key);
        }
        return publishTask;
    }

    /**
     * Counts STATE_SAVE_SUCCESS as in progress as well, which UploadState.isPublishing() does not.
     */
    public boolean hasPublishingTask() {
        PublishTask task = getLatestTask();
        return task != null && (task.state == UploadState.STATE_INIT || task.state == UploadState.STATE_SAVING || task.state == UploadState.STATE_SAVE_SUCCESS ||
                task.state == UploadState.STATE_PUBLISHING);
    }

    private PublishTask loadDraftTask() {
        PublishTask publishTask = null;
        long draftId = settings.getLastFailedPublishId();
        if (draftId != -1) {
            MyRecordings publish = RecordingRepository.getInstance().findRecordingById(draftId);
            // A recording already marked published gives no draft; a null isPublish() counts as
            // not published.
            if (publish == null || Boolean.TRUE.equals(publish.isPublish())) {
                return null;
            }
            String userName = UserManager.instance.getCurrentUserId();
            // Rebuilt drafts are always type 1 in STATE_PUBLISH_FAILED, owned by the recording's
            // user id or, when that is empty, by the current user.
            publishTask = new PublishTask(draftId, !publish.getUserId().isEmpty() ? publish.getUserId() : userName, 1,
                    publish.getRecordingId(), UploadState.STATE_PUBLISH_FAILED, publish.getCoverPath());
        }
        return publishTask;
    }

}
