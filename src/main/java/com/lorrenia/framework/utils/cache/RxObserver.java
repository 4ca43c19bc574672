package com.lorrenia.framework.utils.cache;

/**
 * A DisposableObserver whose callbacks are named onData, onFailure and onDone.
 *
 * @param <T> the value type
 */
public abstract class RxObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        onData(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
        onDone();
    }

    public abstract void onData(T t);

    public abstract void onFailure(Throwable e);

    public abstract void onDone();
}
