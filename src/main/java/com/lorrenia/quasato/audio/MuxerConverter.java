/*
 * Writes the AAC frames produced by AudioConverter into an MPEG-4 file at outputPath through a
 * MediaMuxer. The muxer is created in prepare once the input and encoder are ready. It gains its
 * single audio track and starts when the encoder reports its format, then receives each encoded
 * frame until it is released.
 */
package com.lorrenia.quasato.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MuxerConverter extends AudioConverter {

    private MediaMuxer muxer;
    private int trackIndex = 0;

    private static final String logTag = MuxerConverter.class.getSimpleName();

    public MuxerConverter(String inputPath, String outputPath) {
        super(inputPath, outputPath);
    }

    @Override
    protected int prepare() {
        int result = super.prepare();
        if (result != 0) {
            return result;
        }
        try {
            // Created only after super.prepare succeeds; if creation fails, run() still releases
            // the already started encoder.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    @Override
    protected void onEncodedData(ByteBuffer encodedData, MediaCodec.BufferInfo bi) throws IllegalArgumentException, IllegalStateException {
        muxer.writeSampleData(trackIndex, encodedData, bi);
    }

    @Override
    protected void onOutputFormatChanged(MediaFormat newFormat) throws IllegalArgumentException, IllegalStateException {
        // addTrack must come before start, and writeSampleData in onEncodedData needs the muxer
        // already started.
        trackIndex = muxer.addTrack(newFormat);
        muxer.start();
    }

    @Override
    protected void releaseResources() throws Exception {
        muxer.release();
    }

}
