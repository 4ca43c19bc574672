package com.lorrenia.quasato.trend.card

/**
 * 页面的token
 */
class PageHolder(val page: String) {
}
