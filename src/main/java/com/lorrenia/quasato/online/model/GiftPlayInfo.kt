/*
 * Groups a gift play model with a private user info and a nullable family info, exposing only the
 * model and the family info.
 */
package com.lorrenia.quasato.online.model

import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class GiftPlayInfo(
        val playModel: GiftPlayModel,
        private val userInfo: UserInfo,
        val familyInfo: FamilyInfoBean?
) {
}
