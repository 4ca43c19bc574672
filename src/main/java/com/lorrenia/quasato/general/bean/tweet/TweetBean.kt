/*
 * Models one feed post as Gson fills it from JSON through the serialized names, and carries it
 * between Android components as a Parcelable. The secondary Parcel constructor and writeToParcel
 * mirror each other field by field, so the read order must stay identical to the write order.
 * Adding a property therefore means inserting it at the same position in both. A post may embed
 * another TweetBean as repost, which both parceling and toString walk recursively. Equality rests
 * only on the post id and type, so the mutable counters and flags can change without changing
 * equality.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.user.model.UserModel

/**
 * 动态
 */
data class TweetBean(
    /**
     * 动态 id
     */
    @SerializedName("sm_id") val tweetId: String?,
    /**
     * 用户 id
     */
    @SerializedName("user_id") val userId: String?,
    /**
     * 用户信息
     */
    @SerializedName("user") val user: UserModel?,
    /**
     * 动态类型
     */
    @SerializedName("sm_type") val tweetType: String?,
    /**
     * 评论可见状态 1 是可见 2 是隐藏评论
     */
    @SerializedName("comment_status") var commentStatus: Int,
    /**
     * 是否公开 true公开 false 隐藏
     */
    @SerializedName("is_public") var isPublic: Boolean,
    /**
     * 是否收藏
     */
    @SerializedName("is_favored") var isFavored: Boolean,
    /**
     * 是否点赞
     */
    @SerializedName("is_liked") var isLiked: Boolean,
    /**
     * 是否置顶
     */
    @SerializedName("sticky") var isTop: Boolean,
    /**
     * 点赞数量
     */
    @SerializedName("like_num") var likeNum: Int,
    /**
     * 展示数量
     */
    @SerializedName("display_num") val displayNum: Int,
    /**
     * 评论数量
     */
    @SerializedName("comment_num") var commentNum: Int,
    /**
     * 分享数量
     */
    @SerializedName("share_num") var shareNum: Int,
    /**
     * 转发数量
     */
    @SerializedName("repost_num") var repostNum: Int,
    /**
     * 创建时间
     */
    @SerializedName("create_time") val createTime: Long,
    /**
     * 语言
     */
    @SerializedName("language") val language: String?,
    /**
     * 网页描述
     */
    @SerializedName("web_desc") val webDesc: String?,
    /**
     * 网页链接
     */
    @SerializedName("web_url") val webUrl: String?,
    /**
     * 文本内容
     */
    @SerializedName("text") val text: String?,
    /**
     * 图片内容
     */
    @SerializedName("images") val images: List<ImageRespBean>? = null,
    /**
     * 视频内容
     */
    @SerializedName("videos") val videos: List<VideoRespBean>? = null,
    /**
     * 地点信息
     */
    @SerializedName("location") val location: LocationResBean? = null,
    /**
     * 录音信息
     */
    @SerializedName("record") val recoding: Recordings?,
    /**
     * 被转发的源动态信息
     */
    @SerializedName("repost") val repost: TweetBean?,
    /**
     * 评级 0是正常 1 是18 +
     */
    @SerializedName("grade") val grade: Int,
    /**
     * 内容是否有效
     */
    @SerializedName("valid")
    val valid: Boolean,
    /**
     * 合唱录音信息
     */
    @SerializedName("vocal_record") val vocalRecord: VocalRecordRespBean?,
    /**
     * 附近 type 为user_records返回的演唱数组
     */
    @SerializedName("user_records") val userRecords: List<Recordings>? = null,
    /**
     * 推荐INFO
     */
    @SerializedName("r_info") var rInfo: String? = null,
    /**
     * 动态中的hash标签
     */
    @SerializedName("labels") val hashLabels: List<String>? = null,
    /**
     * 录音话题 id
     */
    @SerializedName("topic_ids") val topicIdS: List<String>? = null,
    /**
     * 话题列表
     */
    @SerializedName("topics_hot") val hotTopics: List<TopicModel>? = null,
    /**
     * 家族简介
     */
    @SerializedName("from_family") val fromFamily: FromBean? = null,
    /**
     * 推荐原因
     */
    @SerializedName("r_reason") val rReason: String? = null,
    /**
     * 推广卡片
     */
    @SerializedName("promotion_card") val promotionCard: PromotionCard? = null,

    ) : Parcelable {
    // Treats any grade above zero as adult content: grade 1 gives true, while grade 0 or a
    // negative grade gives false.
    val isAdult: Boolean
        get() = grade > 0

    // Naming the companion CREATOR makes Kotlin emit the static CREATOR field that the Parcelable
    // mechanism looks up when unparceling; the same object also holds the constants below.
    companion object CREATOR : Parcelable.Creator<TweetBean> {

        override fun createFromParcel(parcel: Parcel): TweetBean {
            // Delegates to the secondary constructor, which reads the fields back in write order.
            return TweetBean(parcel)
        }

        override fun newArray(size: Int): Array<TweetBean?> {
            // Returns a null-filled array of the requested size for the framework to fill.
            return arrayOfNulls(size)
        }

        //评论可见状态
        const val COMMENT_OPEN = 1;
        /**
         * Value of commentStatus when comments are hidden, paired with COMMENT_OPEN above.
         */
        const val COMMENT_CLOSE = 2;
        /**
         * The TYPE_ constants are values of tweetType; TYPE_NEARBY_RECORDS goes with posts whose
         * userRecords holds the list of nearby recordings.
         */
        const val TYPE_TEXT = "text"
        const val TYPE_IMAGE = "image"
        const val TYPE_VIDEO = "video"
        const val TYPE_RECORDING = "record"
        const val TYPE_VOCAL_RECORD = "vocal_record"
        const val TYPE_REPOST = "repost"
        const val TYPE_NEARBY_RECORDS = "user_records"

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only tweetId and tweetType are compared, so two copies of one post with different like
        // counts or flags are equal. Two posts whose ids are both null and whose types match are
        // also equal.
        if (other !is TweetBean) return false

        if (tweetId != other.tweetId) return false
        if (tweetType != other.tweetType) return false

        return true
    }

    // For a repost this gives the embedded post's id, otherwise the post's own id. If repost
    // exists but its tweetId is null, the result is null and does not fall back to tweetId.
    fun getOriginTweetId() = if (repost != null) repost.tweetId else tweetId

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null String? yields 0, so a null id or type does not throw;
        // hashing the same two fields as equals keeps equal posts hashing alike.
        var result = tweetId.hashCode()
        result = 31 * result + tweetType.hashCode()
        return result
    }

    // Reads values in exactly the order writeToParcel writes them. Booleans come back from single
    // bytes, where any nonzero byte means true, and a list written as null comes back null from
    // createTypedArrayList.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<UserModel>(UserModel::class.java.classLoader),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(ImageRespBean.CREATOR),
        parcel.createTypedArrayList(VideoRespBean.CREATOR),
        parcel.readParcelable<LocationResBean>(LocationResBean::class.java.classLoader),
        parcel.readParcelable<Recordings>(Recordings::class.java.classLoader),
        parcel.readParcelable<TweetBean>(TweetBean::class.java.classLoader),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable<VocalRecordRespBean>(VocalRecordRespBean::class.java.classLoader),
        parcel.createTypedArrayList(Recordings.CREATOR),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createTypedArrayList(TopicModel),
        parcel.readParcelable<FromBean>(FromBean::class.java.classLoader),
        parcel.readString(),
        parcel.readParcelable<PromotionCard>(PromotionCard::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tweetId)
        parcel.writeString(userId)
        // Each nested parcelable is written together with its class name, so readParcelable can
        // rebuild it with the given class loader; a null value comes back as null.
        parcel.writeParcelable(user, flags)
        parcel.writeString(tweetType)
        parcel.writeInt(commentStatus)
        // Each Boolean is packed into one byte, 1 for true and 0 for false, which the != 0 checks
        // on read turn back into Booleans.
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeByte(if (isFavored) 1 else 0)
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeByte(if (isTop) 1 else 0)
        parcel.writeInt(likeNum)
        parcel.writeInt(displayNum)
        parcel.writeInt(commentNum)
        parcel.writeInt(shareNum)
        parcel.writeInt(repostNum)
        parcel.writeLong(createTime)
        parcel.writeString(language)
        parcel.writeString(webDesc)
        parcel.writeString(webUrl)
        parcel.writeString(text)
        // writeTypedList writes a length before the elements, or a negative marker when the list
        // is null, which createTypedArrayList turns back into null.
        parcel.writeTypedList(images)
        parcel.writeTypedList(videos)
        parcel.writeParcelable(location, flags)
        parcel.writeParcelable(recoding, flags)
        // The reposted post is parceled recursively through this same method.
        parcel.writeParcelable(repost, flags)
        parcel.writeInt(grade)
        parcel.writeByte(if (valid) 1 else 0)
        parcel.writeParcelable(vocalRecord, flags)
        parcel.writeTypedList(userRecords)
        parcel.writeString(rInfo)
        parcel.writeStringList(hashLabels)
        parcel.writeStringList(topicIdS)
        // On read, hotTopics is rebuilt with TopicModel's companion object acting as its creator.
        parcel.writeTypedList(hotTopics)
        parcel.writeParcelable(fromFamily, flags)
        parcel.writeString(rReason)
        parcel.writeParcelable(promotionCard, flags)
    }

    override fun describeContents(): Int {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0
    }

    override fun toString(): String {
        // Includes every property, so a repost prints its embedded post in full inside this
        // string.
        return "TweetBean(tweetId=$tweetId, userId=$userId, user=$user, tweetType=$tweetType, commentStatus=$commentStatus, isPublic=$isPublic, isFavored=$isFavored, isLiked=$isLiked, isTop=$isTop, likeNum=$likeNum, displayNum=$displayNum, commentNum=$commentNum, shareNum=$shareNum, repostNum=$repostNum, createTime=$createTime, language=$language, webDesc=$webDesc, webUrl=$webUrl, text=$text, images=$images, videos=$videos, location=$location, recoding=$recoding, repost=$repost, grade=$grade, valid=$valid, vocalRecord=$vocalRecord, userRecords=$userRecords, rInfo=$rInfo, hashLabels=$hashLabels, topicIdS=$topicIdS, hotTopics=$hotTopics, fromFamily=$fromFamily, rReason=$rReason, promotionCard=$promotionCard)"
    }


}
