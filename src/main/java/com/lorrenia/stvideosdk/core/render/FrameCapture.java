/*
 * Saves a GL texture to an image file on request. enqueue records a destination path and callback,
 * and each later capture call takes the oldest pending request. That request draws the texture
 * into an offscreen GlSurface, reads the pixels back and hands them to a background task that
 * builds, flips and saves a Bitmap. The queue is guarded by a lock on the FrameCapture class,
 * which all instances share. capture and release call into GL, so they need a current GL context
 * on the calling thread.
 */
package com.lorrenia.stvideosdk.core.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.AsyncTask;

import com.lorrenia.stvideosdk.core.byte_render.EglConstants;
import com.lorrenia.stvideosdk.core.byte_render.GlRenderer;
import com.lorrenia.stvideosdk.core.byte_render.GlSurface;
import com.lorrenia.stvideosdk.core.image.BitmapFile;
import com.lorrenia.stvideosdk.core.model.ResultCallback;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Deque;

public class FrameCapture {

    private static class CaptureRequest {

        /**
         * Held weakly so a queued request does not keep its FrameCapture alive; readPixels does
         * nothing once the owner has been collected.
         */
        private WeakReference<FrameCapture> owner;

        private String path;

        private ResultCallback callback;

        public CaptureRequest(FrameCapture owner, String path, ResultCallback callback) {
            this.owner = new WeakReference<>(owner);
            this.path = path;
            this.callback = callback;
        }

        public void readPixels(int textureId, int width, int height) {
            FrameCapture owner = this.owner.get();
            // An invalid size drops the request without calling its callback, because capture has
            // already removed it from the queue.
            if (owner == null || width <= 0 || height <= 0) {
                return;
            }
            owner.glSurface.ensureSize(width, height);
            // glReadPixels reads from the currently bound framebuffer, so the draw and the
            // readback must both happen before unbind.
            owner.glSurface.bind();
            owner.renderer.draw(textureId, width, height);
            // Four bytes per RGBA pixel: a 720x1280 frame needs 3,686,400 bytes.
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
            buffer.order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            owner.glSurface.unbind();
            // Building and writing the Bitmap run on the shared AsyncTask pool, which keeps that
            // work off the GL thread. As a result, the callback runs on a pool thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new BitmapSaveTask(path, buffer, width, height, callback));
        }

    }

    private static class BitmapSaveTask implements Runnable {

        private ByteBuffer pixels;

        private String path;

        private int width;

        private int height;

        private ResultCallback listener;

        public BitmapSaveTask(String path, ByteBuffer pixels, int width, int height, ResultCallback listener) {
            this.path = path;
            this.pixels = pixels;
            this.width = width;
            this.height = height;
            this.listener = listener;
        }

        @Override
        public void run() {
            boolean success = false;
            try {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The bytes are copied unchanged, and the ARGB_8888 in-memory layout is RGBA,
                // which matches the glReadPixels output.
                bitmap.copyPixelsFromBuffer(pixels);
                // GL rows start at the bottom of the image, so the buffer is upside down until it
                // is flipped.
                Bitmap flipped = BitmapFile.flipVertical(bitmap);
                success = BitmapFile.save(flipped, path);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is called on success and failure alike, always with the requested path.
            if (listener != null) {
                listener.onResult(success, path);
            }
        }

    }

    /**
     * Requests are kept in arrival order, and capture takes them from the head, first in, first
     * out.
     */
    private Deque<CaptureRequest> pending;

    private GlRenderer renderer;

    private GlSurface glSurface;

    public FrameCapture() {
        pending = new ArrayDeque<>();
        renderer = new GlRenderer();
        renderer.setTextureCoords(EglConstants.FULL_RECTANGLE_TEXCOORDS);
        glSurface = new GlSurface();
    }

    public void enqueue(String path, ResultCallback callback) {
        synchronized (FrameCapture.class) {
            pending.add(new CaptureRequest(this, path, callback));
        }
    }

    public void capture(int textureId, int width, int height) {
        synchronized (FrameCapture.class) {
            // An empty queue makes capture return at once, so calling it on every frame costs
            // little when nothing is pending.
            if (pending.size() > 0) {
                CaptureRequest request = pending.poll();
                if (request != null) {
                    // The GL work and readback run while the class-wide lock is held, so enqueue
                    // calls from other threads wait until they finish.
                    request.readPixels(textureId, width, height);
                }
            }
        }
    }

    /**
     * Drops pending requests without calling their callbacks, then frees the GL surface and
     * renderer outside the lock.
     */
    public void release() {
        synchronized (FrameCapture.class) {
            pending.clear();
        }
        glSurface.release(true);
        renderer.release();
    }

}
