/*
 * Gives FreeGiftModel messages a holder built from the empty item layout and overrides both click
 * handlers with empty bodies. Unlike the ranking providers, neither an item tap nor an avatar tap
 * reaches the base handler or opens anything.
 */
package com.lorrenia.quasato.message.binder.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.system.FreeGiftModel

class FreeGiftProvider : BaseMessageBinder<MessageEmptyHolder, FreeGiftModel>() {
    override fun createHolder(parent: ViewGroup): MessageEmptyHolder = MessageEmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false))

    override fun onItemClick(v: View) {

    }

    override fun onAvatarClick(v: View) {

    }
}
