/*
 * Adapter whose init passes true, then a CheckableFriendComponent with source type 2, to the
 * inherited f.
 */
package com.lorrenia.quasato.share

import android.content.Context
import com.quavarex.lego.d
import com.lorrenia.quasato.share.component.CheckableFriendComponent

class CheckableFriendAdapter(context: Context) : d() {
    init {
        f(true)
        f(CheckableFriendComponent(context).setSourceType(2.toShort()))
    }
}
