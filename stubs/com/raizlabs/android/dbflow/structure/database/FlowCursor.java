// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): a cursor read by column name, a missing column or NULL giving the default.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {
    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int present(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(String column) {
        return getStringOrDefault(column, null);
    }

    public String getStringOrDefault(String column, String defaultValue) {
        int index = present(column);
        return index != -1 ? getString(index) : defaultValue;
    }

    public int getIntOrDefault(String column) {
        return getIntOrDefault(column, 0);
    }

    public int getIntOrDefault(String column, int defaultValue) {
        int index = present(column);
        return index != -1 ? getInt(index) : defaultValue;
    }

    public Integer getIntOrDefault(String column, Integer defaultValue) {
        int index = present(column);
        return index != -1 ? Integer.valueOf(getInt(index)) : defaultValue;
    }

    public long getLongOrDefault(String column) {
        return getLongOrDefault(column, 0L);
    }

    public long getLongOrDefault(String column, long defaultValue) {
        int index = present(column);
        return index != -1 ? getLong(index) : defaultValue;
    }

    public Long getLongOrDefault(String column, Long defaultValue) {
        int index = present(column);
        return index != -1 ? Long.valueOf(getLong(index)) : defaultValue;
    }
}
