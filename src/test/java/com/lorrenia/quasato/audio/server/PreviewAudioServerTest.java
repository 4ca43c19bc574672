package com.lorrenia.quasato.audio.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.common.SMMediaException;

import org.junit.Test;

public class PreviewAudioServerTest {

    /** Without the native engine the server reports code 100001, which the preview shows as an audio error. */
    @Test
    public void aServerWithoutItsNativeLibraryFailsWithTheLoadCode() {
        try {
            new PreviewAudioServer();
            fail("the engine's library is not on this machine");
        } catch (SMAudioException e) {
            assertEquals(100001, e.getErrorCode());
            assertTrue(e.getErrorMsg().startsWith("load so exception!"));
            SMMediaException media = e;
            assertEquals(100001, media.getErrCode());
        }
    }
}
