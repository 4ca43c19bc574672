/*
 * Holds the Gson-parsed payload of the daily check-in popup on top of BaseResponseBean<Any>, with
 * nested beans for the user bank, today's experience counters, the reward entries and an ad entry.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean

class FamilyTaskCheckInDialogDataBean: BaseResponseBean<Any>() {
    /**
     * The class has a no-argument constructor, so missing keys keep these defaults, but an
     * explicit JSON null still lands in the non-null Kotlin fields.
     */
    @SerializedName("base_url")
    var baseUrl: String = ""
    @SerializedName("popup_icon")
    var popupIcon: String = ""
    @SerializedName("title")
    var title: String = ""
    @SerializedName("type")
    var type: String = ""
    @SerializedName("status_des")
    var statusDes: String = ""
    @SerializedName("status")
    var status: Int = 0
    @SerializedName("value")
    var value: String = ""
    @SerializedName("ratio")
    var ratio: String = ""
    @SerializedName("user_bank")
    var userBank: FamilyUserBankBean? = null
    @SerializedName("today_exp_info")
    var todayExpInfo: FamilyTaskCheckInDialogExpInfoBean? = null
    @SerializedName("reward")
    var reward: ArrayList<FamilyTaskRewardBean>? = null
    @SerializedName("ad")
    var ad: FamilyCheckInAdBean? = null
}
