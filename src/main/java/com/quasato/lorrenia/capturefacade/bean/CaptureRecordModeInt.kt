/*
 * Integer codes for capture record modes, with MODE_UNKNOWN at -1 and the others numbered 0 to 6;
 * these are the values CaptureInfo.recordMode holds.
 */
package com.quasato.lorrenia.capturefacade.bean

object CaptureRecordModeInt {
    const val MODE_UNKNOWN = -1
    const val MODE_TAKE_PHOTO = 0
    const val MODE_RECORD_HOLD = 1
    const val MODE_HOLD_BOTH = 2
    const val MODE_RECORD_CLICK = 3
    const val MODE_RECORD_CLICL_LONG_TIME = 4

    //迪托模式
    const val MODE_RECORD_DITTO =5

    //跟拍模式
    const val MODE_RECORD_GROUP =6
}
