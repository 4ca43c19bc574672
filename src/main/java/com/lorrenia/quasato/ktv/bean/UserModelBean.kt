/*
 * Converts a gateway UserInfo into a UserModel subclass so user data can be shown where a
 * UserModel is expected. Most fields come straight from UserInfo or its optional extraBean, and a
 * null extraBean leaves those fields null.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.text.TextUtils

import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.user.model.AnchorLevelModel
import com.lorrenia.quasato.user.model.UserModel

open class UserModelBean: UserModel {
    constructor() : super()
    constructor(src: Parcel) : super(src)

    companion object {
        // Returns null for a null info and a newly filled bean otherwise.
        fun buildUserModelBeanByUserInfo(info: UserInfo?): UserModelBean? {
            info?.let {
                return UserModelBean().apply {
                    // uid is stored as its string form.
                    userID = info.uid.toString()
                    portraitPendantInfo = info.extraBean?.portraitPendantInfo
                    stageName = info.nickName
                    avatar = info.profile_image
                    verifiedInfo = info.extraBean?.verifiedInfo
                    cardInfo.privilegeId = info.extraBean?.cardInfoId
                    userNameColorModel.privilegeId = info.extraBean?.nameHighId
                    nobleUserModel.nobleId = info.extraBean?.nobelPrivilegeInfoId
                    // Both noble flags follow nobleId: a null or "" nobleId sets both false, and
                    // any other value sets both true.
                    if (!TextUtils.isEmpty(nobleUserModel.nobleId)) {
                        isNoble = true
                        isNobleVisiable = true
                    } else {
                        isNoble = false
                        isNobleVisiable = false
                    }
                    // Only a followState of 1 counts as followed.
                    isFollowed = info.followState == 1
                    isVip = info.isVip
                    vipLevel = info.vipLevel
                    userLevel = info.level
                    tailLightEntry = info.extraBean?.tailLightEntry
                    info.extraBean?.let {
                        // anchorLevelModel is replaced only when extraBean has an icon, and the
                        // new model is marked open with that icon URL.
                        it.anchorLevelIcon?.let { icon ->
                            anchorLevelModel = AnchorLevelModel().apply {
                                levelIconUrl = icon
                                isOpenAnchorLevel = true
                            }
                        }
                    }
                    family = info.extraBean?.family
                    superSid = info.extraBean?.superSid
                }
            }
            return null
        }
    }
}
