/*
 * Contract for implementers to fulfil: only start declares SMAudioException, and filterModel may
 * be null.
 */
package com.lorrenia.baserecord.control

import com.lorrenia.baserecord.model.BaseRecordFilterAndBeautyToolsModel
import com.lorrenia.quasato.audio.exception.SMAudioException

interface RecordControl {

    var filterModel: BaseRecordFilterAndBeautyToolsModel?

    @Throws(SMAudioException::class)
    fun start()

    fun pause()

    fun stop()

    fun release()

    fun setFilterType(type: Int)

}
