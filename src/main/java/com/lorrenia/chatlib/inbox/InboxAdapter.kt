/*
 * Builds the inbox list by passing a fixed series of item adapters and binders to the base class
 * in this order, all sharing one listener. The native ad adapter's close callback forwards its
 * integer to the listener's onUnreadCountChanged.
 */
package com.lorrenia.chatlib.inbox

import com.quavarex.lego.d
import com.lorrenia.chatlib.connection.ConnectionStateAdapter
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.quasato.nativead.adapter.NativeAdAdapter

class InboxAdapter(interaction: InboxListener, showInboxNoteArea: String?) : d() {
    init {
        f(ConnectionStateAdapter())
        f(ConversationAdapter(interaction))
        f(FamilyInviteEntranceDelegate(interaction))
        f(InboxConversationComponent(interaction, showInboxNoteArea))
        f(
            NativeAdAdapter(object : NativeAdAdapter.OnAdItemCloseListener {
                // The int from the ad close callback is passed on unchanged.
                override fun onAdClosed(i: Int) {
                    interaction.onUnreadCountChanged(i)
                }
            })
        )
        f(LoadingItemBinder())
        f(NoMoreDataItemBinder())
    }
}
