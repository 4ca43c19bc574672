package com.lorrenia.quasato.general.abtest

import com.google.gson.annotations.SerializedName

/**
 * Log统计时，当前用户AB Test的快照内容，与Gson同名字段转换
 */
data class LogABTestModel(
    /**
     * 实验Id
     */
    @SerializedName("test_id") val testId: String,
    /**
     * 分桶Id
     */
    @SerializedName("bucket_id") val bucketId: Int)
