/*
 * Renders a texture into a private offscreen GlSurface and copies the pixels into a reusable byte
 * buffer. It needs a thread with the GL context current.
 */
package com.lorrenia.stvideosdk.core.byte_render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FrameBufferReader {
    private GlSurface frameBuffer = new GlSurface();
    private ByteBuffer pixelBuffer;
    private ByteBuffer readBuffer;

    // Renders the texture into an offscreen framebuffer and reads it back as RGBA
    public ByteBuffer readPixels(GlRenderer glRenderer, int inputTextureId, int width, int height, int channelCount) {
        int size = width * height * 4;
        // The buffer is reused while its capacity equals width*height*4; for example, 1280x720
        // needs 3,686,400 bytes. The returned buffer is overwritten by the next call.
        if (this.readBuffer == null || this.readBuffer.capacity() != size) {
            this.readBuffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        }
        this.frameBuffer.ensureSize(width, height);
        // Binding before drawing sends both the draw and the following glReadPixels to the
        // offscreen target instead of the screen.
        this.frameBuffer.bind();
        glRenderer.draw(inputTextureId, width, height);
        GLES20.glReadPixels(0, 0, width, height, 6408, 5121, this.readBuffer);
        this.frameBuffer.unbind();
        return this.readBuffer;
    }

    public void release() {
        this.frameBuffer.release(true);
        this.readBuffer = null;
        this.pixelBuffer = null;
    }
}
