/*
 * Creates an audio server of type BGM_RECORD by handing that type to SyncAudioServer's
 * constructor.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class BgmRecordAudioServer extends SyncAudioServer {

    public BgmRecordAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.BGM_RECORD);
    }

}
