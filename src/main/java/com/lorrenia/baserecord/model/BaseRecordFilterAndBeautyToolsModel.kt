/*
 * Groups the chosen filter, beauty setting, countdown and props id into one plain holder; only
 * countDownTime must be given, and propsId defaults to 0.
 */
package com.lorrenia.baserecord.model

import com.lorrenia.quasato.video.model.RecordFilterBean

class BaseRecordFilterAndBeautyToolsModel(
        /**
         * 滤镜数据
         */
        var filterBean: RecordFilterBean? = null,
        /**
         * 美颜数据
         */
        val beautyBean: RecordFilterBean? = null,
        /**
         * 倒计时
         */
        val countDownTime: Int,
        /**
         * 道具id
         */
        val propsId:Long = 0L
)
