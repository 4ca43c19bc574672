/*
 * Supplies two parallel lists for the guide screens, drawable ids for GuideFragment and captions
 * for the activity, both in page order. Entry n of one list belongs with entry n of the other, so
 * both must keep the same length and order.
 */
package com.lorrenia.quasato.guide

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class GuidePages {
    companion object GuidePagesCompanion {
        fun getPageImageIds(): ArrayList<Int> {
            val ids = ArrayList<Int>()
            ids.add(R.drawable.guide_page_one)
            ids.add(R.drawable.guide_page_two)
            ids.add(R.drawable.guide_page_repost)
            return ids
        }

        fun getPageTexts(): ArrayList<String> {
            val texts = ArrayList<String>()
            texts.add(ResourceUtils.getFormattedString(R.string.guide_page_one, ResourceUtils.getString(R.string.app_name)))
            texts.add(ResourceUtils.getString(R.string.guide_page_two))
            texts.add(ResourceUtils.getString(R.string.guide_page_repost))
            return texts
        }

        /**
         * Counts by building the whole caption list, so the strings are loaded on every call.
         */
        fun getPageCount(): Int {
            val texts = getPageTexts()
            return texts.size
        }
    }
}
