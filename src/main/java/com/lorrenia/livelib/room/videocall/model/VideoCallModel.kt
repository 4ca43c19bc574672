package com.lorrenia.livelib.room.videocall.model

import android.text.TextUtils
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache

data class VideoCallModel
(
        var index: Int,
        var uid: String,
        var isVideo: Boolean,
        var userInfo: UserInfo? = null,
        var connectMode: Int
) {
    init {
        // A user info is looked up only when none was passed in and uid is non-empty; an empty uid
        // leaves userInfo null.
        if(userInfo == null && !TextUtils.isEmpty(uid)){
            // The cache is keyed by the uid as a number, so a uid that is not a number throws here.
            userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(uid.toLong(), "")
        }
    }
}
