/*
 * Facebook share callback. A successful share posts the share-once reward event, but only while
 * UserPreferences.purseMissionShare is 0; cancel and error do nothing.
 */
package com.lorrenia.quasato.playdetail

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.user.UserPreferences

class FacebookShareCallback : FacebookCallback<Sharer.Result> {

    override fun onSuccess(result: Sharer.Result) {
        if (UserPreferences.purseMissionShare == 0) {
            RewardTaskManager.postShareOnceEvent()
        }
    }

    override fun onCancel() {
    }

    override fun onError(error: FacebookException) {
    }

}
