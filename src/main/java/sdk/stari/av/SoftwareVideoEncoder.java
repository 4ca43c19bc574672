/*
 * Encodes video in software through NativeVideoEncoder, forwarding each encoded frame to the sink
 * with flags chosen by frame type and nanosecond times converted to microseconds. configure turns
 * the MediaFormat into one JSON string for the native encoder. start adds a GL worker with a
 * SurfaceTexture input surface only when the color format is surface. Each frame hops threads: the
 * GL worker latches the texture and reads its timestamp, the handler thread schedules it, and the
 * GL worker encodes the texture if that timestamp is still current and new. stop tears down the
 * handler thread, the GL worker and the native encoder in that order.
 */
package sdk.stari.av;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareVideoEncoder implements Encoder {

    private MediaFormat format;
    private Point frameSize;

    private Surface inputSurface;
    private HandlerThread thread;
    private GlWorker glWorker;
    private Handler handler;
    private SurfaceTexture surfaceTexture;
    private OutputSink sink;
    private NativeVideoEncoder nativeEncoder;
    /**
     * Single texture name filled by glGenTextures and bound to the SurfaceTexture.
     */
    private int[] textureIds = new int [1];
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    /**
     * When true no frame-available listener is installed, so frames enter only through drainFrame.
     */
    private boolean externalRender = false;
    /**
     * Starts at -1 so the first frame is not mistaken for a duplicate.
     */
    private long lastTimestamp = -1;

    SoftwareVideoEncoder(final OutputSink sink) {
        this.sink = sink;

        nativeEncoder = new NativeVideoEncoder(
                (final NativeVideoEncoder.FrameType frameType,
                        final ByteBuffer data,
                        final long ptsNS,
                        final long dtsNS) -> {

                    // Native times are nanoseconds, e.g. 33366666 ns becomes 33366 us; frame types
                    // outside these three cases produce no sample.
                    final long ptsUS = ptsNS / 1000;
                    final long dtsUS = dtsNS / 1000;

                    switch (frameType) {
                    case kTypeCodecConfig:
                        this.sink.sink(format,
                                EnumSet.of(
                                        SampleFlag.CODEC_CONFIG,
                                        SampleFlag.VIDEO),
                                ptsUS,
                                dtsUS,
                                data);
                        break;
                    case kTypeKeyFrame:
                        this.sink.sink(format,
                                EnumSet.of(
                                        SampleFlag.KEY_FRAME,
                                        SampleFlag.VIDEO),
                                ptsUS,
                                dtsUS,
                                data);
                        break;
                    case kTypeInterFrame:
                        this.sink.sink(format,
                                EnumSet.of(SampleFlag.VIDEO),
                                ptsUS,
                                dtsUS,
                                data);
                        break;
                    }
                });
    }

    @Override
    public Surface start(final MediaFormat fmt) {
        // configure runs first so format and frameSize exist before the GL worker needs them.
        configure(fmt);

        try {
            // Both keys share one try, so a missing color format key also leaves externalRender
            // false.
            colorFormat = fmt.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            externalRender = fmt.getInteger("external-render") != 0;
        }
        catch (ClassCastException | NullPointerException e) {}

        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
            startGlWorker();
        }

        nativeEncoder.start();

        thread = new HandlerThread(SoftwareVideoEncoder.class.getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper());

        // Added after configure has already built the native JSON, so this default of 15 only
        // reaches the format handed to the sink.
        if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        }

        return inputSurface;
    }

    @Override
    public Surface configure(MediaFormat fmt) {
        JSONObject json = new JSONObject();

        if (format == null) {
            format = fmt;
        }

        // Frame size is fixed by the first call; later calls change only the JSON and the stored
        // format.
        if (frameSize == null) {
            frameSize = new Point(fmt.getInteger(MediaFormat.KEY_WIDTH), fmt.getInteger(MediaFormat.KEY_HEIGHT));
        }

        String[] numberKeys = new String[] {
                MediaFormat.KEY_WIDTH,
                MediaFormat.KEY_HEIGHT,
                MediaFormat.KEY_BIT_RATE,
                MediaFormat.KEY_FRAME_RATE,
                MediaFormat.KEY_I_FRAME_INTERVAL
        };

        for (String key : numberKeys) {
            try {
                int tmp = fmt.getInteger(key);
                json.put(key, fmt.getInteger(key));
                format.setInteger(key, tmp);
            }
            catch (JSONException json_e) {
                throw new RuntimeException(json_e);
            }
            catch (ClassCastException | NullPointerException e) {}
        }

        String[] jsonKeys = new String[] {
                "options", "extra"
        };

        for (String key : jsonKeys) {
            try {
                // These values are read from the stored format, not fmt, and are parsed from JSON
                // strings into nested objects; malformed JSON becomes a RuntimeException.
                json.put(key, new JSONObject(format.getString(key)));
            }
            catch (JSONException json_e) {
                throw new RuntimeException(json_e);
            }
            catch (ClassCastException | NullPointerException e) {}
        }

        try {
            json.put("codec", fmt.getString("codec"));
        }
        catch (JSONException json_e) {
            throw new RuntimeException(json_e);
        }
        catch (ClassCastException | NullPointerException e) {}

        // The native encoder receives the whole configuration as one string; the method returns
        // null because the input surface is created only in start.
        nativeEncoder.configure(json.toString());

        return  null;
    }

    @Override
    public void drainFrame() {
        // Entry point for frames when externalRender suppressed the listener.
        onFrameAvailable(surfaceTexture);
    }

    @Override
    public void stop() {
        // Nulled first so GL tasks already in flight read null and post no further handler work.
        handler = null;

        if (thread != null) {
            thread.quit();
            thread.interrupt();

            try {
                thread.join();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
        }

        // The GL worker goes after the handler thread, and the native encoder is flushed and
        // released after both.
        stopGlWorker();

        if (nativeEncoder != null) {
            nativeEncoder.flush();
            nativeEncoder.release();
            nativeEncoder = null;
        }

        sink = null;
    }

    private void startGlWorker() {

        glWorker = new GlWorker(null, null);
        final CountDownLatch created = new CountDownLatch(1);
        // createSurface must run on the GL worker's thread; countDown sits in finally so a failure
        // there does not leave start waiting forever.
        glWorker.post(() -> {
            try {
                createSurface();
            }
            finally {
                created.countDown();
            }
        });
        try {
            created.await();
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag; start may then return before the surface exists.
            Thread.currentThread().interrupt();
        }
    }

    private void createSurface() {
        // The native encoder learns the frame size before the texture exists, and the texture's
        // default buffer size is set to match it.
        nativeEncoder.setFrameSize(frameSize);

        GLES20.glGenTextures(1, textureIds, 0);
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        surfaceTexture.setDefaultBufferSize(frameSize.x, frameSize.y);

        if (!externalRender) {
            surfaceTexture.setOnFrameAvailableListener((final SurfaceTexture surfaceTexture) -> {
                onFrameAvailable(surfaceTexture);
            });
        }

        inputSurface = new Surface(surfaceTexture);
    }

    private synchronized void stopGlWorker() {

        if (glWorker != null) {

            // Posted so the GL deletion in releaseSurface runs on the GL worker's thread.
            glWorker.post(() -> releaseSurface());
            glWorker.quit();

            glWorker = null;
        }
    }

    private void releaseSurface() {
        // The native side detaches from the texture before the texture is deleted.
        nativeEncoder.detachTexture();

        GLES20.glDeleteTextures(1, textureIds, 0);
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        surfaceTexture = null;

        inputSurface.release();
        inputSurface = null;
    }

    /**
     * Synchronized together with scheduleFrame and stopGlWorker, so glWorker cannot be nulled
     * between the check and the post.
     */
    private synchronized void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        AtomicLong millisecond = new AtomicLong(0);

        // The latch runs asynchronously on the GL worker, which dispatches the frame only once a
        // nonzero timestamp has been stored.
        if (glWorker != null) {
            glWorker.post(() -> {
                latchFrame(millisecond);
                final Handler h = handler;
                if (millisecond.get() != 0 && h != null) {
                    h.post(() -> dispatchFrame(millisecond));
                }
            });
            return;
        }

        // Without a GL worker the timestamp stays 0 and goes straight to the handler thread.
        if (handler != null) {
            handler.post(() -> dispatchFrame(millisecond));
        }
    }

    private void latchFrame(final AtomicLong ms) {
        if (surfaceTexture != null) {
            try {
                // Pulls the newest frame into the texture; any RuntimeException is swallowed,
                // leaving 0 so no frame is dispatched.
                surfaceTexture.updateTexImage();
                ms.set(surfaceTexture.getTimestamp());
            }
            catch (final RuntimeException e) {}
        }
    }

    private void dispatchFrame(final AtomicLong millisecond) {
        scheduleFrame(millisecond.get());
    }

    private synchronized void scheduleFrame(final long ms) {
        if (glWorker != null) {
            // Moves back to the GL thread, since the texture can only be read there.
            glWorker.post(() -> encodeFrame(ms));
        }
    }

    private void encodeFrame(final long ms) {
        if (surfaceTexture == null) {
            return;
        }

        // 丢弃过时的帧
        if (ms != surfaceTexture.getTimestamp()) {
            return;
        }

        // 丢弃重复的帧
        if (lastTimestamp == ms) {
            return;
        }
        // Only the GL worker reads or writes this field, so no lock is needed for the duplicate
        // check.
        lastTimestamp = ms;

        nativeEncoder.encodeTexture(lastTimestamp, textureIds[0], GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frameSize);
    }
}
