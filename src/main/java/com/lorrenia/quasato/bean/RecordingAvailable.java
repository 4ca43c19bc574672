/*
 * Pairs a recording id with a flag telling whether it is valid.
 */
package com.lorrenia.quasato.bean;

public class RecordingAvailable {

    public boolean valid;
    public String recordingId;
}
