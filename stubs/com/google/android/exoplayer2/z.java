// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): ExoPlayerFactory under its renamed name z; each f(...) is a
// newSimpleInstance.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.new_.d;

public final class z {
    private z() {
    }

    public static n f(Context context) {
        return new n(context, new b(context));
    }

    public static n f(Context context, b renderersFactory, d trackSelector) {
        return new n(context, renderersFactory);
    }

    public static n f(Context context, b renderersFactory, d trackSelector, e loadControl) {
        return new n(context, renderersFactory);
    }

    public static n f(b renderersFactory, d trackSelector) {
        return new n(renderersFactory.context, renderersFactory);
    }
}
