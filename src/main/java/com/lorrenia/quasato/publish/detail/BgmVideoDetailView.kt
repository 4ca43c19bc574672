/*
 * Callbacks the presenter drives: loading toggles, the video detail, a matched recording prop, and
 * an error text whose flag asks to finish the page.
 */
package com.lorrenia.quasato.publish.detail

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel
import com.lorrenia.quasato.general.database.props.PropsDbModel

interface BgmVideoDetailView : Viewer {
    fun showLoading()
    fun hideLoading()
    fun showVideoDetail(detailData: RecordingVideoDetailResponseModel)
    fun showRecording(propsDbModel: PropsDbModel)
    fun showError(error: String, needFinishPage: Boolean)
}
