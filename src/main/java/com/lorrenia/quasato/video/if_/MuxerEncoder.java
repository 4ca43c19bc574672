/*
 * Takes encoded output from the encoder built by the superclass and writes it into an MPEG-4 file
 * through MediaMuxer. The constructor creates the muxer at videoPath, but the muxer track is added
 * and started only when the encoder reports its output format. Each pull polls once without
 * blocking, writes a sample unless its timestamp is behind the last one written, and releases the
 * buffer; the drain loop repeats while pulls return true. When endOfStream is set, every pull
 * signals end of input, and the muxer is stopped after more than ten empty polls. shutdown
 * releases the muxer before the encoder.
 */
package com.lorrenia.quasato.video.if_;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import com.lorrenia.quasato.live.video.encoder.MediaCodecSurfaceEncoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MuxerEncoder extends MediaCodecSurfaceEncoder {
    private static final String TAG = MuxerEncoder.class.getSimpleName();
    private ByteBuffer[] outputBuffers;
    /**
     * Counts empty polls seen while endOfStream is set.
     */
    int stalledFrames = 0;
    private MediaMuxer muxer;
    private int trackIndex;
    /**
     * Volatile so a write from another thread is seen by the thread draining the encoder.
     */
    private volatile boolean endOfStream = false;

    public MuxerEncoder(String videoPath, int width, int height, int videoBitRate, int videoFrameRate, long timestampShiftMs) throws Exception {
        super(width, height, videoBitRate, videoFrameRate, -1, timestampShiftMs);

        // If the muxer cannot be created, the encoder already built by the superclass is shut down
        // before rethrowing.
        try {
            this.muxer = new MediaMuxer(videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            super.shutdown();
            throw e;
        }
        this.bufferInfo = new MediaCodec.BufferInfo();

        try {
            // Kept for devices below API 21, which index output buffers from this array.
            this.outputBuffers = this.encoder.getOutputBuffers();
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }

        this.bufferInfo = new MediaCodec.BufferInfo();
    }

    @Override
    public void pullH264StreamFromDrainEncoderFromNative() {
        while(this.pullH264PacketFromDrainEncoder());
    }

    @Override
    public boolean pullH264PacketFromDrainEncoder() {
        this.signalEndOfStream(endOfStream);

        try {
            // A timeout of 0 makes this non-blocking. The negative results are MediaCodec's
            // try-again-later (-1), output-format-changed (-2) and output-buffers-changed (-3).
            final int encoderStatus = this.encoder.dequeueOutputBuffer(this.bufferInfo, 0L);
            if (encoderStatus != -1) {
                if (encoderStatus == -3) {
                    Log.i(MuxerEncoder.TAG, " not expected for an encoder");
                    this.outputBuffers = this.encoder.getOutputBuffers();
                    return false;
                } else if (encoderStatus == -2) {
                    MediaFormat outputFormat = this.encoder.getOutputFormat();
                    Log.d(MuxerEncoder.TAG, "encoder output format changed: " + outputFormat);
                    // The track must be added and the muxer started before any writeSampleData
                    // call, which is why this waits for the format event.
                    this.trackIndex = this.muxer.addTrack(outputFormat);
                    this.muxer.start();
                    return false;
                } else {
                    if (encoderStatus < 0) {
                        Log.w(MuxerEncoder.TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                        return false;
                    }

                    ByteBuffer encodedData = null;
                    if (Build.VERSION.SDK_INT >= 21) {
                        encodedData = this.encoder.getOutputBuffer(encoderStatus);
                    } else {
                        encodedData = this.outputBuffers[encoderStatus];
                    }

                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                    }

                    // -1 marks that no output has arrived yet, so the time of the first output is
                    // recorded once.
                    if (-1L == this.firstOutputTimeMs) {
                        this.firstOutputTimeMs = System.currentTimeMillis();
                    }

                    // The codec-config buffer contributes no bytes; its data reaches the muxer
                    // through the format added as the track.
                    if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        this.bufferInfo.size = 0;
                    }
                            // Equal timestamps are written and earlier ones dropped, e.g. after
                            // 33000 µs a sample at 32000 µs is only logged, though its buffer is
                            // still released.
                            if (this.bufferInfo.presentationTimeUs >= this.lastPresentationTimeUs) {
                        ((Buffer) encodedData).position(this.bufferInfo.offset);
                        ((Buffer) encodedData).limit(this.bufferInfo.offset + this.bufferInfo.size);
                        this.lastPresentationTimeUs = this.bufferInfo.presentationTimeUs;

                        try {
                            muxer.writeSampleData(this.trackIndex, encodedData, this.bufferInfo);
                        } catch (Exception e) {
                            // Returns the buffer to the codec before rethrowing; the outer catch
                            // then turns the failure into false.
                            this.encoder.releaseOutputBuffer(encoderStatus, false);
                            throw e;
                        }
                    } else {
                        Log.d(MuxerEncoder.TAG, "mBufferInfo.presentationTimeUs < lastPresentationTimeUs");
                    }

                    this.encoder.releaseOutputBuffer(encoderStatus, false);
                    if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.w(MuxerEncoder.TAG, "reached end of stream unexpectedly");
                    }
                }

                // True after handling one sample, so the drain loop polls again.
                return true;
            } else {
                Log.i(MuxerEncoder.TAG, "no output available yet");
                if (endOfStream) {
                    ++stalledFrames;
                    // E.g. the eleventh empty poll after end of stream stops the muxer.
                    if (stalledFrames > 10) {
                        this.muxer.stop();
                    }
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public void shutdown() {
        // The muxer is released before the superclass shuts down the encoder.
        this.releaseMuxer();
        super.shutdown();
    }

    private void signalEndOfStream(boolean endOfStream) {
        if (endOfStream) {
            try {
                this.encoder.signalEndOfInputStream();
            }
            catch(IllegalStateException e) {
                android.util.Log.e(TAG, "signalEndOfInputStream error", ((Throwable)e));
            }
        }
    }

    /**
     * Sets the field to null after releasing it, so repeated calls do nothing.
     */
    public void releaseMuxer() {
        if (muxer != null) {
            try {
                this.muxer.release();
            }catch (java.lang.IllegalStateException e) {
                e.printStackTrace();
            }
            this.muxer = null;
        }
    }

}
