/*
 * Passes recorder-side requests to the app module by ModuleRouter route strings, and opens a
 * playback link built from a text and a token.
 */
package com.lorrenia.recorderinterfacelib

import android.content.Context
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.general.bean.SMMediaBean

object RecorderUtils {

    fun checkSing(context: Context, mediaBean: SMMediaBean, isAudioClear: Boolean): Boolean {
        // The route's result is cast to Boolean?; only an explicit true counts, so a null or false
        // answer gives false.
        return (ModuleRouter.open("app", "/checkSing", context, mediaBean, isAudioClear) as Boolean?) == true
    }

    fun updateSongTag(view: MultiTagTextView, hasCopyRight: Boolean, userCount: Int, isChorus: Boolean, isEncore: Boolean, isPhotoG: Boolean, isIncentivized: Boolean) {
        ModuleRouter.open("app", "/updateSongTag", view, hasCopyRight, userCount, isChorus, isEncore, isPhotoG, isIncentivized)
    }

    fun showToast(context: Context?, text: String?, token: String?) {
        // Builds a link from text and token with SmLinks.playRecording and hands it to
        // DeepLinkHandler; nothing is shown directly here.
        DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.playRecording(text, token))
    }
}
