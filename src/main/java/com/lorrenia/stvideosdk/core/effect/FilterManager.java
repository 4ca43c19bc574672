/*
 * Routes effect ids to per-category filter objects and applies them with an optional strength.
 * Each id becomes a category through EffectKeys.getCategory, which is the key into the filters
 * map, and a resource name through EffectKeys.getResourceName; applyFilterInternal then calls the
 * filter. Filters exist only for the types passed to the constructor, so any other category makes
 * the apply methods return false. Categories 3 and 4 share a slot: applying either first resets
 * the other to "none".
 */
package com.lorrenia.stvideosdk.core.effect;

import java.util.HashMap;
import java.util.Map;

/**
 * 滤镜管理类，包装 BaseFilter，隐藏参数解析逻辑
 * 每个类型用对应的 Filter 保存
 */
public class FilterManager {
    private Map<Integer, BaseFilter> filters = new HashMap<>();

    public FilterManager() {}

    /**
     * Duplicate types are loaded once because loadFilter skips keys already present; the
     * no-argument constructor leaves the map empty, so every apply call then returns false.
     */
    public FilterManager(int[] types) {
        for (int type : types) {
            loadFilter(type);
        }
    }

    private void loadFilter(int type) {
        BaseFilter filter = filters.get(type);
        if (filter == null) {
            filter = EffectFactory.createFilter(type);
            filters.put(type, filter);
        }
    }

    /**
     * Only reaches filters loaded at construction; a null listener or an empty map is ignored.
     */
    public void setListener(FilterListener listener) {
        if (!filters.isEmpty() && listener != null) {
            for (BaseFilter filter : filters.values()) {
                filter.setListener(listener);
            }
        }
    }

    /**
     * 应用指定滤镜，根据滤镜id找到对应的 BaseFilter 并应用
     *
     * @param filterType 滤镜id
     * @return true 应用成功，false 应用失败
     */
    public boolean applyFilter(int filterType) {
        // 9999 表示不设置强度
        return applyFilterStrength(filterType, 9999.0F);
    }

    /**
     * 应用指定滤镜，并设置滤镜的强度
     *
     * @param filterType 滤镜id
     * @return true 应用成功，false 应用失败
     */
    public boolean applyFilterStrength(int filterType, float strength) {
        int type = EffectKeys.getCategory(filterType);
        String res = EffectKeys.getResourceName(filterType);
        // 面部主题不使用强度
        if (type == 2) {
            return applyFilterInternal(type, res, 9999.0F);
        } else {
            return applyFilterInternal(type, res, strength);
        }
    }

    /**
     * 应用指定滤镜的参数
     *
     * @param filterType 滤镜id
     * @param args        滤镜参数
     * @return true 应用成功，false 应用失败
     */
    public boolean applyFilterArgs(int filterType, String args) {
        BaseFilter filter = filters.get(EffectFactory.getType(filterType));
        if (filter == null) {
            return false;
        }
        return filter.apply(args);
    }

    private boolean applyFilterInternal(int type, String name, float strength) {
        BaseFilter filter = filters.get(type);
        if (filter == null) {
            return false;
        }

        // 类型 3 与类型 4 互斥，应用其一时清除另一个
        if (type == 4) {
            BaseFilter other = filters.get(3);
            if (other != null) {
                other.apply("none");
            }
        } else if (type == 3) {
            BaseFilter other = filters.get(4);
            if (other != null) {
                other.apply("none");
            }
        }
        // 9999 is a sentinel meaning no strength, so an explicit strength of exactly 9999 also
        // takes this path; other values are clamped to 0..1, e.g. 1.5 becomes 1 and -0.2 becomes
        // 0.
        if (strength == 9999.0F) {
            return filter.apply(name);
        } else {
            return filter.applyWithValue(name, Math.min(Math.max(0f, strength), 1f));
        }
    }
}
