package com.lorrenia.framework.utils.rx;

import io.reactivex.ObservableTransformer;

public final class RxSchedulers {

    private RxSchedulers() {
    }

    /** Work on the io threads, results on the main thread. */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return RxUtils.applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> transformer() {
        return RxUtils.applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return RxUtils.applySchedulers();
    }
}
