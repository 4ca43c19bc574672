/*
 * Converts a 16-bit PCM WAV file, or a time window of it, into AAC using a MediaCodec encoder on a
 * worker thread, and leaves what happens to the encoded frames to subclasses. start() spawns a
 * thread whose run() calls prepare(): this opens the input, skips the header and any leading
 * audio, and starts the encoder. The thread then alternates feedInputBuffers and
 * drainOutputBuffers until the encoder signals end of stream or stop() is called. Subclasses get
 * the output format through onOutputFormatChanged and each encoded frame through onEncodedData,
 * and free their sink in releaseResources. Progress, completion and errors go to the
 * ConverterCallback; the callback and the time window are read when prepare runs, so set them
 * before start().
 */
package com.lorrenia.quasato.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.controller.VersionAwareAudioController;
import com.lorrenia.quasato.utils.AudioConfig;
import com.lorrenia.quasato.utils.WavUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class AudioConverter implements VersionAwareAudioController.AudioBackend, Runnable {

    /**
     * Start offset in milliseconds of the segment to convert; 0 means from the beginning of the
     * data.
     */
    private long startTime = 0;
    /**
     * Absolute end point in milliseconds; a value not above 0 or not after startTime keeps the
     * whole rest of the data chunk.
     */
    private long endTime = -1;

    private ConverterCallback listener;
    private String inputPath;
    private volatile boolean running = true;
    private Thread thread;
    private FileInputStream inputStream = null;
    private MediaCodec codec = null;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    /**
     * Staging array that holds PCM read from the file before it is copied into an encoder input
     * buffer.
     */
    private byte[] pcmBuffer = new byte[48000];
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Timestamp given to the next queued input buffer, recomputed from bytesWritten after each
     * queue.
     */
    private double presentationTimeUs = 0;
    // 1 init, 2 running, 3 stopped by error, 4 finished
    private int status = 1;

    /**
     * Number of PCM bytes to encode: the WAV data size, cut down to the requested window in
     * openAndSeek; it is positive whenever prepare has succeeded.
     */
    private long totalSize = 0;
    /**
     * PCM bytes handed to the encoder so far; it drives the timestamps, the point where input
     * stops and the progress percentage.
     */
    private long bytesWritten = 0;

    protected WavUtils.WavHeaderInfo wavHeader;
    protected String outputPath;

    private static final String logTag = AudioConverter.class.getSimpleName();

    public AudioConverter(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void setCallback(ConverterCallback listener) {
        this.listener = listener;
    }


    @Override
    public void setProgress(long startTime, long totalTime) {
        this.startTime = startTime;
        this.endTime = totalTime;
    }

    @Override
    public void start() {
        synchronized (this) {
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            running = false;
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
        }
    }

    @Override
    public int getState() {
        if (thread != null) {
            return 3;
        } else {
            run();
            return status;
        }
    }

    /**
     * Returns 0 on success and 1 at the first failing step; MuxerConverter overrides it to add its
     * muxer only after this succeeds.
     */
    protected int prepare() {
        int prepareStatus;
        prepareStatus = openAndSeek(inputPath, outputPath, startTime, endTime);
        if (prepareStatus != 0) {
            return prepareStatus;
        }

        prepareStatus = configureEncoder();
        if (prepareStatus != 0) {
            return prepareStatus;
        }

        return 0;
    }

    /**
     * Leaves inputStream at the first sample to encode and totalSize at the byte count to encode,
     * and deletes any existing output file first. Returns 1 when the file cannot be opened or
     * skipped, the header cannot be parsed, or the data chunk is empty.
     */
    private int openAndSeek(String input, String output, long startTime, long endTime) {
        try {
            File file = new File(input);
            wavHeader = WavUtils.readHeader(file);
            inputStream = new FileInputStream(file);
            // skip the 44-byte WAV header
            inputStream.skip(44);
            File file2 = new File(output);
            if (file2.exists()) {
                file2.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 1;
        } catch (IOException e2) {
            e2.printStackTrace();
            return 1;
        }

        if (wavHeader == null) {
            LogUtils.verbose(logTag, "mWavHeaderInfo is null!");
            return 1;
        }
        LogUtils.warn(logTag, "WavHeaderInfo = " + wavHeader);

        totalSize = wavHeader.getDataSize();
        if (totalSize <= 0) {
            LogUtils.debug(logTag, input + " size is " + totalSize);
            return 1;
        }

        // Example: at 44100 Hz stereo, a startTime of 1000 skips a further 176400 bytes past the
        // header.
        if (startTime > 0) {
            long bytes = bytesForDuration(wavHeader.getSampleRate(), wavHeader.getChannelCount(), startTime);
            try {
                inputStream.skip(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                return 1;
            }
        }

        // The window only ever shrinks totalSize, never grows it past the header's data size.
        // Example: 44100 Hz mono from 2000 to 3000 ms gives 88200 bytes.
        if (endTime > 0 && endTime > startTime) {
            long bytes = bytesForDuration(wavHeader.getSampleRate(), wavHeader.getChannelCount(), endTime - startTime);
            if (bytes < totalSize) {
                totalSize = bytes;
            }
        }

        return 0;
    }

    /**
     * Builds an AAC-LC encoder that matches the WAV's sample rate and channel count at the
     * configured bitrate, then starts it; any exception from create, configure or start yields 1.
     */
    private int configureEncoder() {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, wavHeader.getSampleRate(), wavHeader.getChannelCount());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AudioConfig.getBitrate());
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    /**
     * Bytes of 16-bit PCM that cover duration milliseconds: frames = sampleRate * duration / 1000,
     * times the channel count, times 2 bytes. Example: 48000 Hz, 2 channels, 500 ms gives 24000 *
     * 2 * 2 = 96000.
     */
    private long bytesForDuration(int sampleRate, int channelCount, long duration) {
        return (int) (sampleRate * duration / 1000) * channelCount * (Short.SIZE / 8);
    }

    /**
     * stop() throws IllegalStateException when the codec is not executing, for example after a
     * failed configure; catching it lets release() still run. Nulling the field makes a later call
     * do nothing.
     */
    private void releaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                LogUtils.verbose(logTag, e.toString());
            }
            codec.release();
            codec = null;
        }
    }

    @Override
    public void run() {
        // On failure, whatever was opened is closed, the listener gets onError, and status keeps
        // the failing code from prepare.
        int prepareStatus = prepare();

        if (prepareStatus != 0) {
            status = prepareStatus;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            releaseCodec();
            if (listener != null) {
                listener.onError("Converter init error!!!");
            }
            return;
        }

        status = 2;
        // These arrays give index-based buffer access; on API 21 and up, drainOutputBuffers
        // fetches each output buffer by index instead, and outputBuffers is refreshed on
        // INFO_OUTPUT_BUFFERS_CHANGED.
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();

        bufferInfo = new MediaCodec.BufferInfo();

        // Percentage of totalSize queued to the encoder, reported only when it rises. Example:
        // 50000 of 200000 bytes gives 25; totalSize is positive here, so the division is defined.
        int progress = 0;
        try {
            // The loop ends when stop() clears running or when the latest dequeued output buffer's
            // flags equal exactly END_OF_STREAM, which the encoder emits after the end-of-stream
            // input.
            do {
                feedInputBuffers();
                drainOutputBuffers();
                if (listener != null) {
                    int p = (int) (bytesWritten * 100 / totalSize);
                    if (progress < p) {
                        progress = p;
                        listener.onProgress(p);
                    }
                }
            } while (running && bufferInfo.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } catch (IllegalArgumentException | IllegalStateException e) {
            // Read failures rethrown by feedInputBuffers, and codec or subclass errors from either
            // loop, land here and mark the run as failed.
            status = 3;
        }

        // The codec is released before the input stream and the subclass resources; an exception
        // while closing those also marks the run as failed.
        releaseCodec();

        try {
            inputStream.close();
            releaseResources();
        } catch (IOException e) {
            e.printStackTrace();
            status = 3;
        } catch (IllegalStateException e) {
            LogUtils.verbose(logTag, e.toString());
            status = 3;
        } catch (Exception e) {
            e.printStackTrace();
            status = 3;
        }


        // An error status ends the run here and is never overwritten with 4.
        if (status == 3) {
            if (listener != null) {
                listener.onError("media muxer stop failed!!!");
            }
            return;
        }

        // Reached only when no earlier step set an error status.
        status = 4;
        if (listener != null) {
            listener.onFinish();
        }

        LogUtils.verbose(logTag, "convert finish!!!!!!!!!!!!!!!!!!!!!!");
    }

    /**
     * Fills every input buffer the codec has free without waiting. Each read is capped by the
     * buffer's limit, and the final chunk is trimmed so that exactly totalSize bytes are queued,
     * with END_OF_STREAM on that buffer. If end of file comes first, an empty END_OF_STREAM buffer
     * is queued instead.
     */
    private void feedInputBuffers() throws IllegalStateException {
        int inputBufferIndex = 0;
        while (running && inputBufferIndex != -1) {
            // non-blocking; -1 (MediaCodec.INFO_TRY_AGAIN_LATER) ends the loop
            inputBufferIndex = codec.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inputBufferIndex];
                buffer.clear();
                int bytesRead = 0;
                try {
                    bytesRead = inputStream.read(pcmBuffer, 0, buffer.limit());
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException(" the fileInputStream read exception.");
                }
                int sentFlag = 0;
                if (bytesRead == -1) {
                    codec.queueInputBuffer(inputBufferIndex, 0, 0, (long) presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    break;
                } else if (totalSize - bytesWritten < bytesRead) {
                    bytesRead = (int) (totalSize - bytesWritten);
                    sentFlag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                }
                bytesWritten += bytesRead;
                buffer.put(pcmBuffer, 0, bytesRead);
                codec.queueInputBuffer(inputBufferIndex, 0, bytesRead, (long) presentationTimeUs, sentFlag);
                // 16-bit samples: whole frames written so far converted to microseconds
                presentationTimeUs = (bytesWritten / 2 / wavHeader.getChannelCount()) * 1.0 / wavHeader.getSampleRate() * 1000 * 1000;
                if (MediaCodec.BUFFER_FLAG_END_OF_STREAM == sentFlag) {
                    break;
                }
            }
        }
    }

    /**
     * Pulls every ready output buffer without waiting, until the codec answers
     * INFO_TRY_AGAIN_LATER. Position and limit come from bufferInfo, so subclasses see only the
     * valid bytes, and every dequeued buffer is released back to the codec. bufferInfo is shared
     * with run(), whose loop tests its flags.
     */
    private void drainOutputBuffers() throws IllegalArgumentException, IllegalStateException {
        int outputBufferIndex = 0;
        while (running && outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);

            if (outputBufferIndex >= 0) {
                ByteBuffer buffer;
                if (Build.VERSION.SDK_INT >= 21) {
                    buffer = codec.getOutputBuffer(outputBufferIndex);
                } else {
                    buffer = outputBuffers[outputBufferIndex];
                }

                buffer.position(bufferInfo.offset);
                buffer.limit(bufferInfo.offset + bufferInfo.size);

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && bufferInfo.size != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                    continue;
                }
                onEncodedData(buffer, bufferInfo);
                codec.releaseOutputBuffer(outputBufferIndex, false);

            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // This is where subclasses learn the encoder's actual output format.
                onOutputFormatChanged(codec.getOutputFormat());
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                //输出buffer改变，需要更新
                outputBuffers = codec.getOutputBuffers();
            }
        }
    }

    /**
     * Called on the worker after the codec is released and the input stream closed; any exception
     * it throws marks the run as failed.
     */
    protected abstract void releaseResources() throws Exception;

    /**
     * Called on the worker when the encoder reports its output format; exceptions of these types
     * fail the run.
     */
    protected abstract void onOutputFormatChanged(MediaFormat format) throws IllegalArgumentException, IllegalStateException;

    /**
     * Receives one encoded AAC frame bounded by its position and limit; the buffer goes back to
     * the codec as soon as this returns, so its contents must not be kept.
     */
    protected abstract void onEncodedData(ByteBuffer outputStreamBuffer, MediaCodec.BufferInfo bufferInfo) throws IllegalArgumentException, IllegalStateException;

    /**
     * Methods are invoked on the worker thread, or on the caller's thread when getState runs the
     * conversion itself.
     */
    public interface ConverterCallback {
        void onProgress(int progress);

        void onFinish();

        void onError(String msg);
    }

}
