/*
 * Event data for a logout, where only logoutAll has to be given and every other field defaults to
 * null.
 */
package com.lorrenia.quasato.user.model

data class LogoutEvent(
        val user: UserModel? = null,
        val accessToken: String? = null,
        val oauthTokenSecret: String? = null,
        val accountType: Int? = null,
        val logoutAll: Boolean
)
