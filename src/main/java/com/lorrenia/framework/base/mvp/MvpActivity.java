/*
 * Activity base that creates a presenter through createPresenter and attaches itself as the
 * presenter's view during onCreate. It forwards start, resume, pause and stop to the presenter's
 * flags and detaches the presenter in onDestroy. The subclass must implement Viewer, or onCreate
 * throws IllegalStateException.
 */
package com.lorrenia.framework.base.mvp;

import android.os.Bundle;

import com.lorrenia.framework.base.BaseActivity2;

/**
 * 实现MVP模式的Base Activity
 */

public abstract class MvpActivity<P extends BasePresenter, V extends Viewer>
        extends BaseActivity2{

    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the Viewer check and the attach, so no view is attached while content is
        // built here; calling getPresenter here creates the presenter early.
        initContent();
        if (!(this instanceof Viewer)) {
            throw new IllegalStateException("Viewer not implemented");
        }
        // Creates the presenter through createPresenter if it does not exist yet. A null result
        // leaves the activity running without a presenter, which is why every lifecycle forward
        // below checks for null.
        presenter = getPresenter();
        if(presenter!=null) {
            presenter.attachView((Viewer) this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter!=null){
            // Disposes the presenter's subscriptions and drops its view reference when the
            // activity is destroyed.
            presenter.detachView(false);
        }
    }

    /** Builds the screen's content after the base init; subclasses fill it. */
    protected void initContent() {
    }

    public abstract P createPresenter();

    /** The same presenter, in the call form that Kotlin subclasses use. */
    public P presenter() {
        return getPresenter();
    }

    public P getPresenter(){
        // If createPresenter returns null, it is called again on each later getPresenter call.
        if(presenter==null){
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume4();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause3();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop2();
        }
    }

}
