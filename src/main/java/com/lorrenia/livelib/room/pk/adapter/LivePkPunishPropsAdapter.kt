package com.lorrenia.livelib.room.pk.adapter

import com.quavarex.lego.d

/**
 * The PK punish dialog's props list: one PkPunishPropsAdapter, whose clicks go to the listener.
 */
class LivePkPunishPropsAdapter : d() {
    private val propsAdapter = PkPunishPropsAdapter()

    init {
        f(propsAdapter)
    }

    fun setListener(listener: PkPunishPropsAdapter.OnPropsClickListener?) {
        propsAdapter.listener = listener
    }

    fun setList(list: List<PkPunishPropsAdapter.PropsItem>) {
        c(list)
    }
}
