/*
 * Makes a SyncAudioServer for the MULTI_RECORD server type, so its engine calls go through the
 * inherited task executor.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class MultiRecordAudioServer extends SyncAudioServer {
    public MultiRecordAudioServer() throws SMAudioException{
        super(SMAudioServerParam.ServerType.MULTI_RECORD);
    }
}
