/*
 * Writes queued PacketHeaders to the socket sink from one thread. enqueue puts headers on a
 * blocking queue, and run takes them in order and writes magic, code, size and payload, flushing
 * after each frame. A write failure ends the loop and reports onError. shutdown stops accepting
 * packets, empties the queue and closes the sink.
 */
package com.lorrenia.framework.smgateway.socket;

import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.smgateway.protocol.PacketHeader;
import com.lorrenia.framework.smgateway.exception.GatewayCommonException;
import com.lorrenia.framework.smgateway.socket.SocketThread.SocketListener;

import okio.BufferedSink;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 写入 线程
 */
class SocketWriteThread extends Thread {
    private SocketListener listener;
    private BufferedSink output;
    /**
     * Set by start and cleared by shutdown; enqueue drops packets while it is false, including any
     * sent before start.
     */
    private boolean running = false;
    private LinkedBlockingQueue<PacketHeader> queue;

    SocketWriteThread(BufferedSink output, SocketListener listener) {
        super("SMGatewaySocketWriteThread");
        this.output = output;
        this.listener = listener;
    }

    /**
     * The queue is created on first use, so enqueue and run both go through this accessor; it is
     * synchronized, so the sender and the write thread always get the same queue.
     */
    private synchronized LinkedBlockingQueue<PacketHeader> queue() {
        if (queue == null) {
            queue = new LinkedBlockingQueue<>();
        }
        return queue;
    }

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    public void enqueue(PacketHeader header) {
        if (!running) {
            return;
        }
        synchronized (queue()) {
            try {
                queue().put(header);
            } catch (InterruptedException e) {
                CrashReport.postCatchedException(new GatewayCommonException("socket_write_packet", e));
            }
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            while (running && !Thread.interrupted()) {
                PacketHeader header = queue().take();
                // take blocks until an element is available rather than returning null.
                if (header == null) {
                    return;
                }
                output.writeInt(header.magic);
                // The code int is written whole, so with code 1 from the encoder the upper bits
                // that the reader treats as the gzip flag are zero.
                output.writeInt(header.code);
                output.writeInt(header.size);
                output.write(header.payload);
                output.flush();
            }
        } catch (Exception e) {
            // An interrupt from shutdown is not reported to Bugly, but the listener still receives
            // onError, because this thread's listener is never cleared.
            if (!(e instanceof InterruptedException)) {
                CrashReport.postCatchedException(new GatewayCommonException("socket_write_run", e));
            }
            if (null != listener) {
                listener.onError(-1, e);
            }
        }
    }

    public void shutdown() throws Exception {
        running = false;
        // Anything queued but not yet written at shutdown is discarded.
        queue().clear();
        output.close();
        interrupt();
    }
}
