package com.quasato.lorrenia.capturelib.capture.ui.adapter

import com.quasato.lorrenia.capturelib.capture.ui.adapter2.PropsAdapter

/**
 * The props row of the capture screen: a lego adapter showing PropsModel items with PropsAdapter,
 * whose clicks go to the callback.
 */
class CapturePropsAdapter : com.quavarex.lego.d() {

    private val propsComponent = PropsAdapter()

    init {
        f(propsComponent)
    }

    fun setCallback(listener: PropsAdapter.OnPropsClickListener?) {
        propsComponent.setListener(listener)
    }

    /** The row shows the new props at once. */
    override fun setData(data: MutableList<Any>?) {
        super.setData(data)
        notifyDataSetChanged()
    }
}
