/*
 * Pairs a LiveModel with an int position; both are passed to the constructor and only read
 * afterwards through the two getters.
 */
package com.lorrenia.livelib.event;

import com.lorrenia.quasato.live.model.LiveModel;

public class LiveModelSeat {
    private LiveModel liveModel;
    private int position;

    public LiveModelSeat(LiveModel liveModel, int position) {
        this.liveModel = liveModel;
        this.position = position;
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    public int getPosition() {
        return position;
    }
}
