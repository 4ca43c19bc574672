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
     * Holds the value passed to onSubscribe; it stays null until subscription.
     */
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    public Disposable disposeAll() {
        return disposable;
    }

    public Disposable getDisposable() {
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
