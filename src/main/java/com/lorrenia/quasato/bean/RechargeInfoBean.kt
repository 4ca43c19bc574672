/*
 * Holds the recharge page data Gson parses from JSON: store products, VIP benefits and privileges,
 * invite settings and links. Every constructor parameter has a default, so Kotlin emits a no-arg
 * constructor, and keys missing from the JSON keep these defaults. As a data class, its equality
 * and copy cover every listed property.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.bean.StoreListBean.Invite
import com.lorrenia.quasato.bean.StoreListBean.Store

data class RechargeInfoBean(
        var productList: List<Store>? = null,
        var vipBenefitsTitle: String? = null,
        var vipBenefits: MutableList<String>? = null,
        var isVip: Boolean = false,
        var openActivity: String? = null,
        var invite: Invite? = null,
        var aboutLink: String? = null,
        var promotionLink: String? = null,
        var promotionImg: String? = null,
        @SerializedName("link_list")
        var innerLink: InnerLink? = null,
        @SerializedName("privilege")
        var vipPrivilege: MutableList<VipPrivilege>? = null,
        @SerializedName("invite_show")
        var isInviteShow: Boolean = false,
        @SerializedName("invite_title")
        var inviteTitle: String? = null,
        @SerializedName("invite_link")
        var inviteLink: String? = null
) {
    /**
     * Three visibility flags read from the link_list object. Each one stays false when its key is
     * absent.
     */
    class InnerLink {
        @SerializedName("show_join")
        var isJoin: Boolean = false

        @SerializedName("show_ktv")
        var isJoinKtv: Boolean = false

        @SerializedName("show_live")
        var isJoinLive: Boolean = false
    }

    class VipPrivilege {
        @SerializedName("content")
        var privilegeContent: String = ""

        @SerializedName("icon")
        var privilegeIcon: String = ""
    }
}
