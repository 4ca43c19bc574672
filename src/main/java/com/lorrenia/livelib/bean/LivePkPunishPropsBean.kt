/*
 * Holds the punishment payload decoded by Gson: props, anchor stickers and two optional text
 * fields. Each field stays null when its JSON key is absent.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.props.model.Props

class LivePkPunishPropsBean {

    @SerializedName("props")
    var props: MutableList<Props>? = null

    @SerializedName("other_punish_way")
    var otherPunishWay: String? = null

    @SerializedName("sticker_instructions")
    var stickerInstructions: String? = null

    @SerializedName("anchor_sticker")
    var anchorSticker: MutableList<LivePkAnchorSticker>? = null
}
