/*
 * Contract for a preview host that can be flipped, started and fed an Intent; getSurfaceView may
 * return null.
 */
package com.lorrenia.baserecord.control

import android.content.Intent
import com.lorrenia.stvideosdk.core.surface.STSurfaceView

interface RecordSurfaceHost {

    fun setFlipped(isFlipped: Boolean)

    fun startPreview()

    fun getSurfaceView(): STSurfaceView?

    fun handleIntent(intent: Intent)
}
