// Stand-in for Zego AVKit (com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo): side information sent
// with streams. No stream carries any here, so the callback is kept and never told.
package com.zego.zegoavkit2.mediaside;

public class ZegoMediaSideInfo {
    private IZegoMediaSideCallback callback;

    public void setMediaSideFlags(boolean start, boolean onlyAudioPublish, int channel) {
    }

    public void setZegoMediaSideCallback(IZegoMediaSideCallback callback) {
        this.callback = callback;
    }
}
