package com.lorrenia.quasato.general.view.guideview

import android.view.View

/**
 * Sets up a GuideView: the target to highlight, the container it is added to, the fade-in
 * duration, the highlight's shape (0 circle, otherwise a rounded rectangle), padding and radius in
 * dp, whether a touch dismisses it and whether touches reach the screen beneath.
 */
class GuideBuilder {

    internal var targetView: View? = null
    internal var containerId = android.R.id.content
    internal var duration = 0
    internal var shape = 1
    internal var padding = 0
    internal var radius = 0
    internal var dismissOnTouch = true
    internal var touchable = false
    internal var listener: GuideListener? = null
    internal var provider: GuideViewProvider? = null

    fun setTargetView(view: View): GuideBuilder = apply { targetView = view }

    fun setContainerId(id: Int): GuideBuilder = apply { containerId = id }

    fun setDuration(duration: Int): GuideBuilder = apply { this.duration = duration }

    fun setShape(shape: Int): GuideBuilder = apply { this.shape = shape }

    fun setPadding(padding: Int): GuideBuilder = apply { this.padding = padding }

    fun setRadius(radius: Int): GuideBuilder = apply { this.radius = radius }

    fun setDismissOnTouch(dismiss: Boolean): GuideBuilder = apply { dismissOnTouch = dismiss }

    fun setTouchable(touchable: Boolean): GuideBuilder = apply { this.touchable = touchable }

    fun setGuideListener(listener: GuideListener?): GuideBuilder = apply { this.listener = listener }

    fun setGuideProvider(provider: GuideViewProvider?): GuideBuilder = apply { this.provider = provider }

    fun build(): GuideView = GuideView(this)

    interface GuideListener {
        fun onGuideShown()
        fun onGuideDismissed()
    }
}
