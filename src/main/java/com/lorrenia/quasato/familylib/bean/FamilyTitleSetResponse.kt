/*
 * Gson model carrying only the err_reason string from a set-title reply.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

data class FamilyTitleSetResponse(@SerializedName("err_reason") val reason: String)
