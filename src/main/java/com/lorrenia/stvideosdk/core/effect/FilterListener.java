/*
 * Callback contract for a filter reporting new arguments or an enabled-state change, keyed by
 * type.
 */
package com.lorrenia.stvideosdk.core.effect;

public interface FilterListener {
    /**
     * 更新滤镜参数
     */
    void onFilterArgsChanged(int type, int argsType, String args);

    /**
     * 更新滤镜状态
     */
    void onFilterEnableChanged(int type, boolean enable);
}
