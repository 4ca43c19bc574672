package com.quasato.lorrenia.capturelib.trimmer;

/**
 * Hears how a video trim goes: started, done with the kept video and the trimmed output, or failed.
 */
public interface TrimListener {

    void onTrimStart();

    void onTrimSuccess(String origin, String trimmed);

    void onTrimFailed();
}
