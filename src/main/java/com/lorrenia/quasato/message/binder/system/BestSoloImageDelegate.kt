/*
 * Binds the best-solo system message on ImageMessageBinder's image layout, after the base binding
 * runs. Clicks go through the base handling first, and avatar taps are ignored.
 */
package com.lorrenia.quasato.message.binder.system

import android.view.View
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.system.SystemEnterBestSoloModel

class BestSoloImageDelegate(private val listener: MessageListAdapter.MessageListener?) :
    ImageMessageBinder<MessageImageHolder, SystemEnterBestSoloModel>() {

    override fun bindHolder(holder: MessageImageHolder, data: SystemEnterBestSoloModel) {
        super.bindHolder(holder, data)
        // A null recordingId leaves the tag null, so onItemClick finds no String and does not call
        // onUserClick.
        holder.itemView.tag = data.recordingId
    }

    override fun onAvatarClick(v: View) {
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        (v.tag as? String)?.let {
            listener?.onUserClick(it)
        }
    }
}
