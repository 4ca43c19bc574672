/*
 * Handler base that holds its target through a WeakReference. handleMessage is final: it passes
 * each message to onMessage together with the target, or drops the message once the target has
 * been collected.
 */
package com.lorrenia.quasato.general.jump;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 防止handler内存泄露
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(Looper looper, T object) {
        super(looper);
        reference = new WeakReference<>(object);
    }

    public WeakHandler(T object) {
        // The constructor without a looper uses the calling thread's Looper, which must exist.
        super();
        reference = new WeakReference<>(object);
    }

    @Override
    public final void handleMessage(Message message) {
        T t = reference.get();
        if (t == null) {
            return;
        }
        onMessage(message, t);
    }

    protected abstract void onMessage(Message message, T t);
}
