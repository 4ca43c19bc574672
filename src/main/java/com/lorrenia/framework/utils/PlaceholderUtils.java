package com.lorrenia.framework.utils;

/**
 * 占位类，无成员
 */

public class PlaceholderUtils {
}
