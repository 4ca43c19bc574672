package com.lorrenia.quasato.familyinterface.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.ProvinceBean

/*
 * 家族基础信息
 * */
data class FamilyBoardBean(
    @field:SerializedName("family")
    val family: FamilyInfoBean?,
    //家族成员
    @field:SerializedName("members")
    var members: List<FamilyMember>?,
    //家族额外的入口
    @field:SerializedName("link_items")
    var extraBars: List<FamilyExtraBar>?,
    //家族名字修改间隔的时间提示文案
    @JvmField
    @field:SerializedName("title_limit_text")
    var titleEditTip: String?,
    //家族宣言修改间隔时间提示文案
    @JvmField
    @field:SerializedName("slogan_limit_text")
    var sloganEditTip: String?,
    @JvmField
    @field:SerializedName("can_edit_slogan")
    var canEditSlogan: Boolean?,
    @JvmField
    @field:SerializedName("can_edit_title")
    var canEditTitle: Boolean?,
    //修改提示文案
    @JvmField
    @field:SerializedName("slogan_time_toast")
    var sloganTimeToast: String?,
    @JvmField
    @field:SerializedName("title_time_toast")
    var titleTimeToast: String?,
    //省份信息
    @JvmField
    @field:SerializedName("default_province_list")
    var provinceList: ArrayList<ProvinceBean>,
    @JvmField
    @field:SerializedName("default_province_name")
    var defaultProvince: String?,
    //是否有tag
    @JvmField
    @field:SerializedName("open_tag")
    var openTag: Boolean?,
    //退出对话框提示
    @JvmField
    @field:SerializedName("exit_text")
    var exitText: String?,
    //退出对话框标题
    @JvmField
    @field:SerializedName("exit_title")
    var exitTitle: String?,
    @JvmField
    @field:SerializedName("is_purple")
    var isPurple: Boolean?,
)
