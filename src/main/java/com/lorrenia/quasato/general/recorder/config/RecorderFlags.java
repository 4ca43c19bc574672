/*
 * Process-wide mixing and recording flags, kept as plain mutable static fields.
 */
package com.lorrenia.quasato.general.recorder.config;

public class RecorderFlags {
    public static boolean mixEnabled = false;

    public static boolean recording = false;

    public static boolean isRecording() {
        return recording;
    }

}
