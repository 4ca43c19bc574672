/*
 * Gives paths to the song recording directory inside app storage; the JvmName makes Java callers
 * see these properties as StoragePathsKt. storageDir always uses the internal files directory.
 * storageDirOrFallback prefers the external files directory and uses the internal one when the
 * external one is null or absent.
 */
@file:JvmName("StoragePathsKt")

package com.lorrenia.baserecord

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.FileUtils
import java.io.File

val storageDir: String
    get() = FileUtils.getFilesDir(App.INSTANCE.applicationContext).absolutePath + File.separator + RecordConstants.songRecordDir

val storageDirOrFallback: String
    get() {
        var storageDir: File? = FileUtils.getExternalFilesDir(App.INSTANCE.applicationContext)
        if (storageDir?.exists() != true) {
            storageDir = FileUtils.getFilesDir(App.INSTANCE.applicationContext)
        }
        return storageDir!!.absolutePath + File.separator + RecordConstants.songRecordDir
    }
