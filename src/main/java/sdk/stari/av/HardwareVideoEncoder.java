/*
 * Encodes media through an Android MediaCodec that lives on a dedicated loop thread. configure
 * builds and configures a new codec, plus an input surface when surface color format is chosen,
 * and parks both under the object lock. It then queues an end-of-stream marker; on that marker the
 * loop drains and retires the running codec and promotes and starts the parked one. Data chunks
 * are copied into codec input buffers, and every encoded buffer goes to the sink with flags taken
 * from the codec's buffer flags. stop clears the queue and interrupts the loop, which sends a
 * final END_OF_STREAM sample before releasing both codecs.
 */
package sdk.stari.av;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class HardwareVideoEncoder implements Encoder {
    /**
     * One queued unit of input; offset counts how many bytes of data have already been copied into
     * codec buffers, so a chunk larger than one input buffer is split across several
     * queueInputBuffer calls.
     */
    class InputChunk {
        long timestampUs;
        byte[] data;
        int offset = 0;
        boolean endOfStream;

        InputChunk(final long timestamp, final byte[] data, final boolean endOfStream) {
            this.timestampUs = timestamp;
            this.data = data;
            this.endOfStream = endOfStream;
        }
    }

    /**
     * Cleared by stop; every loop in the loop thread checks it so draining and feeding end
     * promptly on shutdown.
     */
    private boolean running = true;
    private Thread thread;
    private EnumSet<SampleFlag> flags;

    /**
     * Owned by the loop thread: the codec currently started and the input surface it was created
     * with, released when a replacement is promoted or the loop exits.
     */
    private MediaCodec activeCodec;
    private Surface pendingInputSurface;
    private MediaFormat format;
    private int frameCount = 0;
    private int colorFormat = 0;

    private BlockingQueue<InputChunk> inputQueue;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private MediaCodec.BufferInfo bufferInfo;
    private OutputSink sink;

    /**
     * Pending replacement created by configure and handed to the loop thread; both sides touch
     * these only while holding the object lock.
     */
    private MediaCodec codec;
    private Surface inputSurface;

    HardwareVideoEncoder(final OutputSink sink) {
        this.sink = sink;
        // Bounded to 100 chunks; put blocks the caller while the queue is full.
        inputQueue = new LinkedBlockingQueue<>(100);
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Scans every registered codec in list order and returns the first encoder that lists the mime
     * type, compared ignoring case, or null when none does.
     */
    private static MediaCodecInfo findEncoderForMime(final String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            final String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mime)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    @Override
    public Surface start(MediaFormat fmt) throws IOException {
        // The thread is started before configure, so the loop is already polling when configure
        // queues its switch marker.
        thread = new Thread(this::runEncodingLoop, "HardwareMediaEncoder");
        thread.start();
        return configure(fmt);
    }

    @Override
    public void drainFrame() {
    }

    @Override
    public void stop() {
        // Clearing the queue drops any pending switch markers, and the interrupt wakes a blocked
        // poll so the loop sees running is false.
        if (thread != null) {
            running = false;
            inputQueue.clear();
            thread.interrupt();
            try {
                thread.join();
            }
            catch (InterruptedException e) {
            }
        }
    }

    @Override
    public Surface configure(MediaFormat fmt) throws IOException {
        // Only the first format is kept as the base; later calls copy just these five integer keys
        // from fmt into it, so a new bit rate can be applied while the mime type stays fixed. A
        // key missing from fmt makes getInteger throw NullPointerException, and that key is
        // skipped.
        if (format == null) {
            format = fmt;
        }

        String[] numberKeys = new String[]{
                MediaFormat.KEY_WIDTH,
                MediaFormat.KEY_HEIGHT,
                MediaFormat.KEY_BIT_RATE,
                MediaFormat.KEY_FRAME_RATE,
                MediaFormat.KEY_I_FRAME_INTERVAL,
        };

        for (String key : numberKeys) {
            try {
                int tmp = fmt.getInteger(key);
                format.setInteger(key, tmp);
            } catch (ClassCastException | NullPointerException e) {
            }
        }

        String mime = format.getString(MediaFormat.KEY_MIME);

        if (mime.startsWith("audio")) {
            flags = EnumSet.of(SampleFlag.AUDIO);
        } else if (mime.startsWith("video")) {
            flags = EnumSet.of(SampleFlag.VIDEO);

            // selectColorFormat runs even when surface input will be used, so a mime type with no
            // encoder or no accepted YUV format still fails with IOException; on API 18 and later,
            // any color format key already present in the format switches input to a surface.
            colorFormat = selectColorFormat(mime);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                    format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
            }
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

            // AVC baseline profile at level 3.2 is set for every video mime type.
            format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel32);
        } else {
            throw new IOException("Invalid mime type.");
        }

        MediaCodec newCodec = MediaCodec.createEncoderByType(mime);
        Surface newInputSurface = null;

        try {
            // If configure throws, the new codec is released before the IOException so no codec
            // object is left holding hardware resources.
            newCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            newCodec.release();
            throw new IOException("Failed to configure media codec");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
            newInputSurface = newCodec.createInputSurface();
        }


        // A pending codec that the loop has not promoted yet is released and replaced, so only the
        // newest configuration is ever started.
        synchronized (HardwareVideoEncoder.this) {
            if (codec != null) {
                codec.release();
            }

            if (inputSurface != null) {
                inputSurface.release();
            }

            codec = newCodec;
            inputSurface = newInputSurface;
        }

        try {
            // This marker is what makes the loop retire the active codec and promote the new one;
            // without it the new codec would never be started.
            inputQueue.put(new InputChunk(0, null, true));
        } catch (InterruptedException e) {
            throw new IOException("send msg to queue failed");
        }

        // Null unless surface input was chosen, in which case callers render frames into this
        // surface.
        return newInputSurface;
    }

    public void runEncodingLoop() {
        while (running) {
            try {
                // Waits up to 10000 microseconds, that is 10 ms; on timeout it still drains output
                // so encoded frames keep reaching the sink when no input arrives.
                final InputChunk inputChunk = inputQueue.poll(10000, TimeUnit.MICROSECONDS);
                if (inputChunk == null) {
                    drainOutput();
                    continue;
                }

                // A marker, or any chunk arriving while no codec is started, triggers a switch; if
                // nothing is pending the chunk is dropped, and a data chunk that triggers
                // promotion is not fed either.
                if (inputChunk.endOfStream || activeCodec == null) {
                    synchronized (HardwareVideoEncoder.this) {
                        if (codec == null) {
                            continue;
                        }

                        if (activeCodec != null) {
                            // Surface-fed codecs end input through signalEndOfInputStream,
                            // buffer-fed ones through an empty buffer flagged end of stream.
                            if (pendingInputSurface != null) {
                                activeCodec.signalEndOfInputStream();
                                pendingInputSurface.release();
                                pendingInputSurface = null;
                            } else {
                                feedInput(null);
                            }

                            // Resetting flags keeps an old end-of-stream bit from ending the wait
                            // at once; the drain then repeats until the codec emits end of stream
                            // or 1000 ms pass.
                            bufferInfo.flags = 0;
                            final long drainEndMs = System.currentTimeMillis() + 1000;
                            do {
                                drainOutput();
                            } while (running && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0
                                    && System.currentTimeMillis() < drainEndMs);
                            activeCodec.stop();
                            activeCodec.release();
                        }

                        activeCodec = codec;
                        pendingInputSurface = inputSurface;
                        codec = null;
                        inputSurface = null;
                    }

                    // Started outside the lock; the buffer arrays fetched here are what feedInput
                    // and drainOutput index into.
                    activeCodec.start();
                    inputBuffers = activeCodec.getInputBuffers();
                    outputBuffers = activeCodec.getOutputBuffers();
                } else {
                    feedInput(inputChunk);
                    drainOutput();
                }
            } catch (InterruptedException e) {
            }
        }

        // Final sample carries zero timestamps and a null buffer; its flags are the media type
        // plus END_OF_STREAM, or only END_OF_STREAM if configure never set flags.
        if (sink != null) {
            EnumSet<SampleFlag> set = flags != null ? EnumSet.copyOf(flags) : EnumSet.noneOf(SampleFlag.class);
            set.add(SampleFlag.END_OF_STREAM);
            sink.sink(format, set, 0, 0, null);
        }

        if (activeCodec != null) {
            activeCodec.stop();
            if (pendingInputSurface != null) {
                pendingInputSurface.release();
                pendingInputSurface = null;
            }
            activeCodec.release();
            activeCodec = null;
        }

        synchronized (HardwareVideoEncoder.this) {
            if (codec != null) {
                if (inputSurface != null) {
                    inputSurface.release();
                    inputSurface = null;
                }
                codec.release();
                codec = null;
            }
        }
    }

    private void feedInput(final InputChunk chunk) {
        while (running) {
            // Waits up to 10 ms for a free input buffer; a negative index ends feeding and leaves
            // the rest of the chunk unsent.
            final int inputBufIndex = activeCodec.dequeueInputBuffer(10000);
            if (inputBufIndex < 0) {
                break;
            }

            ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
            ((Buffer) inputBuffer).clear();

            if (chunk == null) {
                activeCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                break;
            }

            // Copies as much as fits, e.g. 10000 bytes into 4096-byte buffers goes out as 4096,
            // 4096 and 1808 across three iterations.
            final int size = Math.min(chunk.data.length - chunk.offset, inputBuffer.limit());
            inputBuffer.put(chunk.data, chunk.offset, size);
            chunk.offset += size;
            // The counter is reduced modulo 1000 before adding, e.g. timestampUs 5 with frameCount
            // reaching 7 gives 5007; drainOutput divides by 1000 and gets 5 back.
            final long ts = (chunk.timestampUs * 1000 + ++frameCount % 1000);
            activeCodec.queueInputBuffer(inputBufIndex, 0, size, ts, 0);

            if (chunk.offset == chunk.data.length) {
                break;
            }
        }
    }

    private void drainOutput() {
        while (running) {
            if (activeCodec == null) break;
            // Zero timeout: the call never blocks, and any negative status ends this pass after
            // refreshing the output buffer array where needed.
            final int encoderStatus = activeCodec.dequeueOutputBuffer(bufferInfo, 0);
            if (encoderStatus < 0) {
                if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = activeCodec.getOutputBuffers();
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    outputBuffers = activeCodec.getOutputBuffers();
                }
                break;
            }

            ByteBuffer outputBuffer = outputBuffers[encoderStatus];
            ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size).position(bufferInfo.offset);

            if (sink != null) {
                EnumSet<SampleFlag> set = EnumSet.copyOf(flags);

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    set.add(SampleFlag.CODEC_CONFIG);
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    set.add(SampleFlag.KEY_FRAME);
                }

                // Divides back by 1000, dropping the counter added in feedInput, e.g. 5007 becomes
                // 5.
                final long ts = bufferInfo.presentationTimeUs / 1000;
                sink.sink(format, set, ts, ts, outputBuffer);
            }

            // The buffer returns to the codec as soon as sink returns, so the sink must be done
            // with its contents by then.
            activeCodec.releaseOutputBuffer(encoderStatus, false);

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
    }

    /**
     * Walks the encoder's color formats in the order it lists them and returns the first of five
     * YUV420 variants; both checks return immediately, so list order decides between them, and
     * IOException follows when none matches.
     */
    private int selectColorFormat(final String mime) throws IOException {
        MediaCodecInfo codecInfo = findEncoderForMime(mime);
        if (codecInfo == null) {
            throw new IOException("No available codec for mime type - " + mime);
        }

        int[] colorFormats = codecInfo.getCapabilitiesForType(mime).colorFormats;

        for (int colorFormat : colorFormats) {
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                return colorFormat;
            }

            switch (colorFormat) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                    return colorFormat;
                default:
            }
        }

        throw new IOException("No available color format for mime type - " + mime);

    }
}
