package com.lorrenia.common.utils

import android.os.Build

/** Which vendor system the phone runs, for vendor-specific permission paths. */
object RomUtils {
    /** ColorOS: the system of OPPO and realme phones. */
    @JvmStatic
    fun isColorOs(): Boolean = Build.MANUFACTURER.equals("OPPO", true) || Build.MANUFACTURER.equals("realme", true)
}
