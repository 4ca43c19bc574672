/*
 * Creates an audio server of type MULTI_EDIT by handing that type to SyncAudioServer's
 * constructor.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class MultiEditAudioServer extends SyncAudioServer {
    public MultiEditAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.MULTI_EDIT);
    }
}
