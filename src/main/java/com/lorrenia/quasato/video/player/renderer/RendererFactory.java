/*
 * Subclass of the library factory b whose overridden f fills the out list with renderers.
 * ExoVideoPlayer builds one on App.INSTANCE when it creates its player.
 */
package com.lorrenia.quasato.video.player.renderer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.b;
import com.google.android.exoplayer2.drm.e;
import com.google.android.exoplayer2.drm.z;
import com.google.android.exoplayer2.i;
import com.google.android.exoplayer2.mediacodec.c;
import com.google.android.exoplayer2.try_.x;

import java.util.ArrayList;

public class RendererFactory extends b {
    public RendererFactory(Context context) {
        super(context);
    }

    @Override // com.google.android.exoplayer2.b
    protected void f(Context context, int extensionRendererMode, c mediaCodecSelector, e<z> drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler, x eventListener, long allowedVideoJoiningTimeMs, ArrayList<i> out) {
        // Adds exactly one CodecBlacklistRenderer per call, with 50 as maxDroppedFramesToNotify
        // and every other argument passed through; extensionRendererMode is not used.
        out.add(new CodecBlacklistRenderer(context, mediaCodecSelector, allowedVideoJoiningTimeMs, drmSessionManager, playClearSamplesWithoutKeys, eventHandler, eventListener, 50));
    }
}
