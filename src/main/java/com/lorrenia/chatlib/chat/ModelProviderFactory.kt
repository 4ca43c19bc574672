/*
 * Singleton function object that returns a new DefaultIndexListener each time it is invoked.
 */
package com.lorrenia.chatlib.chat

import com.lorrenia.chatlib.chat.interaction.DefaultIndexListener

internal object ModelProviderFactory : () -> DefaultIndexListener {
    override fun invoke(): DefaultIndexListener = createModel()

    private fun createModel() = DefaultIndexListener()
}
