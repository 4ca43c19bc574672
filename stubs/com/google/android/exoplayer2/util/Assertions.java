// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): argument checks.
package com.google.android.exoplayer2.util;

public final class Assertions {
    private Assertions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }
}
