/*
 * Banner entry type; JustDuetAggregationFragment gives it the full three-column width.
 */
package com.lorrenia.quasato.activity.duet

class DuetBannerModel : DuetLinkItem() {
}
