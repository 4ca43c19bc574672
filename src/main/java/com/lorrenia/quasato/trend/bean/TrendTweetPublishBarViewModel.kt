/*
 * Holds the state of the trend page's publish bar: which job and draft are being sent, a STATE_*
 * code, the cover image and the upload progress.
 */
package com.lorrenia.quasato.trend.bean

/**
 * 动态页发布条的ViewModel
 */
data class TrendTweetPublishBarViewModel(@JvmField var jobId: Int, @JvmField var draftId: Long, @JvmField var state: Int, @JvmField var cover: String?, @JvmField var progress: Float) {

    companion object {
        /**
         * 空闲
         */
        const val STATE_NONE = 0

        /**
         * 发布中
         */
        const val STATE_SENDING = 1

        /**
         * 发布成功
         */
        const val STATE_SUCCESS = 2

        /**
         * 发布失败
         */
        const val STATE_FAILED = 3
    }
}
