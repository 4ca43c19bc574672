package com.lorrenia.quasato.trend.preload

/**
 * 预加载结束事件
 */
class PreloadEndEvent
