/*
 * Maps singer entries to cached UserInfo objects, looking each one up or creating it by uid and
 * nickname in the shared cache.
 */
package com.lorrenia.quasato.online.smgateway.usercache2

import com.lorrenia.framework.smgateway.chat.UserModels
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache

object UserInfoLoader {
    @JvmStatic
    fun getUserInfo(item: UserModels.SingerInfo?): UserInfo? {
        return item?.let {
            UserInfoCache.getInstance().getOrCreateUserInfo(it.uid, it.nick)
        }
    }

    @JvmStatic
    fun getUserInfoList(list: List<UserModels.SingerInfo>?): List<UserInfo> {
        val results = arrayListOf<UserInfo>()
        // A null list gives an empty list; otherwise there is one result per entry, in the same
        // order.
        list?.forEach {
            val user = UserInfoCache.getInstance().getOrCreateUserInfo(it.uid, it.nick)
            results.add(user)
        }
        return results
    }
}
