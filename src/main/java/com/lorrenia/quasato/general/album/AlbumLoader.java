/*
 * Turns AlbumPresenter events into a single AlbumLoadCallback call carrying a success flag, a
 * refresh flag, the album, an index and a caller-chosen parameter. Each method builds a fresh
 * presenter with a NoOpAlbumCallback subclass that overrides only the loaded, error and refresh
 * events. Each method then starts its presenter with a different presenter call.
 * loadAlbumWithCallback also merges overlapping requests for the same user id string through a
 * shared static map, so one load answers every caller queued while it runs.
 */
package com.lorrenia.quasato.general.album;

import android.util.Pair;

import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AlbumLoader {
    /**
     * Keyed by the userIds string; each pair holds a caller's param and callback in arrival order,
     * and a key exists only while its load is outstanding.
     */
    private static ConcurrentHashMap<String, List<Pair<Object, AlbumLoadCallback>>> pendingCallbacks = new ConcurrentHashMap<>();


    public static void load(final AlbumLoadCallback<Void> callback) {
        AlbumPresenter presenter = new AlbumPresenter(new NoOpAlbumCallback() {

            @Override
            public void onAlbumLoadedAt(UserAlbum userAlbum, int index, boolean isForDraft) {
                if (callback != null) {
                    callback.onAlbumLoadCallBack(true, false, userAlbum, index, null);
                }
            }

            @Override
            public void onError(int error, String message) {
                if (callback != null) {
                    // On error or refresh the caller still gets an album built by AlbumManager,
                    // with its totalNum as the index, but success is false.
                    UserAlbum userAlbum = AlbumManager.getInstance().buildAlbum();
                    callback.onAlbumLoadCallBack(false, false, userAlbum, userAlbum.totalNum, null);
                }
            }

            @Override
            public void onRefresh() {
                if (callback != null) {
                    UserAlbum userAlbum = AlbumManager.getInstance().buildAlbum();
                    callback.onAlbumLoadCallBack(false, false, userAlbum, userAlbum.totalNum, null);
                }
            }
        });
        presenter.showLoading();
    }

    public static <T> void loadAlbumWithCallback(final String userIds, final T param,
                                                 final AlbumLoadCallback<T> callback) {
        // A key that is already present means a load is running, so the caller just joins the
        // queue and no second presenter is started.
        if (pendingCallbacks.containsKey(userIds)) {
            pendingCallbacks.get(userIds).add(new Pair<Object, AlbumLoadCallback>(param, callback));
        } else {
            pendingCallbacks.put(userIds, new ArrayList<Pair<Object, AlbumLoadCallback>>());
            pendingCallbacks.get(userIds).add(new Pair<Object, AlbumLoadCallback>(param, callback));
            AlbumPresenter presenter = new AlbumPresenter(new NoOpAlbumCallback() {

                @Override
                public void onAlbumLoadedAt(UserAlbum userAlbum, int index, boolean isForDraft) {
                    // Removing the key before notifying means that a request made from inside a
                    // callback starts a new load instead of joining the finished one.
                    List<Pair<Object, AlbumLoadCallback>> callbacks = pendingCallbacks.remove(userIds);
                    if (callbacks != null) {
                        for (Pair<Object, AlbumLoadCallback> pair : callbacks) {
                            // Null callbacks are queued but skipped here, and each callback
                            // receives its own param back as pair.first.
                            if (pair.second != null) {
                                pair.second.onAlbumLoadCallBack(true, false, userAlbum, index, pair.first);
                            }
                        }
                    }
                }

                @Override
                public void onError(int error, String message) {
                    List<Pair<Object, AlbumLoadCallback>> callbacks = pendingCallbacks.remove(userIds);
                    if (callbacks != null) {
                        for (Pair<Object, AlbumLoadCallback> pair : callbacks) {
                            if (pair.second != null) {
                                // Errors report a null album and index 0; the refresh case below
                                // differs only in needRefresh being true.
                                pair.second.onAlbumLoadCallBack(false, false, null, 0, pair.first);
                            }
                        }
                    }
                }

                @Override
                public void onRefresh() {
                    List<Pair<Object, AlbumLoadCallback>> callbacks = pendingCallbacks.remove(userIds);
                    if (callbacks != null) {
                        for (Pair<Object, AlbumLoadCallback> pair : callbacks) {
                            if (pair.second != null) {
                                pair.second.onAlbumLoadCallBack(false, true, null, 0, pair.first);
                            }
                        }
                    }
                }
            });
            presenter.loadRecordingAlbum(userIds);
        }
    }


    /**
     * Unlike loadAlbumWithCallback, every call here gets its own presenter with no merging, and
     * param is returned unchanged to the single callback.
     */
    public static <T> void requestAlbumById(final String userIds, final T param, final AlbumLoadCallback<T> callback) {
        AlbumPresenter presenter = new AlbumPresenter(new NoOpAlbumCallback() {

            @Override
            public void onAlbumLoadedAt(UserAlbum userAlbum, int index, boolean isForDraft) {
                if (callback != null) {
                    callback.onAlbumLoadCallBack(true, false, userAlbum, index, param);
                }
            }

            @Override
            public void onError(int error, String message) {
                if (callback != null) {
                    callback.onAlbumLoadCallBack(false, false, null, 0, param);
                }
            }

            @Override
            public void onRefresh() {
                if (callback != null) {
                    callback.onAlbumLoadCallBack(false, true, null, 0, param);
                }
            }
        });
        presenter.showError(userIds);
    }

    public interface AlbumLoadCallback<T> {

        void onAlbumLoadCallBack(boolean success, boolean needRefresh, UserAlbum album, int index, T param);
    }
}
