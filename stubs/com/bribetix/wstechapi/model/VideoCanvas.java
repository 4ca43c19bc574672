// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: where a user's video is rendered.
package com.bribetix.wstechapi.model;

import android.view.SurfaceView;

public class VideoCanvas {
    public final long uid;
    public final int renderMode;
    public final SurfaceView surface;

    public VideoCanvas(long uid, int renderMode, SurfaceView surface) {
        this.uid = uid;
        this.renderMode = renderMode;
        this.surface = surface;
    }
}
