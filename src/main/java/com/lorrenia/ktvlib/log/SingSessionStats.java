/*
 * Holds one process-wide parameter set for a sing-selection event: a start time plus accumulated
 * params, with the elapsed time recorded in whole seconds and capped at 15. release discards the
 * instance, so the next getInstance call starts from zeroed fields.
 */
package com.lorrenia.ktvlib.log;

import java.util.HashMap;

public class SingSessionStats extends EventParams {

    private static SingSessionStats instance;
    private long startTime;

    private SingSessionStats() {}

    /**
     * Lazy creation with no locking; after release the next call builds a new instance whose
     * startTime is 0.
     */
    public static SingSessionStats getInstance() {
        if (instance == null) {
            instance = new SingSessionStats();
        }
        return instance;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Both times are in milliseconds, and the cost is truncated to seconds. For example, start
     * 1000 and end 9500 give 8, while start 1000 and end 40000 give 39, which is stored as 15. If
     * setStartTime was not called on this instance, the difference is the whole end time and the
     * value is always capped at 15.
     */
    public void putCostTime(long endTime) {

        long cost_time = (endTime - this.startTime)/1000;

        putParam("cost_time", (cost_time > 15) ? 15L : cost_time);
    }

    public void release() {
        instance = null;
    }

    /**
     * Creates the inherited params map on first use.
     */
    public void putParam(String name, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(name, value);
    }
}
