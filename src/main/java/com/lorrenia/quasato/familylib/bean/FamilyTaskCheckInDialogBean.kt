/*
 * Wraps the check-in dialog payload read from the JSON key data; the field stays null when the key
 * is absent.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyTaskCheckInDialogBean {
    @SerializedName("data")
    var data: FamilyTaskCheckInDialogDataBean? = null
}
