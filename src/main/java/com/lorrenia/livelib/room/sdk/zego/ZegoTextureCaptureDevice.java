/*
 * Serves as an external video capture device for the Zego SDK, fed with texture ids from the app
 * instead of a camera. The SDK hands in a Client through allocateAndStart and toggles capturing
 * with startCapture and stopCapture. deliverTexture forwards a texture with an elapsed-realtime
 * timestamp only while capturing is set. Most of the remaining callbacks only return 0.
 */
package com.lorrenia.livelib.room.sdk.zego;

import android.os.SystemClock;
import android.view.View;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

public class ZegoTextureCaptureDevice extends ZegoVideoCaptureDevice {
    private ZegoVideoCaptureDevice.Client client = null;
    private boolean capturing = false;
    private int width = 0;
    private int height = 0;

    ZegoTextureCaptureDevice() {

    }

    @Override
    protected int supportBufferType() {
        return 8;
    }

    @Override
    protected void allocateAndStart(ZegoVideoCaptureDevice.Client client) {
        this.client = client;
        this.client.setFlipMode(0);
    }

    @Override
    protected void stopAndDeAllocate() {
        // Must follow allocateAndStart, since client is null before it.
        client.destroy();
        client = null;
    }

    @Override
    protected int startCapture() {
        capturing = true;
        return 0;
    }

    @Override
    protected int stopCapture() {
        capturing = false;
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int freq) {
        return 0;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    @Override
    protected int startPreview() {
        return 0;
    }

    @Override
    protected int stopPreview() {
        return 0;
    }

    @Override
    protected int setCaptureRotation(int rotation) {
        return 0;
    }

    @Override
    protected int setViewMode(int mode) {
        return 0;
    }

    @Override
    protected int setViewRotation(int rotation) {
        return 0;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int enableTorch(boolean enable) {
        return 0;
    }

    @Override
    protected int setFrontCam(int isFront) {
        return 0;
    }

    @Override
    protected int setResolution(int width, int height) {
        this.width = width;
        this.height = height;
        return 0;
    }

    @Override
    protected int setFrameRate(int framerate) {
        return 15;
    }

    public void deliverTexture(int textureId, int width, int height) {
        // Frames delivered before startCapture or after stopCapture are dropped.
        if (capturing) {
            // Milliseconds since boot, including deep sleep, so the value keeps rising across
            // wall-clock changes.
            long referenceTimeMillis = SystemClock.elapsedRealtime();
            client.onTextureCaptured(textureId, width, height, referenceTimeMillis);
        }
    }
}
