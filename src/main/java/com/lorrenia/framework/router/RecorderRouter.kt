/*
 * Every method forwards a recorder action to ModuleRouter.open, passing the module name "app", a
 * fixed route path and the caller's arguments in order, so callers need no direct dependency on
 * the code that serves those routes. The object keeps no state of its own, and each call is
 * independent. Most paths sit under "/recorder/", while the two background-playback calls use
 * root-level paths. Methods with a return type hand back whatever the router returns, casting it
 * to Boolean where needed.
 */
package com.lorrenia.framework.router

import android.app.Activity
import android.content.Context
import com.lorrenia.framework.byte_.route.ModuleRouter
import java.io.File

object RecorderRouter {

    @JvmStatic
    fun jumpToEditRecordInfo(context: Context, isDraft: Boolean, publishRecordBean: Any) {
        // Arguments reach the route handler by position, so the order here (context, isDraft,
        // bean) must match what the handler reads; the same holds for every other route below.
        ModuleRouter.open("app", "/recorder/jump2EditRecordInfoActivity", context, isDraft, publishRecordBean)
    }

    @JvmStatic
    fun jumpToSongRecording(context: Context, songBean: Any?, extra: Any?) {
        ModuleRouter.open("app", "/recorder/jump2SongRecordingAvt", context, songBean, extra)
    }

    @JvmStatic
    fun jumpToMainActivityIfNecessary(context: Context) {
        ModuleRouter.open("app", "/recorder/jump2MainActivityIfNecessary", context)
    }

    @JvmStatic
    fun jumpToPicassoActivity(context: Context, params: Any) {
        ModuleRouter.open("app", "/recorder/jump2PicassoActivity", context, params)
    }

    @JvmStatic
    fun jumpToPublishRecording(context: Context, params: Any) {
        ModuleRouter.open("app", "/recorder/jump2PublishRecording", context, params)
    }

    @JvmStatic
    fun jumpToSaveDraftRecording(context: Context, params: Any) {
        ModuleRouter.open("app", "/recorder/jump2SaveDraftRecording", context, params)
    }

    @JvmStatic
    fun jumpToSaveDraftRecordingOld(context: Context, params: Any) {
        ModuleRouter.open("app", "/recorder/jump2SaveDraftRecordingOld", context, params)
    }

    @JvmStatic
    fun jumpToAt(context: Context, params: Any) {
        ModuleRouter.open("app", "/recorder/jumpAt", context, params)
    }

    @JvmStatic
    fun jumpToTopic(context: Context, params: Any) {
        ModuleRouter.open("app", "/recorder/jumpTopic", context, params)
    }

    @JvmStatic
    fun jumpToSaveDraft(context: Context, params: Any) {
        ModuleRouter.open("app", "/recorder/jumpSaveDraft", context, params)
    }

    @JvmStatic
    fun jumpToMixRecord(context: Context, captureAudioModel: Any, promoteId: String, propsId: String) {
        ModuleRouter.open("app", "/recorder/jumpMixRecord", context, captureAudioModel, promoteId, propsId)
    }

    @JvmStatic
    fun jumpToPublishVideo(context: Context, params: Any) {
        ModuleRouter.open("app", "/recorder/jumpPublishVideo", context, params)
    }

    @JvmStatic
    fun startPublicAction(context: Context, actionId: Long) {
        ModuleRouter.open("app", "/recorder/startActionPublic", context, actionId)
    }

    @JvmStatic
    fun jumpToRecommend(context: Context, recordingBean: Any, sourceName: String) {
        ModuleRouter.open("app", "/recorder/jump2RecommendActivity", context, recordingBean, sourceName)
    }

    @JvmStatic
    fun jumpToDraftsActivityWithAction(context: Context) {
        ModuleRouter.open("app", "/recorder/jump2DraftsActivityWithAction", context)
    }

    @JvmStatic
    fun jumpToAlbumActivity(packageContext: Activity, albumExtra: Any) {
        ModuleRouter.open("app", "/recorder/jump2AlbumActivity", packageContext, albumExtra)
    }

    /** A record attempt's end goes to the server as the recorder's errors do (logExceptionToServer). */
    @JvmStatic
    fun reportRecordTry(isSuccess: Boolean, source: String?, songId: String?, recordingId: String?) {
        logExceptionToServer("reportRecordTry", "success $isSuccess, source $source, song $songId, recording $recordingId")
    }

    @JvmStatic
    fun reportPublishFinish(isSuccess: Boolean, publishId: Long, reason: String, reasonMsg: String) {
        // Unlike the navigation routes, no Context is passed; the handler receives only the result
        // flag, the id and the two reason strings.
        ModuleRouter.open("app", "/recorder/onPublishFinish", isSuccess, publishId, reason, reasonMsg)
    }

    @JvmStatic
    fun logExceptionToServer(TAG: String, log: String) {
        ModuleRouter.open("app", "/recorder/logExceptionToServer", TAG, log)
    }

    @JvmStatic
    fun launchSearch(context: Context, title: String) {
        ModuleRouter.open("app", "/recorder/launchSearch", context, title)
    }

    @JvmStatic
    fun getSongData(id: String): Any? {
        // The router's return value is passed through untyped and may be null, so callers must
        // cast it themselves.
        return ModuleRouter.open("app", "/recorder/getSongData", id)
    }

    @JvmStatic
    fun saveSongData(id: String, getUserSongResponse: Any) {
        ModuleRouter.open("app", "/recorder/saveSongData", id, getUserSongResponse)
    }

    @JvmStatic
    fun cleanRecordFile(file: File) {
        // The file itself is handed to the handler; this object neither checks nor deletes it.
        ModuleRouter.open("app", "/recorder/cleanRecordFile", file)
    }

    @JvmStatic
    fun isHaveSongRecommend(): Boolean {
        // The as Boolean cast throws if the handler returns null or a non-Boolean, so this route
        // must answer with a Boolean.
        return ModuleRouter.open("app", "/recorder/isHaveSongRecommend") as Boolean
    }

    @JvmStatic
    fun prepareLoadSongsRecommendDatas() {
        ModuleRouter.open("app", "/recorder/prepareLoadSongsRecommendDatas")
    }

    @JvmStatic
    fun prepareLoadAdDatas() {
        ModuleRouter.open("app", "/recorder/prepareLoadAdDatas")
    }

    @JvmStatic
    fun sendEventWithCustomDimensions(context: Context, category: String, action: String, value: Long, customDimensions: Map<Int, String>) {
        ModuleRouter.open("app", "/recorder/sendEventWithCustomDimensions", context, category, action, value, customDimensions)
    }

    @JvmStatic
    fun isBackgroundPlaying(): Boolean {
        // This call uses a path outside "/recorder/" and passes an explicit null argument; the
        // same Boolean cast rule as isHaveSongRecommend applies.
        return ModuleRouter.open("app", "/isBackgroundPlaying", null) as Boolean
    }

    @JvmStatic
    fun backgroundPlayPause() {
        // Whatever the handler yields is discarded.
        ModuleRouter.open("app", "/backgroundPlayPause", null)
    }


}
