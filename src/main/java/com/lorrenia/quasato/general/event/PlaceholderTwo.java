package com.lorrenia.quasato.general.event;

/**
 * 占位用的空事件类
 */
public class PlaceholderTwo {
}
