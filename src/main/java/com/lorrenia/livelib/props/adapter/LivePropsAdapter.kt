package com.lorrenia.livelib.props.adapter

import com.quavarex.lego.d

/**
 * The props row list: a lego adapter showing PropsAdapter rows, whose clicks go to listener.
 */
class LivePropsAdapter : d() {

    private val propsComponent = PropsAdapter()

    var listener: PropsAdapter.ItemClickListener?
        get() = propsComponent.listener
        set(value) {
            propsComponent.listener = value
        }

    init {
        register(propsComponent)
    }
}
