package com.lorrenia.quasato.util;

import com.lorrenia.framework.utils.AppLog;

import io.reactivex.functions.Consumer;

/**
 * The application's RxJava error handler: errors that reach RxJavaPlugins have no subscriber left
 * to take them (a stream disposed before its error arrived), so they are logged instead of
 * crashing the process.
 */
public class RxErrorHandler implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        AppLog.error("RxErrorHandler", throwable);
    }
}
