/*
 * Handles the Boolean result of the login request made by onHelloClicked, and a false result does
 * nothing. On true, it answers the logged-in user's own track with a toast. Otherwise it logs a
 * hello event, then either asks the view to say hello to an unfollowed user or starts the chat
 * check for a followed one.
 */
package com.lorrenia.quasato.playmanager.ui.floatview

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.functions.Consumer

internal class HelloResultAction(private val user: UserModel, private val presenter: FloatPlayerPresenter, private val element: PlayerItem) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        onHelloChecked(t)
    }

    internal fun onHelloChecked(isChecked: Boolean) {
        if (isChecked) {
            if (UserManager.currentUserId == user.userID) {
                ToastUtils.show(R.string.music_journey_tips)
                return
            }

            EventLogger.getInstance().logEvent("floating", "hello", null, presenter.buildLogParams(element))

            if (!user.isFollowed) {
                presenter.listener?.onSayHello(element)
            } else {
                presenter.startChatFlow(user)
            }
        }
    }
}
