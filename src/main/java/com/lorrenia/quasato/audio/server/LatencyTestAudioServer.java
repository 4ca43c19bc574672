/*
 * Makes a SyncAudioServer for the LATENCY_TEST server type, so its engine calls go through the
 * inherited task executor.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class LatencyTestAudioServer extends SyncAudioServer {
    public LatencyTestAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.LATENCY_TEST);
    }
}
