// Stand-in for Zego AVKit (com.zego.zegoavkit2.ZegoVideoCaptureDevice): an external video source the
// engine drives, handing its frames to the engine's Client.
package com.zego.zegoavkit2;

import android.view.View;

public abstract class ZegoVideoCaptureDevice {
    public interface Client {
        void setFlipMode(int mode);

        void destroy();

        void onTextureCaptured(int textureId, int width, int height, double referenceTimeMillis);
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int supportBufferType();

    protected abstract int setFrameRate(int framerate);

    protected abstract int setResolution(int width, int height);

    protected abstract int setFrontCam(int isFront);

    protected abstract int setView(View view);

    protected abstract int setViewMode(int mode);

    protected abstract int setViewRotation(int rotation);

    protected abstract int setCaptureRotation(int rotation);

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int enableTorch(boolean enable);

    protected abstract int takeSnapshot();

    protected abstract int setPowerlineFreq(int freq);
}
