/*
 * Request body that sends one integer under the JSON key "nv_type".
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class NvTypeRequestModel(@JvmField @SerializedName("nv_type") var nvType : Int)
