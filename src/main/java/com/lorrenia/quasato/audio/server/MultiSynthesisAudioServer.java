/*
 * Creates an SMAudioServer of type MULTI_SYNTHESIS; the type is later sent to native code by init.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class MultiSynthesisAudioServer extends SMAudioServer {
    public MultiSynthesisAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.MULTI_SYNTHESIS);
    }
}
