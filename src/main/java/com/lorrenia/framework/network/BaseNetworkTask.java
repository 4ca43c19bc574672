/*
 * Base for tasks that run RxJava Observables: the work is subscribed on the IO scheduler, and
 * results and errors reach the Observer on the Android main thread.
 */
package com.lorrenia.framework.network;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseNetworkTask {
    public abstract void init(Context context);

    /**
     * init runs inside this constructor, so it runs before a subclass's own field initializers,
     * and those initializers can overwrite what init set.
     */
    public BaseNetworkTask(Context context) {
        init(context);
    }

    protected <T> void execute(Observable<T> observer, Observer<T> subscribe) {
        observer.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscribe);
    }

    protected void executeWithTransformers(Observable observer, Observer subscribe, Function... functions) {
        Observable observable = observer.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // The functions are applied in argument order after observeOn, so every mapping runs on
        // the main thread rather than on the IO thread.
        for (Function function : functions) {
            observable = observable.map(function);
        }
        observable.subscribe(subscribe);
    }
}
