// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.constants.ZegoAvConfig): the video encoding
// settings, starting from a preset level.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private int videoBitrate;
    private int width;
    private int height;
    private int fps;

    public ZegoAvConfig(int level) {
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setVideoEncodeResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }
}
