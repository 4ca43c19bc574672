/*
 * Runnable that reads the samples of one MediaExtractor track into pooled buffers, sets their size
 * and time, queues each in the pool and notifies a FrameListener, until the track ends or stop is
 * called. It then releases the extractor and the pool and calls onFinished.
 */
package com.lorrenia.quasato.media;

import android.media.MediaExtractor;
import android.util.Log;

public abstract class MediaExtractionThread implements Runnable {
    private static final String TAG = MediaExtractionThread.class.getSimpleName();

    protected String path;
    protected MediaExtractor extractor;
    private BufferPool pool;
    private long lastSampleTime;
    private int trackIndex;

    private FrameListener listener;
    private volatile boolean running = true;
    private Thread thread;

    public void stop() {
        Log.d(TAG, "manual stop");
        running = false;
        // The loop rechecks running before each sample; the interrupt wakes a waiting thread.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        extractor.selectTrack(trackIndex);

        Log.e(TAG, path + "-->start to run--->>>");

        while (running) {
            EncodedBuffer packet = pool.obtain();

            int readCount = 0;
            try {
                readCount = extractor.readSampleData(packet.getBuffer(), 0);
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, path + "--->>readedCount = 0");
                iae.printStackTrace();
            }
            if (readCount < 0) {
                break;
            }

            packet.getInfo().size = readCount;

            lastSampleTime = extractor.getSampleTime();
            // A time of -1, which MediaExtractor reports when no sample is available, is stored as
            // 0.
            packet.getInfo().presentationTimeUs = lastSampleTime < 0 ? lastSampleTime + 1 : lastSampleTime;


            if (this.running && listener != null) {
                pool.recycle(packet);
                listener.onFrame(pool);
            }
            extractor.advance();
        }
        release();

        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Both fields are set to null, so run cannot be executed a second time on this object.
     */
    private void release(){
        if(extractor != null){
            extractor.release();
            extractor = null;
        }
        if(pool != null){
            pool.clear2();
            pool =null;
        }
    }

}
