/*
 * Posts a FeatureFlag(true) event to the shared bus each time the attached list scrolls downward.
 */
package com.lorrenia.quasato.sing.library

import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.event.FeatureFlag

/** Posts an event whenever the feed scrolls down. */
class TweetScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Positive dy means content moved up, that is, the user scrolled down.
        if (dy > 0) {
            CacheManager.getInstance().post(FeatureFlag(true))
        }
    }
}
