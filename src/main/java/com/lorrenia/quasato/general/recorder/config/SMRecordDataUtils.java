package com.lorrenia.quasato.general.recorder.config;

/**
 * The recording settings as the Kotlin recorder screens reach them: the same store as
 * RecordDataUtils, so a value set through one is read through the other.
 */
public class SMRecordDataUtils extends RecordDataUtils {

    private static SMRecordDataUtils instance;

    public static synchronized SMRecordDataUtils get() {
        if (instance == null) {
            instance = new SMRecordDataUtils();
        }
        return instance;
    }
}
