/*
 * Pairs a share type with a count and orders instances by count.
 */
package com.lorrenia.quasato.share.model

data class ShareCountModel(@JvmField var shareType: String, @JvmField var shareCount: Int, @JvmField var countryCode: String? = "") : Comparable<ShareCountModel> {
    /**
     * Orders by descending count, so counts 3 and 7 sort as 7, 3. Equal counts give 0, which
     * Kotlin's stable sort keeps in their existing order.
     */
    override fun compareTo(other: ShareCountModel): Int {
        return when {
            shareCount > other.shareCount -> -1
            shareCount < other.shareCount -> 1
            else -> 0
        }
    }
}
