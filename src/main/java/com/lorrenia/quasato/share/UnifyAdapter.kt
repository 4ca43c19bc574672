package com.lorrenia.quasato.share

import android.content.Context
import com.lorrenia.common.items.SeparatorAdapter
import com.quavarex.lego.d
import com.lorrenia.quasato.share.component.CheckableFriendComponent

/**
 * One list of checkable friends and groups under their section titles, for sharing to friends.
 */
class UnifyAdapter(context: Context) : d() {
    init {
        f(true)
        f(CheckableFriendComponent(context))
        f(SeparatorAdapter())
    }
}
