/*
 * Implements the same encoder contract on top of the sdk.stari.av software Encoder instead of
 * MediaCodec. The constructor fills an EncoderConfig, registers with the EncodingRecorder and
 * creates the encoder with an output callback. start7 hands the config to the recorder and starts
 * it, configure starts the software encoder with a format plus a JSON option string, and
 * createInputSurface reconfigures it. Encoded samples arrive in onEncodedFrame, which sends config
 * data and frames to the OutputListener.
 */
package com.lorrenia.quasato.live.video.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.EncodingRecorder;
import com.lorrenia.stvideosdk.core.encoder.EncoderConfig;
import com.lorrenia.stvideosdk.core.exception.STVideoException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.stari.av.Encoder;

public class SoftwareVideoEncoder implements VideoEncoder {

    private Encoder softwareEncoder;
    private EncodingRecorder source;
    private EncoderConfig encodeConfig;
    private OutputListener outputListener;
    private boolean lowComplexity;
    private int frameRate;

    private Surface encoderSurface;

    /**
     * Flat key/value pairs: each even index is an option name and the odd index after it is its
     * value.
     */
    private static final String[] LOW_COMPLEXITY_PARAMS = new String[]{
            "usage", "camera_realtime",
            "rc_mode", "timestamp",
            "slice_mode", "dyn",
            "complexity", "low",
            "cabac", "1",
            "skip_frames", "1", //是否启用 skip frame，0/1
            "load_balancing", "1",
            "loop_filter", "0",  //环路滤波：0/1
            "denoise", "0",  //去噪：0/1
            "background_detection", "0", //背景纹理检测，0/1
            "adaptive_quant", "1" //自适应量化：0/1
    };

    /**
     * Differs from the low table only in complexity, loop filter, denoise and background
     * detection.
     */
    private static final String[] HIGH_COMPLEXITY_PARAMS = new String[]{
            "usage", "camera_realtime",
            "rc_mode", "timestamp",
            "slice_mode", "dyn",
            "complexity", "high",
            "cabac", "1",
            "skip_frames", "1", //是否启用 skip frame，0/1
            "load_balancing", "1",
            "loop_filter", "1",  //环路滤波：0/1
            "denoise", "1",  //去噪：0/1
            "background_detection", "1", //背景纹理检测，0/1
            "adaptive_quant", "1" //自适应量化：0/1
    };


    SoftwareVideoEncoder(
            EncodingRecorder source,
            int frameLevel,
            int width,
            int height,
            int frameRate,
            int bitrateLevel,
            boolean lowComplexity
    ) {
        this.source = source;
        // Same slot layout as MediaCodecEncoder; the last slot is clamped to at least 1.
        this.encodeConfig = EncoderConfig.create()
                .setFrameRate(frameLevel)
                .setWidth(width)
                .setIFrameInterval(frameRate)
                .setHeight(height).setBitRate(Math.max(bitrateLevel, 1));

        // Unlike the MediaCodec path, the recorder gets the config only later, in start7.
        source.setCustomEncoder2(this);
        source.setTimestampSource(this);
        source.setEncoderLevel(frameRate);
        this.frameRate = frameRate;
        this.lowComplexity = lowComplexity;

        // The lambda sends every encoder output sample to onEncodedFrame.
        softwareEncoder = Encoder.create(
                Encoder.Type.SOFTWARE_VIDEO_ENCODER,
                (format, flags, ptsInMs, dtsInMs, data)
                        -> onEncodedFrame(format, flags, ptsInMs, dtsInMs, data)
        );
    }

    @Override
    public void setOutputListener(OutputListener l) {
        this.outputListener = l;
    }

    @Override
    public void start() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void start7() {
        this.source.setEncoderConfig(this.encodeConfig);
        this.source.startEncoder();
    }

    @Override
    public void stop3() {
        this.source.pauseEncoder();
    }

