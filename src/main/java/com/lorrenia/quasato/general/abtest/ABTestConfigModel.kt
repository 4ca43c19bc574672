/*
 * Models an A/B test config response that Gson fills from snake_case JSON keys through the
 * SerializedName annotations. The outer class carries the error code, bucket id, time window and a
 * raw test value string, and nests ConfigInfo, which holds a test id and a list of ConfigItem
 * entries pairing a bucket id with a value string. All three classes compare and hash field by
 * field, so two parsed responses with equal content are equal, and the outer equality reaches down
 * through ConfigInfo into each ConfigItem.
 */
package com.lorrenia.quasato.general.abtest

import com.google.gson.annotations.SerializedName

class ABTestConfigModel {
    @SerializedName("error_code")
    @JvmField
    var errorCode: Int = 0

    @SerializedName("bucket_id")
    @JvmField
    var bucketId: Int? = null

    @SerializedName("test_value")
    @JvmField
    var testValueStr: String? = null

    @SerializedName("begin_time")
    @JvmField
    var beginTestTime: Long? = null

    @SerializedName("end_time")
    @JvmField
    var endTestTime: Long? = null

    @SerializedName("test_value_body")
    @JvmField
    var testValue: ConfigInfo? = null

    /**
     * Equal only when every one of the six fields matches; testValue is compared through
     * ConfigInfo.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ABTestConfigModel) return false

        if (errorCode != other.errorCode) return false
        if (bucketId != other.bucketId) return false
        if (testValueStr != other.testValueStr) return false
        if (beginTestTime != other.beginTestTime) return false
        if (endTestTime != other.endTestTime) return false
        if (testValue != other.testValue) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual multiply-by-31 fold with null fields counting as 0; for errorCode 1,
        // bucketId 2 and the rest null the steps give 33, 1023, 31713, 983103 and finally
        // 30476193.
        var result = errorCode
        result = 31 * result + (bucketId ?: 0)
        result = 31 * result + (testValueStr?.hashCode() ?: 0)
        result = 31 * result + (beginTestTime?.hashCode() ?: 0)
        result = 31 * result + (endTestTime?.hashCode() ?: 0)
        result = 31 * result + (testValue?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ABTestConfigModel(errorCode=$errorCode, bucketId=$bucketId, testValueStr=$testValueStr, beginTestTime=$beginTestTime, endTestTime=$endTestTime, testValue=$testValue)"
    }

    class ConfigInfo {
        @SerializedName("test_id")
        @JvmField
        var testId: String? = null

        @SerializedName("test_op")
        @JvmField
        var configList: List<ConfigItem>? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ConfigInfo) return false

            if (testId != other.testId) return false
            // List equality compares items in order with ConfigItem.equals, so the same items in
            // another order make two configs unequal.
            if (configList != other.configList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = testId?.hashCode() ?: 0
            result = 31 * result + (configList?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ABTestValue(testId=$testId, configList=$configList)"
        }

        class ConfigItem {
            @SerializedName("bucket_id")
            @JvmField
            var bucketId: Int? = null

            @SerializedName("op")
            @JvmField
            var configValue: String? = null

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ConfigItem) return false

                if (bucketId != other.bucketId) return false
                if (configValue != other.configValue) return false

                return true
            }

            override fun hashCode(): Int {
                var result = bucketId ?: 0
                result = 31 * result + (configValue?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "ConfigItem(bucketId=$bucketId, configValue=$configValue)"
            }
        }
    }
}
