package com.lorrenia.framework.base;

import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The base of the app's fragments. It tells the subclass when it becomes visible to the user and
 * when it stops being so (LazyFragment works that out from hidden state, the user-visible hint
 * and resume/pause), through the hooks below, in this order: onPrimary (on showing, with whether
 * it is the first time), onPrimaryChanged, onVisibilityChanged, onUserVisibilityChanged,
 * onUserVisible, onNetworkChanged, setUserVisible. Subscriptions added with addDisposable are disposed when the fragment is
 * destroyed. Its page name hooks fall through like the screens' (getPageName ->
 * getCurrentPageName -> getPage), and its source is the "SOURCE" argument.
 */
public class BaseFragment2 extends LazyFragment {

    private CompositeDisposable disposables;

    /** The log tag subclasses write under: the class's simple name. */
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onVisibleChanged(boolean isFirstVisible) {
        super.onVisibleChanged(isFirstVisible);
        onPrimary(isFirstVisible);
        dispatchVisibility(true);
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        dispatchVisibility(false);
    }

    private void dispatchVisibility(boolean visible) {
        onPrimaryChanged(visible);
        onVisibilityChanged(visible);
        onUserVisibilityChanged(visible);
        onUserVisible(visible);
        onNetworkChanged(visible);
        setUserVisible(visible);
    }

    /** The fragment is shown; isFirst: for the first time since its view was made. */
    public void onPrimary(boolean isFirst) {
    }

    public void onPrimaryChanged(boolean isPrimary) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onUserVisibilityChanged(boolean visible) {
    }

    public void onUserVisible(boolean isVisible) {
    }

    /** The same hook as the ones above, under the name the search's people page overrides. */
    public void onNetworkChanged(boolean isAvailable) {
    }

    /** The same hook, under the name the profile pages and the live song list override. */
    public void setUserVisible(boolean isVisibleToUser) {
    }

    public String getPageName() {
        return getCurrentPageName();
    }

    public String getCurrentPageName() {
        return getPage();
    }

    public String getPage() {
        return "";
    }

    /** Where this fragment was opened from: its "SOURCE" argument, or "". */
    public String getSource2() {
        Bundle args = getArguments();
        String source = args == null ? null : args.getString(SMBaseActivity.KEY_SOURCE);
        return source == null ? "" : source;
    }

    /** The same source, under the name LogRecordSource gives it (as the base activities have it). */
    public String getSource() {
        return getSource2();
    }

    /** The same source, under the name the screens' log calls use (as Frames has it). */
    public String getSourceName() {
        return getSource2();
    }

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

    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
