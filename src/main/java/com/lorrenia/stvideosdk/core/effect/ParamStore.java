/*
 * Process-wide cache of filter parameters keyed by type name, holding a float map and a single
 * string per type. The nested holder class creates the one instance on the first getInstance call.
 * Getters return null for types never stored, and putFloatParams stores the caller's map itself,
 * not a copy, so later changes to that map show through.
 */
package com.lorrenia.stvideosdk.core.effect;

import java.util.HashMap;
import java.util.Map;

/**
 * 滤镜参数缓存类，按类型保存浮点参数表和字符串参数
 */
public class ParamStore {

    private Map<String, Map<String,Float>> floatParams = new HashMap<>();
    private Map<String, String> stringParams = new HashMap<>();

    private ParamStore() {}

    public static ParamStore getInstance() {
        return InstanceHolder.instance;
    }

    Map<String,Float> getFloatParams(String type) {
        return floatParams.get(type);
    }

    void putFloatParams(String type, Map<String,Float> params) {
        floatParams.put(type, params);
    }

    String getStringParam(String type) {
        return stringParams.get(type);
    }

    void putStringParam(String type, String name) {
        stringParams.put(type, name);
    }

    private static class InstanceHolder {
        private static final ParamStore instance = new ParamStore();
    }
}
