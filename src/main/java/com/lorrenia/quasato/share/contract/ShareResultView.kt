/*
 * View callbacks a share-result screen implements to show the user, the result of a share callback
 * and a recommended family.
 */
package com.lorrenia.quasato.share.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.share.model.ShareCallbackResp
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel
import com.lorrenia.quasato.user.model.UserModel

interface ShareResultView :Viewer{

    fun showUserInfo(user: UserModel)

    fun showShareCallback(resp: ShareCallbackResp)

    fun showRecommendFamily(model: ShareRecommendFamilyModel)
}
