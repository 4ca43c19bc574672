/*
 * Reads framed packets off the socket stream on a background thread. Each frame is a magic int, an
 * int packing a gzip flag and the protocol code, a size int, and that many payload bytes. A
 * flagged payload is gunzipped, stored in a PacketHeader and passed to the listener's onPacket.
 * Any read error ends the loop and is reported to Bugly and then to onError. shutdown drops the
 * listener before it closes the stream.
 */
package com.lorrenia.framework.smgateway.socket;

import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.smgateway.SMGateway;
import com.lorrenia.framework.smgateway.protocol.PacketHeader;
import com.lorrenia.framework.smgateway.exception.GatewayCommonException;
import com.lorrenia.framework.smgateway.socket.SocketThread.SocketListener;
import com.lorrenia.framework.utils.GzipUtils;

import okio.BufferedSource;

import java.io.ByteArrayOutputStream;

/**
 * 读取 线程
 */
public class SocketReadThread extends Thread {
    /**
     * Payloads are read in blocks of at most 8192 bytes, so a large declared size does not
     * allocate its whole buffer before any bytes arrive.
     */
    private static final int READ_CHUNK_SIZE = 8192;
    private SocketListener listener;
    private BufferedSource input;
    private boolean running = false;

    public SocketReadThread(BufferedSource s, SocketListener listener) {
        super("SMSocketReadThread");
        this.input = s;
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        // Set before the thread starts, so the loop in run sees it true on its first check.
        running = true;
        super.start();
    }

    public void shutdown() throws Exception {
        // The listener is cleared before the stream is closed, so the null check in run's catch
        // block skips onError for this stop.
        running = false;
        listener = null;
        input.close();
        interrupt();
    }

    @Override
    public void run() {
        super.run();
        try {
            while (running && !Thread.interrupted()) {
                int versionNumber = input.readInt();
                // A frame must begin with the fixed magic value. On a mismatch those four bytes
                // are dropped and the next int is tried, so the reader moves forward four bytes at
                // a time.
                if (1470577171 != versionNumber) {
                    SMGateway.log("receivePacket magicNumber is error: " + versionNumber);
                    CrashReport.postCatchedException(new GatewayCommonException("resp_header_error"));
                    continue;
                }
                SMGateway.log("--------- read packet start ---------");
                PacketHeader header = PacketHeader.createHeader();
                int versionAndCode = input.readInt();
                // The low 16 bits hold the protocol code and bits 16 to 23 hold the gzip flag; for
                // example, 0x00010002 gives code 2 with gzip on.
                header.code = versionAndCode & 0xFFFF;
                header.size = input.readInt();
                byte[] payload = readPayload(header.size);
                int isGzip = (versionAndCode >> 16) & 0xFF;
                if (isGzip == 1) {
                    payload = GzipUtils.decompress(payload);
                    if (payload == null || payload.length == 0) {
                        CrashReport.postCatchedException(new GatewayCommonException("socket_gzip_format_error_1"));
                    }
                }

                header.payload = payload;
                // Checked on every frame because shutdown can clear the listener while the loop
                // runs.
                if (listener != null) {
                    listener.onPacket(header);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(new GatewayCommonException("socket_read", e));
            if (null != listener) {
                listener.onError(-1, e);
            }
        }
    }

    /**
     * Returns exactly size bytes, and readFully blocks until each chunk is full. Negative sizes
     * throw and 0 returns an empty array. For size 20000 the reads are 8192, 8192 and then a new
     * 3616-byte array for the tail.
     */
    private byte[] readPayload(int size) throws Exception {
        if (size < 0) {
            throw new GatewayCommonException("resp_size_error");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, READ_CHUNK_SIZE));
        byte[] chunk = new byte[Math.min(size, READ_CHUNK_SIZE)];
        int remaining = size;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            // readFully fills the whole array, so the last short chunk needs an array of exactly n
            // bytes.
            if (n != chunk.length) {
                chunk = new byte[n];
            }
            input.readFully(chunk);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
