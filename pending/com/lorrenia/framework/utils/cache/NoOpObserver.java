package com.lorrenia.framework.utils.cache;

import io.reactivex.i;
import io.reactivex.if_.c;

/**
 * A do-nothing observer.
 *
 * @param <T> the value type
 */
public class NoOpObserver<T> implements i<T> {
    /**
     * Every callback is empty, so errors from subscribed sources are discarded.
     */
    @Override
    public void f(c disposable) {

    }

    @Override
    public void f(T t) {

    }

    @Override
    public void f(Throwable e) {

    }

    @Override
    public void f() {

    }
}
