package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.quasato.general.list.BaseListView

/**
 * Marker view type for billboard list pages; it adds nothing to BaseListView.
 */
interface TrendBillboardView : BaseListView {
}
