/*
 * Gson-mapped live config with two log switches that stay false when the JSON omits them.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

/**
 * 直播配置的bean
 */
class LiveConfigBean {
    @SerializedName("pslog")
    @JvmField
    var pslog: Boolean = false
    @SerializedName("sdklog")
    @JvmField
    var sdklog: Boolean = false
}
