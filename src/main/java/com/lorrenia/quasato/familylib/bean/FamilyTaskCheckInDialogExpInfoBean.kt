/*
 * Holds today's free and paid experience counters for the check-in dialog, each paired with a
 * limit.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyTaskCheckInDialogExpInfoBean {
    @SerializedName("free_exp")
    var freeExp: Int = 0
    /**
     * Limits default to 1 rather than 0 when the key is absent, because the no-argument
     * constructor runs these initializers.
     */
    @SerializedName("free_exp_limit")
    var freeExpLimit: Int = 1
    @SerializedName("cost_exp")
    var costExp: Int = 0
    @SerializedName("cost_exp_limit")
    var costExpLimit: Int = 1
    @SerializedName("type")
    var type: Int = 1
}
