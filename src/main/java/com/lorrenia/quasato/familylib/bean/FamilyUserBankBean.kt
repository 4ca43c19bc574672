/*
 * Gson model holding diamond, gold and silver values as strings, each empty until deserialized, on
 * a FamilyTaskBaseBean base built with 0.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyUserBankBean : FamilyTaskBaseBean(0) {
    @SerializedName("diamond")
    val diamond: String = ""
    @SerializedName("gold")
    val gold: String = ""
    @SerializedName("silver")
    val silver: String = ""
}
