/*
 * Mutable user record; HashtagCache dedupes entries by userId and orders them by atTimeInMillis.
 */
package com.lorrenia.quasato.hashtag

data class AtUserModel(
        var userId: String? = null,
        var avatar: String? = null,
        var userName: String? = null,
        var atTimeInMillis: Long = 0L
)
