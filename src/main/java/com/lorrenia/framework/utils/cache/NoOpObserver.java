/*
 * Observer whose four callbacks ignore their arguments, errors included. RxCache subscribes it to
 * the disk writes from saveAsync, so their results go unreported.
 */
package com.lorrenia.framework.utils.cache;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * A do-nothing observer.
 *
 * @param <T> the value type
 */
public class NoOpObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
