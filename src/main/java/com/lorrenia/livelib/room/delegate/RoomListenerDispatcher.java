/*
 * Fans lifecycle callbacks and inter-page messages out to registered presenters, in the order they
 * were added. Lifecycle calls run synchronously on the caller's thread. Messages are posted to the
 * main looper and delivered to every listener except their sender. After dispatchRelease the
 * handler is null, so later dispatchMessage calls do nothing.
 */
package com.lorrenia.livelib.room.delegate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class RoomListenerDispatcher {
    /**
     * Duplicates are kept, so a presenter added twice receives each callback twice.
     */
    private List<LiveRoomPresenter> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public void addListener(LiveRoomPresenter listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void dispatchStart() {
        for (LiveRoomPresenter listener : listeners) {
            listener.onStart3();
        }
    }

    public void dispatchResume() {
        for (LiveRoomPresenter listener : listeners) {
            listener.onResume();
        }
    }

    public void dispatchPause() {
        for (LiveRoomPresenter listener : listeners) {
            listener.onPause();
        }
    }

    public void dispatchStop() {
        for (LiveRoomPresenter listener : listeners) {
            listener.onStop();
        }
    }

    public void dispatchRestart() {
        for (LiveRoomPresenter listener : listeners) {
            // A restart is delivered as onCreate3.
            listener.onCreate3();
        }
    }

    public void dispatchRelease() {
        // Pending deliveries are removed before listeners are released. The list itself stays
        // filled; only clearListeners empties it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (listeners != null) {
            if (!listeners.isEmpty()) {
                for (LiveRoomPresenter listener : listeners) {
                    listener.release2();
                }
            }
        }
    }

    public void dispatchMessage(LiveRoomPresenter sender, Message msg) {
        // Checked at post time. The list is checked again at delivery, because it can be cleared
        // in between.
        if (handler == null || listeners == null || listeners.isEmpty()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The same Message instance reaches each listener, and only after dispatchMessage
                // has returned.
                deliverMessage(sender, msg);
            }
        });
    }

    private void deliverMessage(LiveRoomPresenter sender, Message msg) {
            // An exception from one listener is printed and ends the loop, so the listeners after
            // it do not get that message.
            try {
                if (listeners == null || listeners.isEmpty()) {
                    return;
                }

                for (LiveRoomPresenter listener : listeners) {
                    if (listener == null) {
                        continue;
                    }

                    // the sender does not receive its own message
                    if (sender != null && listener == sender) {
                        continue;
                    }
                    listener.handleMessage2(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
