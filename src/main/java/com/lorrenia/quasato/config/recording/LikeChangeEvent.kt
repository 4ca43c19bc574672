/*
 * Carries a recording id, its like target and whether the like request has finished.
 */
package com.lorrenia.quasato.config.recording

class LikeChangeEvent(
    /**
     * 录音id.
     */
    @JvmField var recordingId: String?,
    /**
     * 点赞结果.
     */
    @JvmField var target: Boolean,
    /**
     * 异步性质,标记是否已经点赞成功.
     */
    @JvmField var done: Boolean
)
