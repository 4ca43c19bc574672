/*
 * Names the filter types as plain constants with no attached data.
 */
package com.lorrenia.quasato.video.for_;

/**
 * 滤镜类型常量
 */
public enum FilterType {
    NORMAL,
    GRAYSCALE,
    QUASATO,
    SEPIA,
    BEAUTY;
}
