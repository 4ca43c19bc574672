/*
 * Gson-mapped set of profile fields, each nullable, with isEmpty telling whether any of them holds
 * a value. Education and career are lists of entries from the profile package.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.user.profile.CareerInfoModel
import com.lorrenia.quasato.user.profile.EducationInfoModel

class EditProfileModel {
    @JvmField
    @SerializedName("stage_name")
    var stageName: String? = null

    @SerializedName("full_name")
    var fullName: String? = null

    @SerializedName("signature")
    var signature: String? = null

    @JvmField
    @SerializedName("email")
    var email: String? = null

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("birthday")
    var birthday: Int? = null

    @SerializedName("hometown")
    var hometown: String? = null

    @SerializedName("education")
    var education: ArrayList<EducationInfoModel>? = null

    @SerializedName("career")
    var career: ArrayList<CareerInfoModel>? = null

    /**
     * True only when all nine fields are unset: strings null or empty, gender and birthday null,
     * and both lists passing CollectionUtils.isNullOrEmpty. A gender or birthday of 0 counts as
     * set, so a model holding only gender = 0 is not empty.
     */
    fun isEmpty(): Boolean {
        return stageName.isNullOrEmpty() &&
                fullName.isNullOrEmpty() &&
                email.isNullOrEmpty() &&
                gender == null &&
                birthday == null &&
                hometown.isNullOrEmpty() &&
                CollectionUtils.isNullOrEmpty(education) &&
                CollectionUtils.isNullOrEmpty(career) &&
                signature.isNullOrEmpty()
    }
}
