// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: the video module and its statistics, all zero since
// no video is captured or received.
package com.bribetix.api;

import java.util.ArrayList;

public class ExternalVideoModuleImpl {
    private static final ExternalVideoModuleImpl instance = new ExternalVideoModuleImpl();

    public static ExternalVideoModuleImpl getInstance() {
        return instance;
    }

    public static class LocalVideoStatistics {
        public int V_SSRC, V_VBR, V_RBR, V_FPS, V_SENDBYTES, V_SENDCOUNT, V_SENDFRACTIONLOST, V_RTT, V_SFPS;
    }

    public static class VideoStatistics {
        public String devId;
        public int ssrc, recvFramerate, width, height, recvBitrate, recvSize, recvPkts, lostRate, jitter, rDelay, lostDelay,
                rDelayFraction, lostDelayFraction, recvFrames, lostFrames, delayMS, bufferDuration, fractionLost, av_sync_diff, v_targetvbr;
    }

    public static class VideoDynamicParam {
        public int bitrate;
    }

    public int getTotalSendBytes() { return 0; }
    public int getTotalRecvBytes() { return 0; }
    public int getBufferDuration() { return 0; }
    public int getflowCtrlBytes() { return 0; }
    public int getEncodeDataSize() { return 0; }
    public int getLastSliceQp() { return 0; }
    public int getRecvDataErrorTimes() { return 0; }
    public int getRTT() { return 0; }
    public boolean isCapturing() { return false; }
    public ArrayList<VideoDynamicParam> getVideoDynamicParamHistory() { return new ArrayList<>(); }
}
