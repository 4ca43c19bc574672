/*
 * Describes onboarding steps. NuxStep holds the next step name from JSON. The nested SupportSteps
 * pairs a current step with a fixed list of supported step names. Step names are plain string
 * constants in the companion object.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class NuxStep {
    /**
     * Starts as an empty string rather than null, so it is non-null even when the JSON lacks
     * "next_step".
     */
    @SerializedName("next_step")
    var mNext: String = ""

    class SupportSteps {
        companion object {
            val PYML = "pyml"
            val CONTACT_FRIENDS = "contact_friends"
            val FACEBOOK_FRIENDS = "facebook_friends"
            val LOCATION_FRIENDS = "location_friends"
            val PROFILE_EDIT = "profile_edit"
            val AGE_VERIFICATION = "age_verification"
            val LANGUAGE= "language"

            /**
             * Builds a SupportSteps whose current step is the given value. Its supported list
             * keeps the default six entries, so the input is not checked against that list.
             */
            fun getNextStep(mCurrentStep: String): SupportSteps {
                val step = SupportSteps()
                step.mStep = mCurrentStep
                return step
            }
        }

        /**
         * PYML is declared as a constant but is not part of this default list.
         */
        @SerializedName("support_step")
        private val mSteps: Array<String> = arrayOf(CONTACT_FRIENDS, FACEBOOK_FRIENDS, LOCATION_FRIENDS, PROFILE_EDIT, AGE_VERIFICATION, LANGUAGE)
        @SerializedName("current_step")
        private var mStep: String? = null
    }
}
