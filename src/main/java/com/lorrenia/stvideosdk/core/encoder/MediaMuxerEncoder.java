/*
 * Writes encoded video into an MP4 file through MediaMuxer. open creates the muxer for a path.
 * When the parent encoder reports its output format, onFormatChanged adds the single track and
 * starts the muxer, and each later encoded buffer is written to that track. stop drains the
 * encoder to end of stream, and release frees the parent before the muxer.
 */
package com.lorrenia.stvideosdk.core.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.lorrenia.stvideosdk.core.image.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 将视频合成为MP4
 */
public class MediaMuxerEncoder extends LocationPresenter {

    private MediaMuxer muxer;

    /**
     * A value of -1 means no track was added and the muxer was never started.
     */
    private int trackIndex = -1;

    public MediaMuxerEncoder(int width, int height, int bitRate) {
        super(width, height, bitRate, 30, 2);
    }

    public void open(String path) throws IOException {
        this.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void stop() {
        super.drain(true);
        // MediaMuxer.stop throws if the muxer was never started, so it is called only when a track
        // exists.
        if (trackIndex >= 0) {
            try {
                muxer.stop();
            } catch (Exception e) {
                Logger.error("stop MediaMuxer error", e);
            }
            trackIndex = -1;
        }
    }

    @Override
    public void release() {
        super.release();

        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer = null;
        }
    }


    @Override
    protected void onFormatChanged(MediaFormat mediaFormat) {
        // MediaMuxer requires every track to be added before start, hence this order.
        this.trackIndex = muxer.addTrack(mediaFormat);
        muxer.start();
    }

    @Override
    protected void onEncodedData(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        if (muxer != null) {
            muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
        }
    }
}
