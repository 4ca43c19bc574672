/*
 * Converts marital status codes 0 to 8 to localized labels and back through a companion object,
 * like GenderType. Only the default (0) and keep-secret (8) codes are public. Callers reach codes
 * 1 to 7 only through the two conversion functions, so those functions are the only bridge between
 * stored numbers and on-screen text. Each function lists the same eight resources, so adding or
 * renumbering a status means editing both functions.
 */
package com.lorrenia.quasato.profile.editprofile.model

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class MaritalStatusType {
    companion object {
        /**
         * 默认选项
         */
        const val TYPE_MARITAL_STATUS_DEFAULT = 0

        /**
         * Single
         */
        private const val TYPE_MARITAL_STATUS_SINGLE = 1

        /**
         * Seeking Contacts
         */
        private const val TYPE_MARITAL_STATUS_SEEKING_CONTACTS = 2

        /**
         * In a Relationship
         */
        private const val TYPE_MARITAL_STATUS_IN_A_RELATIONSHIP = 3

        /**
         * Engaged
         */
        private const val TYPE_MARITAL_STATUS_ENGAGED = 4

        /**
         * Married
         */
        private const val TYPE_MARITAL_STATUS_MARRIED = 5

        /**
         * Divorced
         */
        private const val TYPE_MARITAL_STATUS_DIVORCED = 6

        /**
         * Widowed
         */
        private const val TYPE_MARITAL_STATUS_WIDOWED = 7

        /**
         * Keep this secret
         */
        const val TYPE_MARITAL_STATUS_KEEP_SECRET = 8

        /**
         * Null, 0 or any number outside 1 to 8 yields an empty label. For example, 5 gives the
         * married resource and 9 gives an empty label.
         */
        fun getMaritalStatusString(status: Int?): String {
            return when (status) {
                TYPE_MARITAL_STATUS_SINGLE -> ResourceUtils.getString(R.string.profile_marital_status_single)
                TYPE_MARITAL_STATUS_SEEKING_CONTACTS -> ResourceUtils.getString(R.string.profile_marital_status_seeking_contacts)
                TYPE_MARITAL_STATUS_IN_A_RELATIONSHIP -> ResourceUtils.getString(R.string.profile_marital_status_in_relationship)
                // The resource name is spelled this way in both functions, so renaming it means
                // changing it in both places.
                TYPE_MARITAL_STATUS_ENGAGED -> ResourceUtils.getString(R.string.profile_marital_status_dngaged)
                TYPE_MARITAL_STATUS_MARRIED -> ResourceUtils.getString(R.string.profile_marital_status_married)
                TYPE_MARITAL_STATUS_DIVORCED -> ResourceUtils.getString(R.string.profile_marital_status_divorced)
                TYPE_MARITAL_STATUS_WIDOWED -> ResourceUtils.getString(R.string.profile_marital_status_widowed)
                TYPE_MARITAL_STATUS_KEEP_SECRET -> ResourceUtils.getString(R.string.profile_marital_status_secret)
                else -> ""
            }
        }

        /**
         * Branches are checked from top to bottom, so if two resources resolved to the same text
         * the earlier code would win. Any text that matches no label returns 0.
         */
        fun getMaritalStatusType(maritalStatusString: String): Int {
            return when (maritalStatusString) {
                ResourceUtils.getString(R.string.profile_marital_status_single) -> TYPE_MARITAL_STATUS_SINGLE
                ResourceUtils.getString(R.string.profile_marital_status_seeking_contacts) -> TYPE_MARITAL_STATUS_SEEKING_CONTACTS
                ResourceUtils.getString(R.string.profile_marital_status_in_relationship) -> TYPE_MARITAL_STATUS_IN_A_RELATIONSHIP
                ResourceUtils.getString(R.string.profile_marital_status_dngaged) -> TYPE_MARITAL_STATUS_ENGAGED
                ResourceUtils.getString(R.string.profile_marital_status_married) -> TYPE_MARITAL_STATUS_MARRIED
                ResourceUtils.getString(R.string.profile_marital_status_divorced) -> TYPE_MARITAL_STATUS_DIVORCED
                ResourceUtils.getString(R.string.profile_marital_status_widowed) -> TYPE_MARITAL_STATUS_WIDOWED
                ResourceUtils.getString(R.string.profile_marital_status_secret) -> TYPE_MARITAL_STATUS_KEEP_SECRET
                else -> TYPE_MARITAL_STATUS_DEFAULT
            }
        }
    }
}
