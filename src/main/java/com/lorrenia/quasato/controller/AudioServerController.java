/*
 * Wraps one DistortionTestAudioServer, created when the controller is built and used through a
 * SyncAudioServer reference. prepareSource should run first: it initialises the server with volume
 * and duty settings and probes a source. After that, start and stop send status changes, and
 * release ends the server. getAudioInfo probes again with a null path and packs the reported
 * duration and bitrate into an AudioInfo value.
 */
package com.lorrenia.quasato.controller;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.server.DistortionTestAudioServer;
import com.lorrenia.quasato.audio.server.SMAudioServer;
import com.lorrenia.quasato.audio.server.SyncAudioServer;

/**
 * 通用音频接口
 */
public class AudioServerController {
    private SyncAudioServer server = new DistortionTestAudioServer();

    /**
     * Read-only pair returned by getAudioInfo; as a non-static inner class, each instance keeps a
     * reference to its controller.
     */
    public class AudioInfo {
        private long duration;
        private int bitrate;

        public AudioInfo(long duration, int bitrate){
            this.duration = duration;
            this.bitrate = bitrate;
        }

        public long getDuration() {
            return duration;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public AudioServerController() throws SMAudioException {
    }


    public void prepareSource(int bgvolume, int micvolume, int dutyMode, int dutyCycle, String path, int duration) throws SMAudioException {
        // The server is initialised before the source is probed, and both calls may throw
        // SMAudioException to the caller.
        server.init(bgvolume, micvolume, dutyMode, dutyCycle);
        server.probeSource(SMSourceParam
                .build()
                .setPath(path)
                .setDuration(duration));
    }


    public void start() throws SMAudioException {
        server.setStatusListener(SMAudioServer.Status2.START);
    }

    public void stop() throws SMAudioException {
        server.setStatusListener(SMAudioServer.Status2.STOP);
    }

    /**
     * Probe failures are printed and swallowed, so callers get an AudioInfo of 0 duration and 0
     * bitrate instead of an exception when the probe throws or returns null.
     */
    public AudioInfo getAudioInfo(){
        SMAudioInfo startResult = null;
        try {
            startResult = server
                    .probeSource(SMSourceParam
                            .build()
                            .setPath(null));
        } catch (SMAudioException e) {
            e.printStackTrace();
        }

        long totalDuration = 0;
        int totalBitrate = 0;
        if (startResult != null) {
            totalDuration = startResult.getDuration() ;
            totalBitrate = startResult.getBitrate();
        }

        return new AudioInfo(totalDuration,totalBitrate);

    }

    public void release() {
        server.releaseServer();
    }
}
