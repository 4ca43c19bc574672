/*
 * Holds a task's progress text and a list of profile image strings, which is null when absent.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyTaskCompleteBean {
    @SerializedName("progress")
    var progress: String = ""
    @SerializedName("profile_image")
    var profileImage: ArrayList<String>? = null
}
