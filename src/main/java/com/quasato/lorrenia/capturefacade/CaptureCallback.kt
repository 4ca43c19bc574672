/*
 * Callback that createGroupTask hands to the service for reporting progress and the chosen
 * template.
 */
package com.quasato.lorrenia.capturefacade

import com.lorrenia.quasato.general.bean.tweet.GroupTplBean

interface CaptureCallback {

    fun onProgress(sMsg: String?, processingState: Int)

    fun onTemplateChosen(groupTpl: GroupTplBean?, path: String?)
}
