/*
 * Holds one family task as Gson parses it, including its base URL and a nested list of
 * FamilyTaskListBean entries. isJoinFamily is marked transient, so Gson neither reads nor writes
 * it.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

open class FamilyTaskBean() : FamilyTaskBaseBean() {

    @SerializedName("value")
    var value: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("sign_days")
    var signDays: String = ""

    @SerializedName("vip_tips")
    var vipTips: String = ""

    @SerializedName("tips")
    var tips: String = ""

    @SerializedName("base_url")
    var base_url: String = ""

    @SerializedName("list")
    var list: ArrayList<FamilyTaskListBean>? = null

    @Transient
    var isJoinFamily: Int? = null

    /**
     * Copies most fields but leaves base_url empty and position at its default of 1. The copy
     * shares the source's list instance instead of holding a new list.
     */
    constructor(task: FamilyTaskBean) : this() {
        this.value = task.value
        this.type = task.type
        this.signDays = task.signDays
        this.vipTips = task.vipTips
        this.tips = task.tips
        this.list = task.list
        this.isJoinFamily = task.isJoinFamily
    }
}
