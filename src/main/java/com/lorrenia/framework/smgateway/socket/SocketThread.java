/*
 * Owns one socket connection. connect starts a ConnectThread that opens the socket, wraps its
 * streams with Okio and starts a reader thread and a writer thread that are given the same
 * listener. A main-looper Handler schedules a 10-second timeout check that disconnects and reports
 * onError if no connection was made. send queues packets only once connected. disconnect clears
 * the listener and runs the shutdown of the reader, writer and connect thread on a new thread.
 */
package com.lorrenia.framework.smgateway.socket;

import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.smgateway.SMGateway;
import com.lorrenia.framework.smgateway.protocol.PacketHeader;
import com.lorrenia.framework.smgateway.exception.GatewayCommonException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.net.Socket;

/**
 * Socket 连接
 */
public class SocketThread {
    private final String host;
    private final int port;
    private Handler handler;
    private Runnable timeoutRunnable;
    /**
     * Set when a connect attempt begins; checkTimeout measures elapsed time from it, and 0 means
     * no attempt has started.
     */
    private long connectStartTime;
    /**
     * Set by the connect thread once the socket opens; send drops packets while it is false.
     */
    private boolean connected = false;

    /**
     * 写入线程
     */
    private SocketWriteThread writeThread;
    private SocketReadThread readThread;
    /**
     * 连接线程
     */
    private ConnectThread connectThread;
    private SocketListener listener;

    public SocketThread(String host, int port, SocketListener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
        // Timeout callbacks are posted to the main looper, so checkTimeout runs on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        // Kept as a single Runnable instance so removeCallbacks cancels exactly the posted
        // timeout.
        this.timeoutRunnable = this::checkTimeout;

    }

    public void connect() {
        // The previous connect thread is only interrupted, not joined, before a new one replaces
        // it.
        if (connectThread != null) {
            connectThread.interrupt();
        }
        try {
            connectThread = new ConnectThread();
            connectThread.start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            SMGateway.log("connect create thread:" + e.getMessage());
            if (null != listener) {
                listener.onError(-1, e);
            }
        }
    }

    /**
     * Only this object's listener field is cleared here. The reader and writer keep their own
     * references until their shutdown runs on the closing thread.
     */
    public void disconnect() {
        connected = false;
        if (null != handler) {
            handler.removeCallbacks(timeoutRunnable);
        }
        try {
            new Thread(this::closeQuietly).start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            SMGateway.log("disconnect create thread:" + e.getMessage());
        }
        listener = null;
    }

    private void closeQuietly() {
        try {
            if (null != readThread) {
                readThread.shutdown();
            }
            if (null != writeThread) {
                writeThread.shutdown();
            }
            if (null != connectThread) {
                connectThread.interrupt();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkTimeout() {
        // Times out only if still unconnected, an attempt has started and more than 10 000 ms have
        // passed; a start at 1 000 ms and a check at 11 500 ms gives 10 500, which times out.
        if (!connected && connectStartTime != 0 && System.currentTimeMillis() - connectStartTime > 10 * 1000) {
            SMGateway.log("connect time out");
            // disconnect() clears the listener, so keep it for the timeout notification
            SocketListener timeoutListener = listener;
            disconnect();
            if (null != timeoutListener) {
                timeoutListener.onError(-1, null);
            }
        }
    }


    /**
     * Packets sent before connected is true, or after disconnect, are dropped rather than
     * buffered.
     */
    public void send(PacketHeader header) {
        if (!connected) {
            return;
        }
        if (null != writeThread) {
            writeThread.enqueue(header);
        }
    }

    private class ConnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                connectStartTime = System.currentTimeMillis();
                // Earlier posted checks are removed before the new one is posted, so each attempt
                // has one pending timeout measured from its own start time.
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, 10 * 1000);
                Socket s = new Socket(host, port);

                BufferedSink o = Okio.buffer(Okio.sink(s));
                BufferedSource i = Okio.buffer(Okio.source(s));

                // connected and the writer's running flag are both set before onConnected, so
                // packets sent from that callback reach a started writer.
                connected = true;
                readThread = new SocketReadThread(i, listener);
                readThread.start();
                writeThread = new SocketWriteThread(o, listener);
                writeThread.start();

                if (null != listener) {
                    listener.onConnected();
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(new GatewayCommonException("socket_connect", e));
                SMGateway.log("connectService:" + e.getMessage());
                if (null != listener) {
                    listener.onError(-1, null);
                }
            } catch (OutOfMemoryError e) {
                CrashReport.postCatchedException(new GatewayCommonException("socket_connect", e));
                SMGateway.log("connectService:" + e.getMessage());
                if (null != listener) {
                    listener.onError(-1, null);
                }
            }
        }
    }

    /**
     * Callbacks can arrive on the connect, reader or writer thread, or on the main thread for
     * timeouts, so implementations must cope with calls from several threads.
     */
    public interface SocketListener {
        void onPacket(PacketHeader header);
        void onConnected();
        void onError(int code, Throwable e);
    }
}
