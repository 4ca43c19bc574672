/*
 * Converts a blocked-user list response into adapter rows, one Model per user in response order. A
 * null user list yields an empty list, so callers never receive null.
 */
package com.lorrenia.quasato.profile.blocklist

import com.lorrenia.quasato.profile.bean.BlockedUserResponseBean
import com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model
import io.reactivex.functions.Function

/**
 * 把拉黑用户List接口返回数据转换为列表使用的数据
 */
internal object BlockedUserMapper : Function<BlockedUserResponseBean, ArrayList<Model>> {
    override fun apply(t: BlockedUserResponseBean): ArrayList<Model> {
        return toModels(t)
    }

    private fun toModels(bean: BlockedUserResponseBean): ArrayList<Model> {
        val userList = bean.userList
        return ArrayList<Model>().apply {
            userList?.let {
                for (user in it) {
                    add(Model.fromUserModel(user))
                }
            }
        }
    }
}
