/*
 * Extends the library renderer class a and changes one decision. f(String) returns true when the
 * device model in o.e equals either of two model names; on any other model it returns the parent's
 * answer. The constructor passes every argument through unchanged, and RendererFactory creates it.
 */
package com.lorrenia.quasato.video.player.renderer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.drm.e;
import com.google.android.exoplayer2.drm.z;
import com.google.android.exoplayer2.mediacodec.c;
import com.google.android.exoplayer2.try_.a;
import com.google.android.exoplayer2.try_.x;
import com.google.android.exoplayer2.util.o;

public class CodecBlacklistRenderer extends a {
    public CodecBlacklistRenderer(Context context, c mediaCodecSelector, long allowedJoiningTimeMs, e<z> drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler, x eventListener, int maxDroppedFramesToNotify) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs, drmSessionManager, playClearSamplesWithoutKeys, eventHandler, eventListener, maxDroppedFramesToNotify);
    }

    @Override // com.google.android.exoplayer2.try_.a
    protected boolean f(String name) {
        // Always true on these device models
        int deviceIndex;
        String model = o.e;
        // The hash is compared first and equals confirms the match, so a different model that
        // shares a hash still gets -1.
        int hashCode = model.hashCode();
        if (hashCode != -2038157991) {
            if (hashCode == 521017509 && model.equals("KNT-AL20")) {
                deviceIndex = 0;
            } else {
                deviceIndex = -1;
            }
        } else if (model.equals("Redmi Note 4")) {
            deviceIndex = 1;
        } else {
            deviceIndex = -1;
        }
        // For the listed models the name argument plays no part; only other models pass it to the
        // parent.
        if (deviceIndex == 0 || deviceIndex == 1) {
            return true;
        }
        return super.f(name);
    }
}
