/*
 * Holds the guide-task configuration as parsed by Gson: each guide_* key maps to an optional
 * PurseTaskInfo, alongside a closed flag and a creation value. The setters are private, so values
 * come only from deserialization, and any key missing from the JSON stays null.
 */
package com.lorrenia.quasato.growth.purse

import com.google.gson.annotations.SerializedName

class PurseGuideConfig {
    @SerializedName("guide_view")
    var guideView: PurseTaskInfo? = null
        private set

    @SerializedName("guide_share")
    var guideShare: PurseTaskInfo? = null
        private set

    @SerializedName("guide_invited_code")
    var guideInvitedCode: PurseTaskInfo? = null
        private set

    @SerializedName("guide_push")
    var guidePush: PurseTaskInfo? = null
        private set

    @SerializedName("guide_sing")
    var guideSing: PurseTaskInfo? = null
        private set

    @SerializedName("guide_register")
    var guideRegister: PurseTaskInfo? = null
        private set

    @SerializedName("guide_ktv")
    var guideKtv: PurseTaskInfo? = null
        private set

    @SerializedName("is_closed")
    var closed: Boolean? = null
        private set

    @SerializedName("guide_invite")
    var guideInvite: PurseTaskInfo? = null
        private set

    @SerializedName("created_on")
    var createdOn: Long? = null
        private set

    @SerializedName("guide_comment")
    var guideComment: PurseTaskInfo? = null
        private set


}
