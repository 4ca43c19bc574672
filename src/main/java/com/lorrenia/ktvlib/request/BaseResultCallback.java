package com.lorrenia.ktvlib.request;

import com.lorrenia.framework.utils.cache.DisposableObserver;

/**
 * Callback of one room-gateway request: the response goes to onSuccess, a failure to onFailure,
 * and onFinish runs after either (a callback may take onError or onComplete itself instead).
 */
public abstract class BaseResultCallback<M> extends DisposableObserver<M> {

    @Override
    public void onNext(M m) {
        onSuccess(m);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onSuccess(M m);

    public void onFailure(Throwable e) {
    }

    public void onFinish() {
    }
}
