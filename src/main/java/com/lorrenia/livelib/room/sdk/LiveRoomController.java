/*
 * Declares the control surface of a live room: activity-style lifecycle hooks, attaching a host
 * view, plain and scoped messages, refresh, release and stream event handling.
 */
package com.lorrenia.livelib.room.sdk;

import android.view.ViewGroup;

public interface LiveRoomController {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void attachView(ViewGroup view);

    long getElapsedTime();

    void sendMessage(String message);

    void sendNamedMessage(String scope, String message);

    void refresh();

    void release();

    void handleEvent(StreamEventListener eventListener);
}
