/*
 * Share-list adapter that, when built, calls the inherited f with true and then passes it five
 * component instances in a fixed order: invite, share cell, checkable friend, vocal sticky and
 * vocal no-friends.
 */
package com.lorrenia.quasato.share

import android.content.Context
import com.quavarex.lego.d
import com.lorrenia.quasato.share.component.CheckableFriendComponent
import com.lorrenia.quasato.share.component.InviteShareAdapter
import com.lorrenia.quasato.share.component.ShareCellComponent
import com.lorrenia.quasato.share.component.vocal.VocalNoFriendsComponent
import com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent

class ShareComponentAdapter(context: Context) : d() {

    init {
        f(true)
        f(InviteShareAdapter(context))
        f(ShareCellComponent(context))
        f(CheckableFriendComponent(context).setSourceType(1.toShort()))
        f(VocalShareStickyComponent())
        f(VocalNoFriendsComponent())
    }
}
