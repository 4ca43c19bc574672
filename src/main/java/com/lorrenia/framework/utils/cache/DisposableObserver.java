package com.lorrenia.framework.utils.cache;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer that keeps the disposable it was subscribed with.
 *
 * @param <T> the value type
 */
public abstract class DisposableObserver<T> implements Observer<T> {

    /**
     * Holds the value passed to onSubscribe; it stays null until subscription. Not named
     * disposable, so that Kotlin callers' observer.disposable reaches getDisposable().
     */
    private Disposable upstream;

    @Override
    public void onSubscribe(Disposable d) {
        this.upstream = d;
    }

    public Disposable disposeAll() {
        return upstream;
    }

    public Disposable getDisposable() {
        return upstream;
    }

    public Disposable asDisposable() {
        return upstream;
    }

    /**
     * Returns true only when this call performed the dispose, and false when it was never
     * subscribed or was already disposed.
     */
    public boolean dispose() {
        if (upstream != null && !upstream.isDisposed()) {
            upstream.dispose();
            return true;
        }
        return false;
    }
}
