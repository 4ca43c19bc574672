/*
 * Passes label clicks from an `ArtistLabelItem` on to the listener given to the constructor.
 * Because a wrapper sits in between, the listener may be null, and clicks are then dropped.
 */
package com.lorrenia.quasato.sing.artist

import com.quavarex.lego.d
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.sing.adapter.ArtistLabelItem

class LabelClickAdapter(val listener: OnLabelClickListener?) : d() {
    init {
        f(ArtistLabelItem(object : OnLabelClickListener {
            override fun onLabelClick(bean: LabelBean?) {
                listener?.onLabelClick(bean)
            }
        }))
    }

    interface OnLabelClickListener {
        fun onLabelClick(bean: LabelBean?)
    }
}
