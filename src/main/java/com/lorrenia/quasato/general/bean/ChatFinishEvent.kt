/*
 * Posts a chat finish event of a given type through CacheManager and runs its action itself when
 * nothing claims the event.
 */
package com.lorrenia.quasato.general.bean

import com.lorrenia.framework.utils.cache.CacheManager

class ChatFinishEvent(var action: Runnable, var type: Int) {

    companion object {
        const val TYPE_CHAT = 0
        const val TYPE_PARTY = 1
        const val TYPE_PLAY = 2
        const val TYPE_LIVE = 3

        const val STAY_TIME = 20000

        // Runs the action directly when no receiver has claimed the event
        @JvmStatic
        fun send(action: Runnable, type: Int = TYPE_CHAT) {
            ChatFinishEvent(action, type).let {
                CacheManager.getInstance().emit(it)
                // Checked right after emit returns, so only a receiver that sets received to true
                // during emit keeps the action from running here.
                if (it.received == false) {
                    action.run()
                }
            }
        }
    }

    var received: Boolean = false

}
