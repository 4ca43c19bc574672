/*
 * Sends taps from an `ArtistLabelFeedItem` to the listener given to the constructor. The bean may
 * be null, and when the listener itself is null the tap is ignored.
 */
package com.lorrenia.quasato.sing.artist

import com.quavarex.lego.d
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem

class LabelTapAdapter(val listener: OnLabelTapListener?) : d() {

    init {
        f(ArtistLabelFeedItem(object : OnLabelTapListener {
            override fun onLabelTap(bean: LabelBean?) {
                listener?.onLabelTap(bean)
            }

        }))
    }

    interface OnLabelTapListener {
        fun onLabelTap(bean: LabelBean?)
    }
}
