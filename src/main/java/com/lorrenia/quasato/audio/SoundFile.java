package com.lorrenia.quasato.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * An audio file decoded to its loudness outline: the decoded 16-bit PCM is cut into frames of
 * SAMPLES_PER_FRAME samples (channels mixed) and each frame keeps the root mean square of its
 * samples as its gain, for drawing a waveform.
 */
public class SoundFile {

    public static final int SAMPLES_PER_FRAME = 1024;

    public interface ProgressListener {
        /**
         * Told the share of the file decoded so far (0 to 1); returning false stops decoding.
         */
        boolean reportProgress(double fractionComplete);
    }

    private int[] frameGains = new int[0];
    private int numFrames;
    private int sampleRate;
    private int channels;

    private SoundFile() {
    }

    /**
     * Decodes the first audio track of the file; null when the file has none or decoding was
     * stopped by the listener.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        SoundFile soundFile = new SoundFile();
        return soundFile.decode(path, listener) ? soundFile : null;
    }

    public int numFrames() {
        return numFrames;
    }

    public int[] frameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    private boolean decode(String path, ProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                return false;
            }
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = Math.max(1, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            int[] gains = new int[64];
            int frames = 0;
            long frameSquares = 0;
            int frameSamples = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        int size = input == null ? -1 : extractor.readSampleData(input, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long timeUs = extractor.getSampleTime();
                            codec.queueInputBuffer(inIndex, 0, size, timeUs, 0);
                            extractor.advance();
                            if (listener != null && durationUs > 0
                                    && !listener.reportProgress(Math.min(1.0, timeUs / (double) durationUs))) {
                                return false;
                            }
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(outIndex);
                    if (output != null && info.size > 0) {
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        ShortBuffer samples = output.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        while (samples.remaining() >= channels) {
                            int mixed = 0;
                            for (int c = 0; c < channels; c++) {
                                mixed += samples.get();
                            }
                            mixed /= channels;
                            frameSquares += (long) mixed * mixed;
                            if (++frameSamples == SAMPLES_PER_FRAME) {
                                if (frames == gains.length) {
                                    gains = Arrays.copyOf(gains, frames * 2);
                                }
                                gains[frames++] = (int) Math.sqrt(frameSquares / (double) frameSamples);
                                frameSquares = 0;
                                frameSamples = 0;
                            }
                        }
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    channels = Math.max(1, outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
            if (frameSamples > 0) {
                if (frames == gains.length) {
                    gains = Arrays.copyOf(gains, frames + 1);
                }
                gains[frames++] = (int) Math.sqrt(frameSquares / (double) frameSamples);
            }
            frameGains = Arrays.copyOf(gains, frames);
            numFrames = frames;
            return true;
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException e) {
                    // Never started.
                }
                codec.release();
            }
            extractor.release();
        }
    }
}
