/*
 * Gson model for a photo sequence's index.json, read by PhotoSequenceFilter: the top level holds
 * key modules, and each module holds frames. Field initializers act as defaults when a key is
 * absent, because Gson builds these classes through their no-arg constructors.
 */
package com.lorrenia.stvideosdk.core.effect;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TemplateData implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("THUMB_IS_NAME")
    public Integer thumbIsName;

    @SerializedName("THUMB_NAME")
    public String thumbName;

    @SerializedName("LV3_INDEX")
    public Integer lv3Index;

    @SerializedName("SLIDER_SHOWN")
    public Integer sliderShown;

    @SerializedName("MODULE_COUNT")
    public Integer moduleCount;

    @SerializedName("LB_NAME")
    public String lbName;

    @SerializedName("INITIALVALUE")
    public Double initialvalue;

    /**
     * Stays null when KEY_MODULE_SET is absent; PhotoSequenceFilter then fails on size().
     */
    @SerializedName("KEY_MODULE_SET")
    public List<KeyModule> keyModuleSet = null;

    /**
     * Sent as the second value of the sequence header when the file gives none.
     */
    @SerializedName("GIF_RATE")
    public Integer gifRate = 999;

    /**
     * Files above 1.2 are refused by PhotoSequenceFilter.
     */
    @SerializedName("version")
    public float version = 1.0f; // 版本标记


    public static class KeyModule implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("PHOTO_IS_NAME")
        public Integer photoIsName;

        @SerializedName("PHOTO_NAME")
        public String photoName;

        /**
         * Mapped by resolveResType; only a type resolving to 1 (video or mp4) takes the video
         * path.
         */
        @SerializedName("RES_TYPE")
        public String resType = "png"; // 默认使用png格式

        @SerializedName("START_FRAME")
        public Integer startFrame;

        @SerializedName("PASSING_VALUE")
        public Integer passingValue;

        @SerializedName("REPEAT_TAG")
        public Integer repeatTag;

        @SerializedName("BLEND_TYPE")
        public String blendType;

        @SerializedName("TRACK_FRAME")
        public Integer trackFrame;

        @SerializedName("ALGORITHM_TAG")
        public String algorithmTag;

        /**
         * Sent with one decimal place, so the default appears as 1.0.
         */
        @SerializedName("SCALE")
        public float scale = 1.0f;

        @SerializedName("PHOTOS_DATA_SET")
        public List<PhotoFrame> photosDataSet = null;
    }

    /**
     * One frame: six doubles sent with one decimal each, plus a frame time.
     */
    public static class PhotoFrame implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("PHOTO_VX")
        public Double photoVx;

        @SerializedName("PHOTO_VY")
        public Double photoVy;

        @SerializedName("PHOTO_TX")
        public Double photoTx;

        @SerializedName("PHOTO_TY")
        public Double photoTy;

        @SerializedName("PHOTO_W")
        public Double photoW;

        @SerializedName("PHOTO_H")
        public Double photoH;

        @SerializedName("PHOTO_FRAMETIME")
        public Integer photoFrametime;
    }
}
