/*
 * Posts runnables to the main thread, optionally grouped under a string key. A keyed post uses
 * postAtTime with a shared KeyCount as the message token. Its reference count rises on each post
 * and falls after each run in dispatchMessage. The map entry for a key is dropped when its count
 * returns to zero.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 主线程 Handler
 */

public final class MainHandler {

    /**
     * A {@link Handler} to perform callbacks on the main application
     * thread.
     */
    private static final Handler mainHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // The KeyCount token is released only after the callback has run; messages
                    // without a callback go to the default dispatch.
                    Runnable callback = msg.getCallback();
                    if (callback != null) {
                        callback.run();
                        if (msg.obj instanceof KeyCount) {
                            releaseEntry((KeyCount) msg.obj);
                        }
                    } else {
                        super.dispatchMessage(msg);
                    }
                }
            };

    private static final Map<String, KeyCount> entriesByKey = new HashMap<>();

    public static void postKeyedDelayed(String key, Runnable runnable, long delay) {
        if ("".equals(key)) {
            mainHandler.postDelayed(runnable, delay);
        } else {
            // postAtTime takes an absolute uptime, so the delay is added to the current uptime;
            // e.g. uptime 5000 and delay 300 schedule the run at 5300.
            long time = SystemClock.uptimeMillis() + delay;
            mainHandler.postAtTime(runnable, acquireEntry(key), time);
        }
    }

    /**
     * Returns the shared entry for the key, creating it on first use, and counts one more pending
     * post for it.
     */
    private static KeyCount acquireEntry(String key) {
        synchronized (entriesByKey) {
            KeyCount entry = entriesByKey.get(key);
            if (entry == null) {
                entry = new KeyCount(key);
                entriesByKey.put(key, entry);
            }
            entry.refCount++;
            return entry;
        }
    }

    private static void releaseEntry(KeyCount entry) {
        synchronized (entriesByKey) {
            // When the last pending post for this entry has run, its mapping is removed; if the
            // key now maps to a different entry, that one is put back so only this entry is
            // dropped.
            if (--entry.refCount == 0) {
                String key = entry.key;
                KeyCount currentEntry = entriesByKey.remove(key);
                if (currentEntry != entry) {
                    entriesByKey.put(key, currentEntry);
                }
            }
        }
    }

    private static final class KeyCount {

        final String key;
        int refCount = 0;

        private KeyCount(String key) {
            this.key = key;
        }
    }
}
