/*
 * An immutable pair of nullable type and key strings, serialized under the JSON names type and
 * key.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

data class FamilyTaskGetPresentBean(@SerializedName("type") val type: String? = null,
                                    @SerializedName("key") val key: String? = null)
