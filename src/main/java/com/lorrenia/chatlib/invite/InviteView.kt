/*
 * Screen contract for FamilyInvitePresenter: loading state plus the outcome of accepting or
 * ignoring an invite.
 */
package com.lorrenia.chatlib.invite

import com.lorrenia.chatlib.inbox.ConversationTextBean
import com.lorrenia.framework.base.mvp.Viewer

interface InviteView : Viewer {

    fun showLoading()

    fun hideLoading()

    fun onInviteAccepted(invite: ConversationTextBean)

    fun onInviteIgnored()

}
