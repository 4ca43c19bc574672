// Stand-in for Zego AVKit (com.zego.zegoavkit2.ZegoExternalVideoCapture): registers the factory of
// the external video source for a channel. The stand-in engine captures nothing, so it only keeps
// the factory.
package com.zego.zegoavkit2;

public class ZegoExternalVideoCapture {
    private static final ZegoVideoCaptureFactory[] FACTORIES = new ZegoVideoCaptureFactory[2];

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channel) {
        FACTORIES[channel] = factory;
    }
}
