/*
 * Packs recording commands and textured frames into Message objects and posts them on its handler,
 * so another thread can be driven across thread boundaries. Each public method only posts; nothing
 * in this class handles the messages, and frames carry a timestamp taken at send time from the
 * provider or the wall clock.
 */
package com.lorrenia.stvideosdk.core.render;

import android.os.Handler;

import com.lorrenia.stvideosdk.core.encoder.EncoderConfig;
import com.lorrenia.stvideosdk.core.encoder.TimestampProvider;
import com.lorrenia.stvideosdk.core.model.Tagged;

/**
 *
 * 录制消息发送者，用于跨线程发送命令
 *
 */

public class EncodeMessenger {
    private static final String TAG = EncodeMessenger.class.getSimpleName();
    /**
     * These codes differ from EncodeController's values for the same commands, so messages from
     * the two classes can't be mixed on one handler.
     */
    private static final int MSG_QUIT = 0;
    private static final int MSG_SEND_FRAME = 1;
    private static final int MSG_CONFIGURE_SURFACE = 2;
    private static final int MSG_START = 3;
    private static final int MSG_STOP = 4;
    private static final int MSG_SET_FRAME_RATE = 5;
    private Handler handler;
    private volatile boolean started;
    private TimestampProvider timestampSource;
    private Tagged frameSink;

    /**
     * 准备录制
     */
    public void sendSurfaceConfig(EncoderConfig spec) {
        handler.sendMessage(handler.obtainMessage(MSG_CONFIGURE_SURFACE, spec));
    }

    public void setTimestampSource(TimestampProvider timestampSource) {
        this.timestampSource = timestampSource;
    }

    /**
     * 修改编码帧率
     * @param frameRate 新的帧率
     */
    public void sendFrameRate(int frameRate) {
        // The frame rate is carried in arg1, and arg2 is -1.
        handler.sendMessage(handler.obtainMessage(MSG_SET_FRAME_RATE, frameRate, -1));
    }

    /**
     * 继续录制
     */
    public void sendStart() {
        handler.sendMessage(handler.obtainMessage(MSG_START));
    }

    /**
     * 暂停录制
     */
    public void sendStop() {
        handler.sendMessage(handler.obtainMessage(MSG_STOP));
    }

    /**
     * A frame is dropped unless started is true and frameSink is set. Earlier pending frames are
     * not removed, so each sent frame gets its own message.
     */
    public void sendFrame(int textureId, int width, int height) {
        if (started && frameSink != null) {
            long timestampMs = currentTimestampMillis();
            handler.sendMessage(handler.obtainMessage(MSG_SEND_FRAME, new FrameMessage(textureId, width, height, timestampMs)));
        }
    }

    /**
     * 释放录制资源时需要调用
     */
    public void sendQuit() {
        handler.sendMessage(handler.obtainMessage(MSG_QUIT));
    }

    /**
     * Uses the provider's milliseconds when one is set and the wall clock otherwise.
     */
    private long currentTimestampMillis() {
        long timestampMs;
        if (timestampSource != null) {
            timestampMs = timestampSource.getTimestampMillis();
        } else {
            timestampMs = System.currentTimeMillis();
        }
        return timestampMs;
    }

    /**
     * Carries one frame's texture, size and send-time timestamp.
     */
    private static class FrameMessage {
        public int texture;
        public int width;
        public int height;
        public long timestampMs;

        public FrameMessage(int textureId, int width, int height, long timestampMs) {
            this.texture = textureId;
            this.width = width;
            this.height = height;
            this.timestampMs = timestampMs;
        }
    }
}
