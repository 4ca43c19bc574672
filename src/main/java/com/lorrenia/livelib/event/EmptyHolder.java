package com.lorrenia.livelib.event;

/**
 * 空实体
 */
public class EmptyHolder {
}
