package com.lorrenia.quasato.trend.preload

/**
 * 预加载开始事件
 */
class PreloadStartEvent
