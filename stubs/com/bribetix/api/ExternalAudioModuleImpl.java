// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: the audio module and its statistics, all zero since
// no audio is captured or received.
package com.bribetix.api;

import java.util.ArrayList;

public class ExternalAudioModuleImpl {
    private static final ExternalAudioModuleImpl instance = new ExternalAudioModuleImpl();

    public static ExternalAudioModuleImpl getInstance() {
        return instance;
    }

    public static class AudioStatistics {
        public int ssrc, recvLength, lossRate, bufferDuration, cartonMs, cartonMsDiff, cartonCount, fractionLost, rttMs, delayMs, decodedLength;
    }

    public static class LocalAudioStatistics {
        public int ssrc, rttMs, encodeDataSize, fractionLost;
    }

    public static class LocalAudioLevelSum {
        public int levelSum, preLevelSum, afterLevelSum;
    }

    public static class AecParams {
        public boolean valid;
        public int open_delay_estimate;
        public String model;
        public int voip_play, voip_record, pre_offset, offset, delay_estimate;
    }

    public LocalAudioStatistics getLocalAudioStatistics() { return new LocalAudioStatistics(); }
    public LocalAudioLevelSum getlSpeechInputLevelSum() { return new LocalAudioLevelSum(); }
    public AecParams getAecStats() { return new AecParams(); }
    public int getCaptureDataSzie() { return 0; }
    public int getTotalSendBytes() { return 0; }
    public int getTotalRecvBytes() { return 0; }
    public int getUserErrorTimes() { return 0; }
    public long getMaxErrorUserid() { return 0; }
    public int getDataErrorTimes() { return 0; }
    public int getSizeOfMuteAudioPlayed() { return 0; }
    public boolean IsAllRemoteAudioMuted() { return false; }
    public float GetMicVolumeScale() { return 1; }
    public boolean isCapturing() { return false; }
    public ArrayList<Long> getSpeakers() { return new ArrayList<>(); }
    public boolean RecordMixing() { return false; }
    public boolean PlayMixing() { return false; }
    public boolean FilePlaying() { return false; }
    public float GetRemoteVolumeScale(long uid) { return 1; }
    public boolean RemoteAudioMutedByMyself(long uid) { return false; }
    public int GetRemoteLevelRangeSum(long uid) { return 0; }
}
