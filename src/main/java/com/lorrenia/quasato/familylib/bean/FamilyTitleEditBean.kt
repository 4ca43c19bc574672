/*
 * Gson model whose JSON text field is read into announcement, which is null when the field is
 * absent.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

data class FamilyTitleEditBean(@SerializedName("text") val announcement:String? = null)
