/*
 * Routes room Messages between a host activity and its KtvRoomFragment listeners. The send helpers
 * and Callback methods build a new Message and pass it straight to the host. dispatch calls each
 * listener's onMessage at once, then onMessageReceived on the main thread; postToOthers makes only
 * the later call and skips the sender.
 */
package com.lorrenia.ktvlib.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrenia.ktvlib.KtvBaseActivity;
import com.lorrenia.ktvlib.callback.Callback;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageDispatcher implements Callback {
    /**
     * Held weakly so the dispatcher does not keep the activity alive; forwardToHost drops the
     * message once it has been collected.
     */
    private final WeakReference<KtvBaseActivity> hostRef;
    /**
     * Copy-on-write, so adding or removing a listener during a loop does not break it; each loop
     * walks the list as it was when it began.
     */
    private CopyOnWriteArrayList<KtvRoomFragment> listeners = new CopyOnWriteArrayList<>();
    /**
     * Adds no handling of its own; it serves only to run posted tasks on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public MessageDispatcher(KtvBaseActivity host) {
        this.hostRef = new WeakReference<>(host);
    }

    public Handler getHandler() {
        return handler;
    }

    public void addListener(KtvRoomFragment l) {
        listeners.add(l);
    }

    public void removeListener(KtvRoomFragment l) {
        listeners.remove(l);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void postToOthers(KtvRoomFragment source, Message message) {
        if (handler == null || listeners == null || listeners.isEmpty()) {
            return;
        }
        handler.post(() -> notifyOthers(source, message));
    }

    private void notifyOthers(KtvRoomFragment source, Message message) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (KtvRoomFragment listener : listeners) {
            if (listener != null && listener != source) {
                listener.onMessageReceived(message);
            }
        }
    }

    // Notifies every listener right away, then delivers the message again on the main thread.
    public void dispatch(Message message) {
        if (handler == null || listeners == null || listeners.isEmpty()) {
            return;
        }
        for (KtvRoomFragment fragment : listeners) {
            if (fragment != null) {
                fragment.onMessage(message);
            }
        }
        // The runnable reads the live list when it runs, so a listener added before then also gets
        // onMessageReceived, and one removed meanwhile misses it.
        handler.post(() -> deliverToAll(listeners, message));
    }

    private static void deliverToAll(CopyOnWriteArrayList<KtvRoomFragment> list, Message message) {
        for (KtvRoomFragment fragment : list) {
            if (fragment != null) {
                fragment.onMessageReceived(message);
            }
        }
    }

    public void forwardToHost(Message message) {
        KtvBaseActivity host = hostRef.get();
        if (host == null) {
            return;
        }
        host.dispatchMessage(message);
    }

    public void sendEmpty(int what) {
        sendMessage(what, 0, 0, null);
    }

    public void sendPayload(int what, Object payload) {
        sendMessage(what, 0, 0, payload);
    }

    public void sendPayloadWithArg(int what, int arg1, Object payload) {
        sendMessage(what, arg1, 0, payload);
    }

    public void sendMessage(int what, int arg1, int arg2, Object payload) {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = payload;
        forwardToHost(message);
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // With handler null, later postToOthers and dispatch calls return early; forwardToHost
            // does not use the handler and still works.
            handler = null;
        }
        clearListeners();
    }

    @Override
    public void onChangeSimple(int index, Object present) {
        sendPayload(index, present);
    }

    @Override
    public void onChange(int newVal1, int val2, Object present) {
        // Maps newVal1 to what and val2 to arg1 with arg2 left 0; for example onChange(7, 3, x)
        // gives what 7, arg1 3, obj x.
        sendPayloadWithArg(newVal1, val2, present);
    }
}
