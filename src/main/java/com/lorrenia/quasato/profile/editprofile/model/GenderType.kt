/*
 * Converts the profile editor's numeric gender codes to localized labels and back, using a
 * companion object so no instance is needed. Both directions read the same three string resources,
 * so only secret (3), male (1) and female (2) survive a round trip. The default code 0, null or
 * any other number becomes an empty label.
 */
package com.lorrenia.quasato.profile.editprofile.model

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class GenderType {
    companion object {
        /**
         * 默认选项
         */
        const val TYPE_GENDER_DEFAULT = 0
        /**
         * 男
         */
        const val TYPE_GENDER_MALE = 1
        /**
         * 女
         */
        const val TYPE_GENDER_FEMALE = 2
        /**
         * 保密
         */
        const val TYPE_GENDER_SECRET = 3

        fun getGenderTypeString(type: Int?): String {
            return when (type) {
                TYPE_GENDER_SECRET -> ResourceUtils.getString(R.string.profile_gender_secret)
                TYPE_GENDER_MALE -> ResourceUtils.getString(R.string.profile_gender_male)
                TYPE_GENDER_FEMALE -> ResourceUtils.getString(R.string.profile_gender_female)
                else -> ""
            }
        }

        /**
         * The match is exact text equality against the labels for the current locale, so a label
         * saved in another language falls through to 0.
         */
        fun getGenderType(genderTypeString: String): Int {
            return when (genderTypeString) {
                ResourceUtils.getString(R.string.profile_gender_secret) -> TYPE_GENDER_SECRET
                ResourceUtils.getString(R.string.profile_gender_male) -> TYPE_GENDER_MALE
                ResourceUtils.getString(R.string.profile_gender_female) -> TYPE_GENDER_FEMALE
                else -> TYPE_GENDER_DEFAULT
            }
        }
    }
}
