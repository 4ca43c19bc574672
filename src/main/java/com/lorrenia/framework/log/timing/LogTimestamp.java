/*
 * Holds one public static long that any code can read or overwrite, with no synchronization around
 * it.
 */
package com.lorrenia.framework.log.timing;

public class LogTimestamp {
    public static long timestamp;
}
