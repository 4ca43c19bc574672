/*
 * Describes one sticker with text drawn on a picture: a style id, the text, rotation, horizontal
 * and vertical scale and position. The empty primary constructor lets Gson or the Parcel
 * constructor create an instance and then set each field. Until then every number is 0 and
 * drawText is null.
 */
package com.lorrenia.baserecord.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StickerModel() : Parcelable {
    /**
     * 字幕样式
     */
    @SerializedName("style_id")
    var styleId: Int = 0
    /**
     * 绘制文本
     */
    @SerializedName("draw_text")
    var drawText: String? = null
    /**
     * 绘制旋转
     */
    @SerializedName("rotation")
    var rotation: Float = 0f
    /**
     * 绘制水平缩放
     */
    @SerializedName("scale_x")
    var scaleX: Float = 0f
    /**
     * 绘制垂直缩放
     */
    @SerializedName("scale_y")
    var scaleY: Float = 0f
    /**
     * 绘制位置x
     */
    @SerializedName("x")
    var x: Float = 0f
    /**
     * 绘制位置y
     */
    @SerializedName("y")
    var y: Float = 0f

    companion object CREATOR : Parcelable.Creator<StickerModel> {

        /**
         * Sixteen style constants, 0 to 15, reachable as StickerModel.TYPE_STYLE_n; nothing in
         * this class checks styleId against them.
         */
        const val TYPE_STYLE_0 = 0

        const val TYPE_STYLE_1 = 1

        const val TYPE_STYLE_2 = 2

        const val TYPE_STYLE_3 = 3

        const val TYPE_STYLE_4 = 4

        const val TYPE_STYLE_5 = 5

        const val TYPE_STYLE_6 = 6
        const val TYPE_STYLE_7 = 7
        const val TYPE_STYLE_8 = 8
        const val TYPE_STYLE_9 = 9
        const val TYPE_STYLE_10 = 10
        const val TYPE_STYLE_11 = 11
        const val TYPE_STYLE_12 = 12
        const val TYPE_STYLE_13= 13
        const val TYPE_STYLE_14 = 14
        const val TYPE_STYLE_15 = 15

        override fun createFromParcel(parcel: Parcel): StickerModel {
            return StickerModel(parcel)
        }

        override fun newArray(size: Int): Array<StickerModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the seven fields in exactly the order writeToParcel writes them. The five floats share
     * a type, so a swapped pair would still read back without error, only with the wrong values.
     */
    constructor(parcel: Parcel) : this() {
        styleId = parcel.readInt()
        drawText = parcel.readString()
        rotation = parcel.readFloat()
        scaleX = parcel.readFloat()
        scaleY = parcel.readFloat()
        x = parcel.readFloat()
        y = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(styleId)
        parcel.writeString(drawText)
        parcel.writeFloat(rotation)
        parcel.writeFloat(scaleX)
        parcel.writeFloat(scaleY)
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    override fun describeContents(): Int {
        return 0
    }
}
