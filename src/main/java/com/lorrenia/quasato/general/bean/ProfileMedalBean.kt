package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

/**
 * 个人勋章数据
 */
class ProfileMedalBean {

    /**
     * 用户信息
     */
    @SerializedName("user_info")
    var user: UserModel? = null

    /**
     * 用户勋章墙
     */
    @SerializedName("user_medal_list")
    var userMedalList: List<MedalDataEntity>? = null

    /**
     * 勋章列表
     */
    @SerializedName("medal_list")
    var medalList: List<MedalDataEntity>? = null
}
