/*
 * Maps an upload type to its id handler: type 1 gives the COS upload URL fetcher, and any other
 * type gives null.
 */
package com.lorrenia.quasato.uploader.version2

import com.lorrenia.quasato.uploader.version2.callback.IdsCallback
import com.lorrenia.quasato.uploader.version2.cos.CosUploadUrlFetcher as CosUploader

object CosCreatorProvider {
    fun getCosCreator(uploadType: Int): IdsCallback? {
        when (uploadType) {
            1 -> return CosUploader
            else -> return null
        }
    }
}
