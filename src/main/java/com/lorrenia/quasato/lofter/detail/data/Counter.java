/*
 * Wraps a single int count that is set in the constructor and has no setter.
 */
package com.lorrenia.quasato.lofter.detail.data;

/**
 * 计数器
 */
public class Counter {
    private int count;

    public Counter(int count) {
        this.count = count;
    }

    /**
     * 获取数据
     */
    public int getCount() {
        return count;
    }
}
