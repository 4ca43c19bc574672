// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): PlaybackParameters under its renamed name ac.
package com.google.android.exoplayer2;

public final class ac {
    public final float speed;
    public final float pitch;

    public ac(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
