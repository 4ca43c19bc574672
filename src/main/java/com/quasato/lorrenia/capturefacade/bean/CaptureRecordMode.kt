/*
 * Restricts Int values annotated with CaptureRecordMode to the eight constants in
 * CaptureRecordModeInt. Android lint performs the check, and runtime retention keeps the
 * annotation visible to reflection.
 */
package com.quasato.lorrenia.capturefacade.bean

import androidx.annotation.IntDef

@IntDef(
    CaptureRecordModeInt.MODE_TAKE_PHOTO,
    CaptureRecordModeInt.MODE_RECORD_HOLD,
    CaptureRecordModeInt.MODE_RECORD_CLICK,
    CaptureRecordModeInt.MODE_RECORD_CLICL_LONG_TIME,
    CaptureRecordModeInt.MODE_HOLD_BOTH,
    CaptureRecordModeInt.MODE_RECORD_DITTO,
    CaptureRecordModeInt.MODE_RECORD_GROUP,
    CaptureRecordModeInt.MODE_UNKNOWN
)
@Retention(AnnotationRetention.RUNTIME)
annotation class CaptureRecordMode
