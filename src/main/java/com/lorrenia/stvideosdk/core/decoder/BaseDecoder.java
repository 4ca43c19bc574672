package com.lorrenia.stvideosdk.core.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.lorrenia.stvideosdk.core.exception.STVideoException;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the samples of the first track that isVideoMime accepts from a media file, on its own
 * thread, and hands each one to dispatchBuffer with its presentation time. Progress goes to the
 * event listener in percent of the track's duration; at the end of the track it reports
 * onFinished(false), so the consumer still drains what it has queued.
 */
public abstract class BaseDecoder {
    private final MediaExtractor extractor = new MediaExtractor();
    private MediaFormat format;
    private DecoderEventListener eventListener;
    private volatile boolean running = false;

    public void setDataSource(String path) throws IOException {
        extractor.setDataSource(path);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            if (isVideoMime(trackFormat.getString(MediaFormat.KEY_MIME))) {
                extractor.selectTrack(i);
                format = trackFormat;
                return;
            }
        }
        throw new IOException("No matching track in " + path);
    }

    public MediaFormat getFormat() {
        return format;
    }

    public void setEventListener(DecoderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void startDecoding() {
        if (running) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                readSamples();
            }
        }, getClass().getSimpleName()).start();
    }

    private void readSamples() {
        long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        int maxSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20;
        ByteBuffer buffer = ByteBuffer.allocate(maxSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int lastPercent = -1;
        try {
            while (true) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                buffer.position(0);
                buffer.limit(size);
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                dispatchBuffer(buffer, info);
                if (duration > 0 && eventListener != null) {
                    int percent = (int) Math.min(100, info.presentationTimeUs * 100 / duration);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        eventListener.onStatus(percent);
                    }
                }
                extractor.advance();
            }
        } catch (RuntimeException e) {
            running = false;
            extractor.release();
            if (eventListener != null) {
                eventListener.onError(new STVideoException("Read video sample error!", e));
            }
            return;
        }
        running = false;
        extractor.release();
        if (eventListener != null) {
            eventListener.onFinished(false);
        }
    }

    protected abstract boolean isVideoMime(String mime);

    protected abstract void dispatchBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
}
