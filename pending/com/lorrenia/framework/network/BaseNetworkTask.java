package com.lorrenia.framework.network;

import android.content.Context;

import io.reactivex.bb;
import io.reactivex.i;

/**
 * The constructor calls the abstract init, so a subclass's init runs before that subclass's own
 * field initializers; fields set in init can be overwritten by them.
 */
public abstract class BaseNetworkTask {
    public abstract void init(Context context);

    public BaseNetworkTask(Context context) {
        init(context);
    }

    protected <T> void execute(bb<T> observer, i<T> subscribe) {
        observer.c(io.reactivex.byte_.f.c()).f(io.reactivex.do_.if_.f.f()).subscribe(subscribe);
    }

    /**
     * The functions are applied in array order after the scheduler setup and before subscribing.
     */
    protected void executeWithTransformers(bb observer, i subscribe, io.reactivex.for_.b... functions) {
        bb observable = observer.c(io.reactivex.byte_.f.c()).f(io.reactivex.do_.if_.f.f());
        for (io.reactivex.for_.b function : functions) {
            observable = observable.d(function);
        }
        observable.subscribe(subscribe);
    }
}
