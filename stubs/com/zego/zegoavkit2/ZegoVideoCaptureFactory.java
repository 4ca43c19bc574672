// Stand-in for Zego AVKit (com.zego.zegoavkit2.ZegoVideoCaptureFactory): makes the external video
// capture devices the engine asks for.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureFactory {
    public abstract ZegoVideoCaptureDevice create(String deviceId);

    public abstract void destroy(ZegoVideoCaptureDevice device);
}
