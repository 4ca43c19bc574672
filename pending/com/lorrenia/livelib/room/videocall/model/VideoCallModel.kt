package com.lorrenia.livelib.room.videocall.model

import android.text.TextUtils
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import kotlin.long_.cc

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
            // The uid is passed through cc.e before the cache lookup, so the cache key is that
            // result, not the raw uid.
            userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(cc.e(uid), "")
        }
    }
}
