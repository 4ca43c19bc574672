/*
 * Makes a SyncAudioServer for the PREVIEW server type, so its engine calls go through the
 * inherited task executor.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class PreviewAudioServer extends SyncAudioServer {
    public PreviewAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.PREVIEW);
    }
}
