/*
 * Declares the encoder contract shared by the MediaCodec and software implementations, plus a
 * factory that picks one by encoder mode.
 */
package com.lorrenia.quasato.live.video.encoder;

import com.lorrenia.stvideosdk.core.EncodingRecorder;
import com.lorrenia.stvideosdk.core.encoder.SurfaceEncoder;
import com.lorrenia.stvideosdk.core.encoder.TimestampProvider;

public interface VideoEncoder extends EncoderOutput, SurfaceEncoder, TimestampProvider {

    void start7();
    void stop3();
    void reset();

    /**
     * Updates the encoder parameters; -1 leaves a value unchanged.
     *
     * @param size - video bitrate
     * @param frameRate - frames per second
     * @param gopLen - I-frame interval
     */
    void updateParameters(int size, int frameRate, int gopLen);

    static VideoEncoder create(EncodingRecorder source,
                               int webrtcMode,
                               int width,
                               int height,
                               int frameRate,
                               int bitrate,
                               boolean compatibleMode,
                               boolean isVBR,
                               int encoderMode
    ) {
        // Mode 0 selects MediaCodecEncoder; any other value selects SoftwareVideoEncoder, with
        // low-complexity options only for mode 2. compatibleMode and isVBR are used only by the
        // MediaCodec path.
        if (encoderMode != 0) {
            return new SoftwareVideoEncoder(source, webrtcMode, width, height, frameRate, bitrate, encoderMode == 2);
        } else {
            return new MediaCodecEncoder(source, webrtcMode, width, height, frameRate, bitrate, compatibleMode, isVBR);
        }
    }
}
