/*
 * Two nullable flags from JSON that tell whether to show for self and for others.
 */
package com.lorrenia.quasato.profile.bean

import com.google.gson.annotations.SerializedName

data class ProfileVideoShowBeans(
    @field:SerializedName("is_self_show") val self: Boolean?,
    @field:SerializedName("is_other_show") val other: Boolean?
)
