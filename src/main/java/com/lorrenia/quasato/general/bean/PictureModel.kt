/*
 * Holds one picture with its author, links, size, counts, viewer flags and categories, filled by
 * Gson and passed between Android components as a Parcelable. JvmField lets Java callers reach the
 * fields directly, without getters. The Parcel constructor reads in the same order that
 * writeToParcel writes, with booleans as single bytes and categories last. isCommentOpen is a view
 * over commentStatus. pictureDescSpannable is excluded from both the JSON and the parcel, so it
 * must be rebuilt after either one.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PictureModel() : Parcelable {

    @SerializedName("image_id")
    @JvmField
    var id: String? = null //图片id
    @SerializedName("user_id")
    @JvmField
    var authorId: String? = null // 用户id
    @SerializedName("url")
    @JvmField
    var pictureUrl: String? = null // 地址
    @SerializedName("web_url")
    @JvmField
    var linkUrl: String? = null // h5地址
    @SerializedName("categories")
    @JvmField
    var categories: List<Category> = ArrayList()
    @SerializedName("desc")
    @JvmField
    var pictureDesc: String? = null // 描述
    @SerializedName("like_num")
    @JvmField
    var likeNum: Int = 0 // 喜欢数量
    @SerializedName("width")
    @JvmField
    var width: Int = 0 // 图片的宽
    @SerializedName("height")
    @JvmField
    var height: Int = 0 // 图片的高
    @SerializedName("is_public")
    @JvmField
    var isPublic: Boolean = false // 是否公开
    /**
     * The getter reads only commentStatus, so the backing field the setter writes never affects
     * what is returned. Setting true stores 1 and false stores 0, while a server value such as 2
     * reads as closed.
     */
    var isCommentOpen: Boolean = false
        get() = commentStatus == 1
        set(isCommentOpen) {
            field = isCommentOpen
            this.commentStatus = if (isCommentOpen) 1 else 0
        }
    /**
     * This integer, not isCommentOpen, is what the parcel stores; only 1 counts as open.
     */
    @SerializedName("comment_status")
    @JvmField
    var commentStatus: Int = 0 // 是否允许评论 1代表允许  0不允许
    @SerializedName("is_favored")
    @JvmField
    var isFavored: Boolean = false // 用户是否收藏过
    @SerializedName("is_liked")
    @JvmField
    var isLiked: Boolean = false // 用户是否喜欢过
    @SerializedName("comment_num")
    @JvmField
    var commentCount: Int = 0 // 评论数量
    @SerializedName("display_num")
    @JvmField
    var viewCount: Int = 0 // 浏览数量
    @SerializedName("share_num")
    @JvmField
    var shareCount: Int = 0 // 分享数量
    @Transient
    @JvmField
    var pictureDescSpannable: CharSequence? = null // 处理过的描述spanble

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        authorId = parcel.readString()
        pictureUrl = parcel.readString()
        linkUrl = parcel.readString()
        pictureDesc = parcel.readString()
        likeNum = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        // A byte of 0 means false and anything else means true, which matches the 1 or 0 written
        // in writeToParcel.
        isPublic = parcel.readByte() != 0.toByte()
        commentStatus = parcel.readInt()
        isFavored = parcel.readByte() != 0.toByte()
        isLiked = parcel.readByte() != 0.toByte()
        commentCount = parcel.readInt()
        viewCount = parcel.readInt()
        shareCount = parcel.readInt()
        // keeps the default empty list when nothing usable was read
        (parcel.createTypedArrayList(Category.CREATOR) as? MutableList<Category>)?.let { categories = it }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(authorId)
        parcel.writeString(pictureUrl)
        parcel.writeString(linkUrl)
        parcel.writeString(pictureDesc)
        parcel.writeInt(likeNum)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeInt(commentStatus)
        parcel.writeByte(if (isFavored) 1 else 0)
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeInt(commentCount)
        parcel.writeInt(viewCount)
        parcel.writeInt(shareCount)
        // Written last so that it lines up with the createTypedArrayList call that ends the
        // constructor; each Category is written and read through its own parcel methods and
        // CREATOR.
        parcel.writeTypedList(categories)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it when rebuilding pictures or arrays of them from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<PictureModel> {
        override fun createFromParcel(parcel: Parcel): PictureModel {
            return PictureModel(parcel)
        }

        override fun newArray(size: Int): Array<PictureModel?> {
            return arrayOfNulls(size)
        }
    }
}
