package com.lorrenia.framework.base.mvp;

/**
 * View 接口的基类
 */

public interface Viewer {
}
