/*
 * Base for live-room presenters: it holds the activity and root view and finds views under the
 * root. Its lifecycle and message hooks are empty so that subclasses can override them. release2
 * drops both references, so getActivity, getContext2 and findRootViewById return null afterwards.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

public abstract class LiveRoomPresenter {

    protected Activity activity;
    protected View rootView;

    public LiveRoomPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Returns null before setRootView or after release2, so callers must handle a missing view.
     */
    public <T extends View> T findRootViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        } else {
            return null;
        }
    }

    public void release2() {
        rootView = null;
        activity = null;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext2() {
        return activity == null ? null : activity.getApplicationContext();
    }

    public void onCreate3() {

    }

    public void onStart3() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void handleMessage2(Message msg) {

    }

}
