/*
 * Carries a string key, a map from strings to long values and an int count, all fixed at
 * construction and returned by getters.
 */
package com.lorrenia.livelib.event;

import java.util.Map;

public class KeyCounts {
    private String key;
    private Map<String, Long> values;
    private int count;

    public KeyCounts(String key, Map<String, Long> values, int count) {
        this.key = key;
        this.values = values;
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public Map<String, Long> getValues() {
        return values;
    }

    public int getCount() {
        return count;
    }
}
