/*
 * Contract a group-template presenter drives with a download percentage, the downloaded template
 * path and bean, status codes and a reset.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.framework.base.mvp.Viewer

interface GroupTplView : Viewer {
    fun showProgress(progress: Int)
    fun showTemplate(path: String?, tplBean: GroupTplBean?)
    fun showStatus(status: Int)
    fun resetView()
}
