/*
 * Holds a party feed entry that points somewhere through a link, with a description, an image and
 * user avatars, and reshapes it into one of four entrance types. Each conversion builds a new
 * entrance object, sets type to the matching companion constant, and copies feedPos, userList,
 * link, desc and imgUrl across. rInfo, posInList and logged are not copied, so they keep the new
 * object's defaults.
 */
package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.annotations.SerializedName

/**
 * party feed中上返回到 入口流
 */
open class PartyFeedDeeplinkBean : BasePartyFeedBean() {

    /**
     * Entrance kind read from JSON; the companion constants 1 to 4 are the values the conversion
     * methods write.
     */
    @JvmField
    @SerializedName("type")
    var type: Int = 0

    @JvmField
    @SerializedName("link")
    var link: String? = null

    @JvmField
    @SerializedName("desc")
    var desc: String? = null

    @JvmField
    @SerializedName("img_url")
    var imgUrl: String? = null

    @JvmField
    @SerializedName("user_list")
    var userList: MutableList<PartyFeedUserBean>? = null


    companion object {

        const val TYPE_LIVE_ENTRANCE = 1

        const val TYPE_RANKING_ENTRANCE = 2

        const val TYPE_MULTI_VOICE_ENTRANCE = 3

        const val TYPE_VOICE_CHANNLENGE_ENTRANCE = 4
    }

    /**
     * Always writes TYPE_LIVE_ENTRANCE whatever this bean's own type holds, so a bean with type 3
     * still becomes a live entrance if this is called.
     */
    fun toLiveEntrance(): PartyFeedLiveEntrance {
        return PartyFeedLiveEntrance().apply {
            this.type = TYPE_LIVE_ENTRANCE
            this.feedPos = this@PartyFeedDeeplinkBean.feedPos
            this.userList = this@PartyFeedDeeplinkBean.userList
            this.link = this@PartyFeedDeeplinkBean.link
            this.desc = this@PartyFeedDeeplinkBean.desc
            this.imgUrl = this@PartyFeedDeeplinkBean.imgUrl
        }
    }

    /**
     * Same copy as toLiveEntrance, but stamps type 2.
     */
    fun toRankingEntrance(): PartyFeedRankingEntrance {
        return PartyFeedRankingEntrance().apply {
            this.type = TYPE_RANKING_ENTRANCE
            this.feedPos = this@PartyFeedDeeplinkBean.feedPos
            this.userList = this@PartyFeedDeeplinkBean.userList
            this.link = this@PartyFeedDeeplinkBean.link
            this.desc = this@PartyFeedDeeplinkBean.desc
            this.imgUrl = this@PartyFeedDeeplinkBean.imgUrl
        }

    }

    /**
     * Same copy, stamping type 3.
     */
    fun toMultiVoiceEntrance(): PartyFeedMultiVoiceEntrance {
        return PartyFeedMultiVoiceEntrance().apply {
            this.type = TYPE_MULTI_VOICE_ENTRANCE
            this.feedPos = this@PartyFeedDeeplinkBean.feedPos
            this.userList = this@PartyFeedDeeplinkBean.userList
            this.link = this@PartyFeedDeeplinkBean.link
            this.desc = this@PartyFeedDeeplinkBean.desc
            this.imgUrl = this@PartyFeedDeeplinkBean.imgUrl
        }
    }

    /**
     * Same copy, stamping type 4.
     */
    fun toVoiceChallengeEntrance(): PartyFeedVoiceChallengeEntrance {
        return PartyFeedVoiceChallengeEntrance().apply {
            this.type = TYPE_VOICE_CHANNLENGE_ENTRANCE
            this.feedPos = this@PartyFeedDeeplinkBean.feedPos
            this.userList = this@PartyFeedDeeplinkBean.userList
            this.link = this@PartyFeedDeeplinkBean.link
            this.desc = this@PartyFeedDeeplinkBean.desc
            this.imgUrl = this@PartyFeedDeeplinkBean.imgUrl
        }
    }

}
