package com.lorrenia.quasato.share

import com.google.gson.annotations.SerializedName

/**
 * Answer of the mission download call: whether the install mission is completed, and the version,
 * file name and link of the APK to download.
 */
class MissionDownloadInfo {
    @SerializedName("completed")
    var completed: Boolean? = null

    @SerializedName("version")
    var version: String? = null

    @SerializedName("file_name")
    var fileName: String? = null

    @SerializedName("apk_url")
    var apkUrl: String? = null
}
