/*
 * Wraps Android's Observable so that registering a null or already-present listener, or
 * unregistering a null or absent one, is silently skipped instead of throwing; the overrides
 * delegate to the checked methods, which call super directly so they do not recurse back into the
 * overrides.
 */
package com.lorrenia.stvideosdk.core.effect;

import android.database.Observable;

/**
 * 滤镜观察者
 */
public class FilterObservable extends Observable<FilterListener> {

    @Override
    public void registerObserver(FilterListener observer) {
        registerListener(observer);
    }

    @Override
    public void unregisterObserver(FilterListener observer) {
        unregisterListener(observer);
    }

    public void registerListener(FilterListener listener) {
        if (listener != null && !mObservers.contains(listener)) {
            super.registerObserver(listener);
        }
    }

    public void unregisterListener(FilterListener listener) {
        if (listener != null && mObservers.contains(listener)) {
            super.unregisterObserver(listener);
        }
    }
}
