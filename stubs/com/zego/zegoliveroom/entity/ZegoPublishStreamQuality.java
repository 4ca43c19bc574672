// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.entity.ZegoPublishStreamQuality): the quality of
// the published stream (packet loss out of 255, video and audio kbps, video frame rate).
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public int pktLostRate;
    public double vkbps;
    public double vnetFps;
    public double akbps;
}
