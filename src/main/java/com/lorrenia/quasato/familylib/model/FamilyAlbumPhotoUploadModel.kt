/*
 * Holds one photo batch for an album: file paths, optional FileInfo results, and mutable progress
 * plus a state code that starts at STATE_NONE (0).
 */
package com.lorrenia.quasato.familylib.model

import com.lorrenia.quasato.uploader.version2.model.FileInfo

class FamilyAlbumPhotoUploadModel(
    @JvmField val albumId: Long?,
    @JvmField val timestamp: Long?,
    var paths: List<String>,
    var fileInfos: List<FileInfo>? = null,
    var progress: Int = 0,
    var state: Int = STATE_NONE
) {
    companion object {
        const val STATE_NONE = 0
        const val STATE_SENDING = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3
    }
}
