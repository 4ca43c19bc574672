/*
 * Tracks whether the broadcaster is in the background and exposes this as SEI message type 1,
 * whose JSON carries a single "back" flag. isActive stays true while in background and for 20
 * seconds after returning to the foreground, counted in whole seconds of the monotonic
 * System.nanoTime clock. State changes go through setInBackground, which notifies the listener
 * under the same lock that guards reads.
 */
package com.lorrenia.livelib.room.sdk;

import com.alibaba.fastjson.JSONObject;
import com.lorrenia.log.AppLogger;

public class SeiBackgroundState implements SeiMessage {
    private long backgroundUntil;
    private boolean inBackground;
    private Listener callback;

    public SeiBackgroundState() {
        // Starting the window at the current second makes a fresh instance inactive until its
        // first background switch.
        this.backgroundUntil = System.nanoTime() / 1000000000L;
    }

    @Override
    public synchronized void setListener(Listener listener) {
        this.callback = listener;
    }

    @Override
    public synchronized boolean isActive() {
        return this.inBackground || (!this.inBackground && System.nanoTime() / 1000000000L < this.backgroundUntil);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        synchronized (this) {
            json.put("back", this.inBackground);
        }
        return json;
    }

    public Boolean readBackFlag(JSONObject json) {
        return json != null ? json.getBoolean("back") : null;
    }

    public boolean setInBackground(boolean inBackground) {
        boolean state_changed;
        synchronized (this) {
            state_changed = inBackground != this.inBackground;
            if (inBackground && !this.inBackground) { // on bg
                this.inBackground = true;
                this.backgroundUntil = System.nanoTime() / 1000000000L + 1000; // 1000 seconds
            } else if (!inBackground && this.inBackground) { // on fg
                this.inBackground = false;
                this.backgroundUntil = System.nanoTime() / 1000000000L + 20; // 20 seconds
            }
            // The listener runs while this monitor is held, so other threads calling the
            // synchronized methods block until it returns.
            if (state_changed && this.callback != null) {
                this.callback.onChanged(this);
            }
        }

        AppLogger.log("LiveStreamSeiBackground", "enter background:" + inBackground + ", insert sei later");
        return state_changed;
    }
}
