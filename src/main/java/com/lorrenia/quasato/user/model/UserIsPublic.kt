/*
 * A Gson body holding only the is_public flag, the same key UserModel maps.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class UserIsPublic(@SerializedName("is_public")
                   @JvmField
                   var isPublic: Boolean)
