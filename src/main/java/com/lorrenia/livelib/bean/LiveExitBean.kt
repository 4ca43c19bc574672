/*
 * Holds exit data; @JvmOverloads gives Java constructors that take any leading subset of the four
 * defaulted arguments.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

class LiveExitBean @JvmOverloads constructor(
        @SerializedName("banned") @JvmField var banned: Boolean = false,
        @SerializedName("code") @JvmField var code: Int = 0,
        @SerializedName("code_detail") @JvmField var codeDetail: Int = 0,
        @JvmField var finishInfo: LiveFinishInfoModel? = null
)
