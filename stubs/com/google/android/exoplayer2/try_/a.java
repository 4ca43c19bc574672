// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): MediaCodecVideoRenderer under its renamed name a; f(name) is the renamed
// check whether a codec needs the output-surface workaround.
package com.google.android.exoplayer2.try_;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.drm.e;
import com.google.android.exoplayer2.drm.z;
import com.google.android.exoplayer2.i;
import com.google.android.exoplayer2.mediacodec.c;

public class a implements i {
    public a(Context context, c mediaCodecSelector, long allowedJoiningTimeMs, e<z> drmSessionManager,
             boolean playClearSamplesWithoutKeys, Handler eventHandler, x eventListener, int maxDroppedFramesToNotify) {
    }

    protected boolean f(String name) {
        return false;
    }
}
