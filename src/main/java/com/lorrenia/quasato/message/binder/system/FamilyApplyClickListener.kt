/*
 * Handles taps on a family-application avatar. When the applicant has a user id, it tracks the
 * click with applyType if known and opens that user's profile, using the holder only for its
 * context. With no id, nothing happens.
 */
package com.lorrenia.quasato.message.binder.system

import android.view.View
import com.lorrenia.quasato.message.holder.MessageActionHolder
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.case_.NotificationTracker

class FamilyApplyClickListener(
    private val model: FamilyApplicationDelegate.FamilyApplication,
    private val holder: MessageActionHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val user = model.user
        if (user?.userID != null) {
            model.applyType?.let { NotificationTracker.trackImageClick(it) }
            MessageRouter.openProfile(holder.context, model.user?.userID)
        }
    }
}
