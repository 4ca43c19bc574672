/*
 * Serves pages of the duet list as a flat list of mixed row objects: fetch picks the first-page
 * call or the cursor call, then maps the response into a PageResponse. On the first page it
 * appends the banner, the feature, then a celebrity section and a digital star section, each a
 * title followed by its items, with a divider added only when both sections are present. For a
 * cursor page the item list stays empty and only the callback is copied.
 */
package com.lorrenia.quasato.activity.duet

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable

class DuetListRepository : DataSource<Any> {
    override fun fetch(isFirst: Boolean, cursor: String?, vararg params: Any): Observable<PageResponse<Any>> {
        val source = if (isFirst) {
            QuasaToApplication.getAppComponent().apiService.apiService.duetList
        } else {
            QuasaToApplication.getAppComponent().apiService.apiService.getDuetList(cursor)
        }
        return source.map {
            val result = PageResponse<Any>()

            val list = mutableListOf<Any>()

            if (isFirst) {
                //headers
                it.banner?.let {
                    list.add(it)
                }
                it.feature?.let {
                    list.add(it)
                }
                var hasCelebrity = false
                if (it.recommend?.isNotEmpty() == true) {
                    list.add(DuetSectionTitle(ResourceUtils.getString(R.string.celebrity)))
                    // The index restarts at zero in each section, so the three-per-row margin
                    // pattern begins afresh under every title.
                    it.recommend?.forEachIndexed { index, model ->
                        applyItemSpacing(index, model)
                        model.coverUrl = "celebrity"
                    }
                    val recomList = it.recommend?.toMutableList() ?: mutableListOf()
                    list.addAll(recomList)
                    hasCelebrity = true
                }
                // digital_star
                if (it.digitalStar?.isNotEmpty() == true) {
                    if (hasCelebrity) {
                        list.add(DuetDividerModel())
                    }
                    list.add(DuetSectionTitle(ResourceUtils.getString(R.string.digital_star)))
                    it.digitalStar?.forEachIndexed { index, model ->
                        applyItemSpacing(index, model)
                        model.coverUrl = "digital_star"
                    }
                    val recomList = it.digitalStar?.toMutableList() ?: mutableListOf()
                    list.addAll(recomList)
                }
            }

            result.items = list
            result.callback = it.callback
            result
        }
    }

    // spreads the 12dp gap over the items of each row of three
    private fun applyItemSpacing(index: Int, model: DuetItemModel) {
        // Each item's start plus end margin totals 12dp, so all three widths shrink equally. For
        // example, index 4 gives 4 % 3 = 1, a middle item with 6dp on each side; neighbours meet
        // with 0+6 or 6+0 = 6dp between them, while the row edges keep 12dp.
        when (index % 3) {
            0 -> {
                model.marginStart = ResourceUtils.dpToPx(12)
                model.setMarginEnd(ResourceUtils.dpToPx(0))
            }

            1 -> {
                model.marginStart = ResourceUtils.dpToPx(6)
                model.setMarginEnd(ResourceUtils.dpToPx(6))
            }

            2 -> {
                model.marginStart = ResourceUtils.dpToPx(0)
                model.setMarginEnd(ResourceUtils.dpToPx(12))
            }
        }
    }

}
