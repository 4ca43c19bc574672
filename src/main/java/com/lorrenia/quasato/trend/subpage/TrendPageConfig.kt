/*
 * Sets up the trend tab feed to map responses with TrendTabFlags built from false.
 */
package com.lorrenia.quasato.trend.subpage

import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags

class TrendPageConfig : TrendTabFeedBase() {
    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(false))
    }
}
