/*
 * Pendant contract: show is required; pause, cancel and release do nothing by default.
 */
package com.lorrenia.quasato.general.pendant

import com.lorrenia.live.model.PendantInfoModel

interface PendantView {

    fun show(pendantInfoModel: PendantInfoModel)

    fun pause() {

    }

    fun cancel() {

    }

    fun release() {

    }
}
