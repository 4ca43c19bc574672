package com.lorrenia.quasato.audio.exception;

public class AudioErrorCodes {

    /**
     * whether the code lies in the audio error range [2000, 3000].
     */
    public static boolean isAudioErrorCode(int errorCode) {
        if (errorCode >= 2000 && errorCode <= 3000) {
            return true;
        }
        return false;
    }
}
