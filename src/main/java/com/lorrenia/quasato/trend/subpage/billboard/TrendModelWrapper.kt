/*
 * Wraps trend response items as TweetCardModel and passes every other value through unchanged.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.quasato.trend.bean.TrendResponseItemModel

fun wrapModel(model: Any): Any {
    return when (model) {
        is TrendResponseItemModel -> TweetCardModel(model)
        else -> model
    }
}
