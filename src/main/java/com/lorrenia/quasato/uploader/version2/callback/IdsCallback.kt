/*
 * Receives the ids of created jobs and may throw IOException.
 */
package com.lorrenia.quasato.uploader.version2.callback

import java.io.IOException

/**
 * 创建Job后的回调
 */
interface IdsCallback {
    @Throws(IOException::class)
    fun onIds(jobIds: List<Long>)
}