    @Override
    public void updateParameters(int width, int height, int size) {

        if (width != -1) {
            this.encodeConfig.setHeight(width);
        }

        if (height != -1) {
            this.encodeConfig.setIFrameInterval(height);
        }

        if (size != -1) {
            this.encodeConfig.setBitRate(size);
        }
        EncoderConfig config = EncoderConfig.create()
                .setFrameRate(this.encodeConfig.getFrameRate())
                .setWidth(this.encodeConfig.getWidth())
                .setIFrameInterval(this.encodeConfig.getIFrameInterval())
                .setHeight(this.encodeConfig.getHeight())
                .setBitRate(this.encodeConfig.getBitRate());

        this.source.encodeData(config);
    }

    @Override
    public void configure(EncoderConfig cfg) throws STVideoException {
        // The slots are read as in the MediaCodec path, but with no tenfold long-GOP stretch of
        // the I-frame interval.
        MediaFormat inputFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, cfg.getFrameRate(), cfg.getWidth());
        inputFormat.setInteger(MediaFormat.KEY_BIT_RATE, cfg.getHeight());
        inputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, cfg.getIFrameInterval());
        inputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, cfg.getBitRate());
        inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        inputFormat.setInteger("external-render", 1);

        JSONObject options = new JSONObject();
        // VideoEncoder.create sets lowComplexity only for encoder mode 2.
        String[] lcParams = lowComplexity ? LOW_COMPLEXITY_PARAMS : HIGH_COMPLEXITY_PARAMS;
        for (int i = 0; i < lcParams.length; i += 2) {
            try {
                options.put(lcParams[i], lcParams[i + 1]);
            } catch (JSONException e) {
                // ignore
            }
        }
        // All options travel as one JSON string under the extra key.
        inputFormat.setString("extra", options.toString());
        Log.i("SoftwareVideoEncoder", "setup encoder:" + inputFormat.toString());
        try {
            encoderSurface = softwareEncoder.start(inputFormat);
            // outputListener is called here without a null check, so setOutputListener has to come
            // before configure.
            outputListener.onSetup(true);
        } catch (IOException e) {
            outputListener.onSetup(false);
            throw new STVideoException(e.getMessage(), e);
        }
    }

    @Override
    public Surface getInputSurface() {
        return encoderSurface;
    }

    @Override
    public Surface createInputSurface(EncoderConfig cfg) throws STVideoException {

        // frameRate follows the frame-rate slot so the recorder's encoder level changes with it.
        if (frameRate != cfg.getIFrameInterval()) {
            frameRate = cfg.getIFrameInterval();
            source.setEncoderLevel(frameRate);
        }

        // This format carries only size and rate settings; the color format and extra options set
        // in configure are not included.
        MediaFormat inputFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, cfg.getFrameRate(), cfg.getWidth());
        inputFormat.setInteger(MediaFormat.KEY_BIT_RATE, cfg.getHeight());
        inputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, cfg.getIFrameInterval());
        inputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, cfg.getBitRate());
        Log.i("SoftwareVideoEncoder", "hot-config encoder:" + inputFormat.toString());
        try {
            // The new surface is stored, but the method returns null; callers get it through
            // getInputSurface.
            encoderSurface = softwareEncoder.configure(inputFormat);
        } catch (IOException e) {
            outputListener.onSetup(false);
            throw new STVideoException(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Drains once per call; the enabled flag is not read.
        softwareEncoder.drainFrame();
    }

    @Override
    public void stop() {
        softwareEncoder.stop();
    }

    @Override
    public long getTimestampMillis() {
        return System.currentTimeMillis();
    }


    private void onEncodedFrame(MediaFormat format, EnumSet<Encoder.SampleFlag> flags, long ptsInMs, long dtsInMS, ByteBuffer data) {
        // Copies from the buffer's current position up to its limit.
        byte[] b = new byte[data.remaining()];
        data.get(b);
        // Codec-config samples go to onConfig and never to onFrame.
        if (flags.contains(Encoder.SampleFlag.CODEC_CONFIG)) {
            outputListener.onConfig(b);
        } else {
            // 42 marks a key frame, 41 any other frame
            int frameType = flags.contains(Encoder.SampleFlag.KEY_FRAME) ? 42 : 41;
            // ptsInMs times 10,000 gives 100-nanosecond units, so 40 ms becomes 400,000; the
            // decode timestamp is not passed on.
            outputListener.onFrame(b, b.length, frameType, ptsInMs * 10000, -1);
        }
    }

}
