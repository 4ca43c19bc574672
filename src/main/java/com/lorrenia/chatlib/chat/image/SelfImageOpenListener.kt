/*
 * Click handler tied to one SelfImageItem; on each click it opens the item's local URI, or the
 * remote URI when none is local, using the context captured at construction.
 */
package com.lorrenia.chatlib.chat.image

import android.content.Context
import android.view.View
import com.lorrenia.chatlib.chat.image.SelfImageMessageBinder.SelfImageItem
import com.lorrenia.chatlib.utils.ChatMessageHelper

class SelfImageOpenListener(private val context: Context, private val item: SelfImageItem) : View.OnClickListener {
    override fun onClick(view: View) {
        ChatMessageHelper.openUri(context, item.localUri ?: item.remoteUri)
    }
}
