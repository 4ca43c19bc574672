/*
 * Accepts only existing regular files whose name contains ".json" anywhere; null is rejected.
 */
package com.lorrenia.quasato.general.pendant

import java.io.File
import java.io.FileFilter

object JsonFileFilter : FileFilter {

    override fun accept(file: File?): Boolean {
        if (file == null) return false
        return file!!.isFile() && file.getName().contains(".json")
    }
}
