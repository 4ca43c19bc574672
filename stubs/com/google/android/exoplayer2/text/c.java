// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): Cue under its renamed name c.
package com.google.android.exoplayer2.text;

public class c {
    public final CharSequence text;

    public c(CharSequence text) {
        this.text = text;
    }
}
