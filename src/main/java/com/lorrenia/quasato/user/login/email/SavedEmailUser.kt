/*
 * One remembered email account as Gson stores it; logoutTime defaults to the time of creation.
 */
package com.lorrenia.quasato.user.login.email

import com.google.gson.annotations.SerializedName

class SavedEmailUser(@SerializedName("user_email") val email: String,
                     @SerializedName("user_avatar") val avatar: String,
                     @SerializedName("user_password") var password: String,
                     @SerializedName("user_logout_time") var logoutTime: Long = System.currentTimeMillis()) {

    /**
     * The limit is 30 × 24 × 3600 × 1000 ms after logoutTime, so a logout 31 days ago returns
     * true.
     */
    fun isExpired(): Boolean {
        // 30 days
        return System.currentTimeMillis() - logoutTime > 2592000000L
    }

}
