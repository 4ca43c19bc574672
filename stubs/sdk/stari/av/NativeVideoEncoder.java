// Stand-in for the JNI class of the stari native H.264 software encoder (libstari): no encoder
// runs here, so no frame ever reaches the callback.
package sdk.stari.av;

import android.graphics.Point;

import java.nio.ByteBuffer;

class NativeVideoEncoder {
    enum FrameType {
        kTypeCodecConfig,
        kTypeKeyFrame,
        kTypeInterFrame
    }

    interface Callback {
        void onFrame(FrameType frameType, ByteBuffer data, long ptsNS, long dtsNS);
    }

    private final Callback callback;

    NativeVideoEncoder(Callback callback) {
        this.callback = callback;
    }

    void configure(String json) {
    }

    void start() {
    }

    void setFrameSize(Point size) {
    }

    void encodeTexture(long timestampNs, int textureId, int target, Point size) {
    }

    void detachTexture() {
    }

    void flush() {
    }

    void release() {
    }
}
