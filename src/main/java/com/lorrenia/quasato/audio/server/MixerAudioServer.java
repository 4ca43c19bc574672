/*
 * Creates an SMAudioServer of type MIXER directly, without the SyncAudioServer task wrapper that
 * the sibling servers use.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class MixerAudioServer extends SMAudioServer{
    public MixerAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.MIXER);
    }
}
