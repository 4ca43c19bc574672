package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.quasato.general.list.ListView2

/**
 * Marker view type for billboard list pages; it adds nothing to ListView2.
 */
interface TrendBillboardView : ListView2 {
}
