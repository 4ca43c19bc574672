/*
 * Creates an SMAudioServer of type BGM_SYNTHESIS; the type is later sent to native code by init.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class BgmSynthesisAudioServer extends SMAudioServer {
    public BgmSynthesisAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.BGM_SYNTHESIS);
    }
}
