// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): DefaultRenderersFactory under its renamed name b. The stand-in player
// decodes through MediaPlayer, so the renderers built here are kept but not fed;
// f(...) is the renamed buildVideoRenderers that subclasses override.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.drm.e;
import com.google.android.exoplayer2.drm.z;
import com.google.android.exoplayer2.mediacodec.c;
import com.google.android.exoplayer2.try_.x;

import java.util.ArrayList;

public class b {
    final Context context;

    public b(Context context) {
        this.context = context;
    }

    protected void f(Context context, int extensionRendererMode, c mediaCodecSelector, e<z> drmSessionManager,
                     boolean playClearSamplesWithoutKeys, Handler eventHandler, x eventListener,
                     long allowedVideoJoiningTimeMs, ArrayList<i> out) {
    }

    ArrayList<i> createRenderers(Handler handler) {
        ArrayList<i> renderers = new ArrayList<>();
        f(context, 0, c.DEFAULT, null, false, handler, null, 5000, renderers);
        return renderers;
    }
}
