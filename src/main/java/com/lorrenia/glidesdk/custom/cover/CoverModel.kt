package com.lorrenia.glidesdk.custom.cover

/**
 * Model of a cover made of two images shown side by side.
 */
data class CoverModel(@JvmField val firstCoverPath: String?, private val secondCoverPath: String?) {

    /**
     * Public read access to the private second path, which may be null.
     */
    val secondCoverPath2: String?
        get() = secondCoverPath
}
