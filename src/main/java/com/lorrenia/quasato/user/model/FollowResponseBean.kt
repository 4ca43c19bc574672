/*
 * Gson-mapped follow response holding a container type string and nested recording info whose
 * jumpCollab stays null when absent.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class FollowResponseBean {
    @JvmField
    @SerializedName("container_type")
    var containerType: String? = null

    @JvmField
    @SerializedName("recording_info")
    var recordingInfo: RecordingInfo? = null

    class RecordingInfo {
        @JvmField
        @SerializedName("jump_collab")
        var jumpCollab: Int? = null
    }
}
