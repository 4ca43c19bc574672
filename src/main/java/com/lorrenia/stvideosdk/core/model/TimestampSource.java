package com.lorrenia.stvideosdk.core.model;

/**
 * 提供 TimeStamp 信息的数据源接口
 *
 */

public interface TimestampSource {

    /**
     * Returns the current timestamp in milliseconds.
     */
    long getTimestampMillis();

}
