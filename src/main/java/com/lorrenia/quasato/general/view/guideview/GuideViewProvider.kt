package com.lorrenia.quasato.general.view.guideview

import android.view.LayoutInflater
import android.view.View

/**
 * The content a GuideView shows beside its target: the view, its offset from the target's
 * bottom-left corner in dp, and the corner radius and shape the provider asks for.
 */
interface GuideViewProvider {
    fun createView(inflater: LayoutInflater): View
    fun getOffsetX(): Int
    fun getOffsetY(): Int
    fun getRadius(): Int
    fun getShape(): Int
}
