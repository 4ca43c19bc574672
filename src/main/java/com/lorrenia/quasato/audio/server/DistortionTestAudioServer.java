/*
 * Makes a SyncAudioServer for the DISTORTION_TEST server type, so its engine calls run through the
 * inherited task executor.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class DistortionTestAudioServer extends SyncAudioServer {
    public DistortionTestAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.DISTORTION_TEST);
    }
}
