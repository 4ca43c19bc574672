/*
 * Process-wide holder that times a join. A caller sets the start time, then logCostTime stores the
 * elapsed whole units divided by 1000 as cost_time. Values go into extraParams, not the inherited
 * map that getParams returns. reset only drops the shared reference, so the next getInstance
 * builds a fresh logger.
 */
package com.lorrenia.ktvlib.log;

import java.util.HashMap;

public class JoinTimeLogger extends EventParams {

    private static JoinTimeLogger instance;

    private JoinTimeLogger() {
    }

    private long startTime;
    /**
     *  额外信息
     */
    private HashMap<String, Object> extraParams;


    public static JoinTimeLogger getInstance() {
        if (instance == null) {
            instance = new JoinTimeLogger();
        }
        return instance;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void logCostTime(long currentTime) {
        // Integer division truncates, e.g. a start of 1000 and a current time of 3999 give 2.
        long interval = currentTime - startTime;
        putParam("cost_time", interval / 1000);
    }

    public void reset() {
        instance = null;
    }

    public void putParam(String key, Object param) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, param);
    }

}
