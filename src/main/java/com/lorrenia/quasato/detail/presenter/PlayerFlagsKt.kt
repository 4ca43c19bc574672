package com.lorrenia.quasato.detail.presenter

/**
 *  推荐内容首次加载完成后置为 false
 */
var enabled = true
