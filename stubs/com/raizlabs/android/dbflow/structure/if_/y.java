// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): FlowCursor under its renamed name y: f(col) / f(col, String) =
// getStringOrDefault, c(col) = getIntOrDefault, d(col) = getLongOrDefault, f(col, number) = the
// matching get...OrDefault with that default.
package com.raizlabs.android.dbflow.structure.if_;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class y extends FlowCursor {
    public y(Cursor cursor) {
        super(cursor);
    }

    public String f(String column) {
        return getStringOrDefault(column);
    }

    public String f(String column, String defaultValue) {
        return getStringOrDefault(column, defaultValue);
    }

    public int c(String column) {
        return getIntOrDefault(column);
    }

    public long d(String column) {
        return getLongOrDefault(column);
    }

    public int f(String column, int defaultValue) {
        return getIntOrDefault(column, defaultValue);
    }

    public Integer f(String column, Integer defaultValue) {
        return getIntOrDefault(column, defaultValue);
    }

    public long f(String column, long defaultValue) {
        return getLongOrDefault(column, defaultValue);
    }

    public Long f(String column, Long defaultValue) {
        return getLongOrDefault(column, defaultValue);
    }
}
