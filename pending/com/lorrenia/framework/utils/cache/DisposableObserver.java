package com.lorrenia.framework.utils.cache;

import io.reactivex.i;
import io.reactivex.if_.c;

/**
 * An observer that keeps the disposable it was subscribed with.
 *
 * @param <T> the value type
 */
public abstract class DisposableObserver<T> implements i<T> {

    /**
     * Holds the value passed to onSubscribe; it stays null until subscription.
     */
    private c disposable;

    @Override
    public void f(c d) {
        this.disposable = d;
    }

    public c disposeAll() {
        return disposable;
    }

    /**
     * Returns true only when this call performed the dispose, and false when it was never
     * subscribed or was already disposed.
     */
    public boolean dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            return true;
        }
        return false;
    }
}
