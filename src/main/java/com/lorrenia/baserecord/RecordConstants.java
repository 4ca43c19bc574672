/*
 * Holds a single public static string, writable by any caller, naming the song recording
 * directory.
 */
package com.lorrenia.baserecord;

public class RecordConstants {
    public static String songRecordDir = "song_record";
}
