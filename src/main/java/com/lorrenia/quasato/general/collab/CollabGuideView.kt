/*
 * Callbacks a presenter uses to deliver a CollabGuideRecommendRes or to signal a failed load.
 */
package com.lorrenia.quasato.general.collab

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.bean.CollabGuideRecommendRes

interface CollabGuideView : Viewer {
    fun onLoadError()
    fun showRecommendations(result: CollabGuideRecommendRes)
}
