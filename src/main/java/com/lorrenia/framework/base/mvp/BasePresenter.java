/*
 * Base for presenters that hold their view only weakly and keep the launching Intent. It also
 * records started and resumed flags, which the host forwards from its own lifecycle, and collects
 * RxJava subscriptions. detachView disposes every collected subscription and drops the view, so
 * work tied to a screen ends with that screen.
 */
package com.lorrenia.framework.base.mvp;

import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * P的基类
 */

public abstract class BasePresenter<V extends Viewer> {

    private Intent intent;
    private WeakReference<V> viewRef;
    /**
     * Built on the first getView call that finds no live view, then reused.
     */
    private com.quavarex.anonymousproxy.f<V> viewProxy;

    private boolean started = false;
    private boolean resumed = false;

    private io.reactivex.disposables.CompositeDisposable disposables;

    public abstract Class getViewClass();

    /**
     * Returns the attached view while it is still alive; after detach or garbage collection it
     * falls back to the result of viewProxy.f(), where viewProxy is built from getViewClass().
     */
    public V getView() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get();
        } else {
            if (viewProxy == null) {
                viewProxy = new com.quavarex.anonymousproxy.f<>(getViewClass());
            }

            return (V) viewProxy.f();
        }
    }

    public void setIntent(Intent i) {
        intent = i;
    }

    public Intent getIntent() {
        return intent;
    }

    /** The same intent, under the name presenters read their extras from. */
    public Intent getData() {
        return intent;
    }

    public void attachView(V viewer) {
        // Held weakly, so a presenter that outlives its Activity does not keep that Activity in
        // memory.
        viewRef = new WeakReference<>(viewer);
    }

    public void detachView(boolean retainInstance) {
        // Disposed first, so pending subscriptions stop together with the view.
        disposeAll();
        if (viewRef != null) {
            viewRef.clear();
        }
        viewRef = null;
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public void onResume4() {
        resumed = true;
    }

    public void onPause3() {
        resumed = false;
    }

    public void onStart2() {
        started = true;
    }

    public void onStop2() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isResumed() {
        return resumed;
    }

    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        // A null disposable is ignored, but the composite has already been created by then.
        if (disposable != null)
            disposables.add(disposable);
    }

    protected void disposeAll() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            // Set to null because a disposed CompositeDisposable immediately disposes anything
            // added later; the next addDisposable creates a fresh one.
            disposables = null;
        }
    }
}
