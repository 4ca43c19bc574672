/*
 * Calls c(true) and d(true), then hands f three adapters in order, two of them sharing the edit
 * listener.
 */
package com.lorrenia.quasato.trend.tabchannel

import com.quavarex.lego.d

class TrendTabCategoryAdapter(listener: TabCategoryViewHolder.TabEditListener) : d() {
    init {
        c(true)
        d(true)
        f(TabCategoryBinder(listener))
        f(DefaultTitleAdapter()) // 标题
        f(TabCategoryAdapter(listener)) // 默认的标签
    }
}
