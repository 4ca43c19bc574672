package sdk.stari.av;

import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.EnumSet;

/**
 * Video encoder that hands each encoded sample to an {@link OutputSink}.
 */
public interface Encoder {
    enum Type {
        HARDWARE_VIDEO_ENCODER,
        SOFTWARE_VIDEO_ENCODER
    }

    enum SampleFlag {
        AUDIO,
        VIDEO,
        CODEC_CONFIG,
        KEY_FRAME,
        END_OF_STREAM
    }

    interface OutputSink {
        void sink(MediaFormat format, EnumSet<SampleFlag> flags, long pts, long dts, ByteBuffer data);
    }

    static Encoder create(Type type, OutputSink sink) {
        return type == Type.SOFTWARE_VIDEO_ENCODER ? new SoftwareVideoEncoder(sink) : new HardwareVideoEncoder(sink);
    }

    Surface start(MediaFormat fmt) throws IOException;

    Surface configure(MediaFormat fmt) throws IOException;

    void drainFrame();

    void stop();
}
