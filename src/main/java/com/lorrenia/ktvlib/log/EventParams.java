/*
 * Base for parameter holders: putAll copies entries into a lazily created map, overwriting equal
 * keys and ignoring null. getParams returns a new empty map until something has been stored.
 */
package com.lorrenia.ktvlib.log;

import java.util.HashMap;
import java.util.Map;

public class EventParams {

    protected HashMap<String, Object> params;

    public void putAll(Map<String, Object> params) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public HashMap<String, Object> getParams() {
        return params != null ? params : new HashMap<>();
    }

}
