package com.lorrenia.framework.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A page that holds its subscriptions: the ones added here are disposed when it is destroyed, so
 * no callback reaches a destroyed page.
 */
public abstract class BaseActivity extends SMBaseActivity {

    private CompositeDisposable disposables;
    private boolean destroyed;

    public void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void addDispose(Disposable disposable) {
        addDisposable(disposable);
    }

    public void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }

    public boolean isActivityDestroyed() {
        return destroyed || isDestroyed();
    }

    public boolean isDestroyedOrFinishing() {
        return isActivityDestroyed() || isFinishing();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
