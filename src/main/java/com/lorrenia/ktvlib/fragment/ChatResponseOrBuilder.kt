/*
 * Contract for binding views by item type and caching views by long key.
 */
package com.lorrenia.ktvlib.fragment

import android.view.ViewGroup
import java.util.HashMap

interface ChatResponseOrBuilder {

    fun bindView(itemType: Int, view: ViewGroup)

    fun cacheViews(map: HashMap<Long, ViewGroup>)
}
