/*
 * Makes a SyncAudioServer for the RECORDER server type, so its engine calls go through the
 * inherited task executor.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class RecorderAudioServer extends SyncAudioServer {
    public RecorderAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.RECORDER);
    }
}
