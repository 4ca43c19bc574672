package com.lorrenia.quasato.detail.params

/**
 * 页面占位数据
 */
class DetailPlaceholder {

}
