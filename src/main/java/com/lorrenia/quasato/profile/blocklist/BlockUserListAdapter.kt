/*
 * Builds the blocked-user list adapter during construction, passing it two true flags, a
 * BlockedUserAdapter wrapping the given listener, and a LoadingItemBinder.
 */
package com.lorrenia.quasato.profile.blocklist

import com.quavarex.lego.d
import com.lorrenia.common.items.LoadingItemBinder

class BlockUserListAdapter(callback: BlockedUserAdapter.BlockedUserListener) : d() {
    init {
        f(true)
        c(true)
        f(BlockedUserAdapter(callback))
        f(LoadingItemBinder())
    }
}
