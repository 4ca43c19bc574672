/*
 * Joins the watchdog and stats listener interfaces so one object can receive both kinds of stream
 * events.
 */
package com.lorrenia.ktvlib.stream;

public interface StreamListener extends Watchdog.WatchdogListener,
        StatsReporter.StatsListener {
}
