/*
 * Creates an audio server of type BGM_EDIT by handing that type to SyncAudioServer's constructor.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class BgmEditAudioServer extends SyncAudioServer {

    public BgmEditAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.BGM_EDIT);
    }
}
