/*
 * Gson request body describing a video: constructor fields give size, duration, remote media path,
 * source and cover, and body properties add an optional background music range, lyric display,
 * props, text stickers, recording and template ids.
 */
package com.lorrenia.quasato.tweet.model.request

import com.google.gson.annotations.SerializedName

/**
 * Properties declared in the class body are outside the primary constructor, so the data class
 * equals, hashCode, copy and toString ignore them; set them after construction.
 */
data class VideoReqBean(
        /**视频宽度*/
        @SerializedName("width") var width: Int = 0,

        /**视频高度*/
        @SerializedName("height") var height: Int = 0,

        /**视频时长*/
        @SerializedName("duration") var duration: Long = 0L,

        /**视频素材地址*/
        @SerializedName("media_path") var mediaRemotePath: String,

        /**视频来源*/
        @SerializedName("source") var source: String?,

        /**视频封面地址*/
        @SerializedName("cover_path") var coverPath: String?
) {
        /** 背景音乐id*/
        @SerializedName("bgm_sm_id") var bgmSMId: Long? = null

        /**背景音乐开始时间*/
        @SerializedName("bgm_start") var bgmStart: Long? = null

        /** 背景音乐结束时间*/
        @SerializedName("bgm_end") var bgmEnd: Long? = null

        /** 歌词是否显示*/
        @SerializedName("lyric_show") var lyricShow: Boolean = true

        //道具特效id列表
        @SerializedName("props_ids") var propsIds: List<Int>? = null

        //文字贴纸数据列表
        @SerializedName("stickers") var stickersTextList: List<String>? = null

        //录制id
        @SerializedName("record_id") var recordId: Long? = null

        //模板id
        @SerializedName("tpl_id") var tplId: Long? = null
}
