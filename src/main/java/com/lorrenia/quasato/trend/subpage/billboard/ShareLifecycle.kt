/*
 * A Viewer contract that adds hooks for clearing the cache and refreshing.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.framework.base.mvp.Viewer

interface ShareLifecycle : Viewer {
    fun clearCache()
    fun refresh()
}
