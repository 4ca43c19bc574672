/*
 * Response wrapper whose item field holds the FamilyUserBankBean and is null when absent.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyUserBankResponseBean {
    @SerializedName("item")
    var item: FamilyUserBankBean? = null
}
