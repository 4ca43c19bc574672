/*
 * Builds a PkPunishPropsAdapter in init, passes it to f, and relays each prop tap to its own
 * listener field. That field is read at click time, so it can be set after construction.
 */
package com.lorrenia.livelib.room.pk.pager

import com.quavarex.lego.d
import com.lorrenia.livelib.room.pk.adapter.PkPunishPropsAdapter

class PkPagerListener : d() {

    var listener: PkPunishPropsAdapter.OnPropsClickListener? = null

    init {
        val propsAdapter = PkPunishPropsAdapter()
        propsAdapter.listener = object : PkPunishPropsAdapter.OnPropsClickListener {
            override fun onPropsClick(id: Int, iconUrl: String?) {
                listener?.onPropsClick(id, iconUrl)
            }
        }
        f(propsAdapter)
    }
}
