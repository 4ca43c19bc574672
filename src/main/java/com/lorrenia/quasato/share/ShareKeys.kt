/*
 * Holds the string keys, numeric codes, cache key prefixes and percent labels used across share
 * code. Keys with private setters are read-only from outside. Those marked JvmField are plain
 * public fields that any caller can reassign.
 */
package com.lorrenia.quasato.share

/**
 * 该文件包含了不同分享类型中出现的key。
 * */
object ShareKeys {
    var shareKey = "share"
        private set
    var shareTypeKey = "share_type"
        private set
    private const val shareParamsKey = "share_params"
    var recordIdKey = "record_id"
        private set
    var pictureIdKey = "picture_id"
        private set
    var tweetIdKey = "tweet_id"
        private set
    var tweetBeanKey = "tweet_bean"
        private set
    var songIdKey = "song_id"
        private set
    var songNameKey = "song_name"
        private set
    var isLocalKey = "is_local"
        private set
    var stageNameKey = "stage_name"
        private set
    var avatarKey = "avatar"
        private set
    var durationKey = "duration"
        private set
    var sidKey = "sid"
        private set
    @JvmField
    var typeOne = 1
    @JvmField
    var typeTwo = 2
    @JvmField
    var emptyString = ""
    @JvmField
    val zeroValue = 0
    var typeCodeA = 1000001
        private set
    var typeCodeB = 4012
        private set
    @JvmField
    var collabInviteKey = "collab_invite"
    @JvmField
    var chatRecordingBeanKey = "share_chat_recording_bean"
    @JvmField
    var chatShareBeanKey = "share_chat_share_bean"
    @JvmField
    var shareChatModeKey = "share_chat_share_mode"
    /**
     * PictureShareHelper stores this under shareChatModeKey when it attaches a chat share bean.
     */
    @JvmField
    var unitValue = 1
    /**
     * share cache keys
     */
    var cacheShareDataKey = "cache_share_data"
        private set
    /**
     * PictureShareHelper appends an image id to this to name its DataCache entry.
     */
    var cacheShareInfoPrefix = "cache_share_info_"
        private set
    var cacheShareInfoEventKey = "cache_share_info_event"
        private set
    private const val cachePicInfoPrefix = "cache_share_pic_info_"
    /**
     * A compile-time constant, so callers get its value inlined.
     */
    const val cacheSongsRecommendKey = "cache_songs_recommend_datas"

    /**
     * percent
     */
    var percentHigh = "99%"
        private set
    var percentMid = "85%"
        private set
    var percentLow = "70%"
        private set

}
