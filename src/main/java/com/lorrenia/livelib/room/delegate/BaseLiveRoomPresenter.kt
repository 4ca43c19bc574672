/*
 * Handles the integer errors that the stream engine reports to a live room page. Each error is
 * sorted by range, reported as a tracking event with room details, and then ends in one of three
 * outcomes: the subclass's error screen, a toast, or, for broadcasters, a request to publish
 * through another engine. The class also picks a connecting-state background for an optional
 * status view from the stream type, and it pauses or resumes the engine that getRoomInfo returns.
 * Shared state is the status view, the startTimeMillis baseline used for cost_time, and liveModel
 * and liveId from LiveRoomPage.
 */
package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.sdk.LiveEngineSwitchHelper
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.user.UserPreferences
import java.util.HashMap
import java.util.Locale

/**
 * Subclasses must supply showErrorMessage. They may override sendLiveEndMessage and
 * shouldSwitchEngine to change how broadcaster-side errors end.
 */
abstract class BaseLiveRoomPresenter(activity: Activity, infoProvider: LiveRoomInfoProvider?) : LiveRoomPage(activity, infoProvider) {

    /**
     * Null until setVideoStatusView is called. Every access is null-safe, so earlier visibility or
     * background calls do nothing.
     */
    private var videoStatusView: View? = null

    /**
     * Baseline for cost_time in trackLiveEvent. Nothing here assigns it, so unless a subclass sets
     * it, cost_time is the full current epoch time in milliseconds.
     */
    protected var startTimeMillis: Long = 0


    /**
     * The background is only picked here. If liveModel is still null when the view is attached,
     * the view keeps whatever background it already had.
     */
    fun setVideoStatusView(videoStatusView: View) {
        this.videoStatusView = videoStatusView
        if (liveModel != null) {
            updateVideoStatusBackground(liveModel!!.stream_type)
        }
    }

    /**
     * TextUtils.equals is an exact, case-sensitive match that tolerates null. So "zego_hybrid"
     * gets its own drawable instead of the "zego" one, while "KAX", null or any unknown type keeps
     * the initial kax drawable.
     */
    private fun updateVideoStatusBackground(streamType: String) {
        videoStatusView?.let {
            var videoState = R.drawable.shape_live_kax_video_state_connecting
            if (TextUtils.equals("kax", streamType)) {
                videoState = R.drawable.shape_live_kax_video_state_connecting
            } else if (TextUtils.equals("3T", streamType)) {
                videoState = R.drawable.shape_live_ttt_video_state_connecting
            } else if (TextUtils.equals("zorro", streamType)) {
                videoState = R.drawable.shape_live_zorro_video_state_connecting
            } else if (TextUtils.equals("zego", streamType)) {
                videoState = R.drawable.shape_live_zego_video_state_connecting
            } else if (TextUtils.equals("zego_hybrid", streamType)) {
                videoState = R.drawable.shape_live_zego_hybrid_video_state_connecting
            }
            it?.setBackgroundResource(videoState)

        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. It does nothing if no status view has been set.
     */
    protected fun setVideoStatusVisibility(visibility: Int) {
        videoStatusView?.visibility = visibility
    }

    /**
     * Empty by default. handleNotifyError hands error 104 here on the broadcaster side and then
     * returns, so without an override that error shows nothing to the broadcaster.
     */
    open fun sendLiveEndMessage(result: Int, time: Int? = 0) {}


    /**
     * This is the reverse of resumeEngine: the stream is stopped, controllerMute is set, and
     * the engine gets onPause. The two methods must stay paired, or the mute and pause state will
     * be left inconsistent.
     */
    fun pauseEngine() {
        // When getRoomInfo returns null, the whole block is skipped, including the audio mode
        // call.
        getRoomInfo()?.also { engine ->
            DeviceUtils3.setAudioModeAndSpeaker(activity, 0)
            engine.stopStream()//结束推流
            engine.setControllerMute(true)
            engine.onPause()
        }
    }

    /**
     * Also a no-op when getRoomInfo returns null. Steps run in the opposite order to pauseEngine:
     * stream first, then unmute, then onResume.
     */
    fun resumeEngine() {
        getRoomInfo()?.also { engine ->
            engine.resumeStream()//开始推流
            engine.setControllerMute(false)
            engine.onResume()
        }
    }

    /**
     * Routing works by range. For example, 250 goes to onProgress and 450 goes to onCount, and
     * both return here without further work. Values such as 0, negatives, 100–199, 300–399 and 500
     * and above take the general branch below.
     */
    protected fun handleNotifyError(error: Int) {
        LogUtils.verbose(className, "onNotifyError:$error")
        AppLogger.log(className, "onNotifyError:$error")

        if (error >= 200 && error <= 299) {
            onProgress(error)
            return
        } else if (error >= 400 && error <= 499) {
            onCount(error)
            return
        } else {
            LogUtils.warn(className, PkManager.instance.getPkStatus())
            // This is the default message chosen by role. A few cases below replace it before it
            // is shown.
            var notifyContent = if (isLive()) {
                ResourceUtils.getString(R.string.broadcaster_notice_wrong)
            } else {
                ResourceUtils.getString(R.string.live_notice_unknown_error_to_viewer)
            }
            // when false, a viewer only gets a toast instead of the error screen
            var needTerminatePlayer = true
            when (error) {
                100 -> trackLiveEvent("104004001", error.toString())
                101 -> trackLiveEvent("104004002", error.toString())
                102 -> trackLiveEvent("104004003", error.toString())
                103 -> trackLiveEvent("104004004", error.toString())
                // For a broadcaster, 104 is tracked and then handed to sendLiveEndMessage with no
                // error screen. A viewer falls through to the normal outcome at the end.
                104 -> {
                    trackLiveEvent("104004005", error.toString())
                    if (isLive()) {
                        sendLiveEndMessage(10050000, error)
                        return
                    }
                }
                105 -> trackLiveEvent("104004006", error.toString())
                106 -> trackLiveEvent("104004007", error.toString())
                107 -> trackLiveEvent("104004008", error.toString())
                108 -> trackLiveEvent("104004009", error.toString())
                109 -> trackLiveEvent("104004010", error.toString())
                110 -> trackLiveEvent("104004011", error.toString())
                111 -> trackLiveEvent("104004012", error.toString())
                112 -> trackLiveEvent("104004013", error.toString())
                // Only the broadcaster's message changes. A viewer keeps the viewer text.
                113 -> {
                    if (isLive()) {
                        notifyContent = ResourceUtils.getString(R.string.live_notice_unknown_error)
                    }
                    trackLiveEvent("104004014", error.toString())
                }
                // Replaces the message for both roles.
                114 -> {
                    notifyContent = ResourceUtils.getString(R.string.videocall_notice_wrong_by_broadcaster)
                    trackLiveEvent("104004015", error.toString())
                }
                // 115–117 end here when showErrorNotice reports them handled. A viewer not on
                // stage continues, with needTerminatePlayer still true, so it gets the error
                // screen.
                115 -> {
                    trackLiveEvent("104001017", error.toString())
                    if (showErrorNotice(notifyContent, error)) {
                        return
                    }
                }
                116 -> {
                    trackLiveEvent("104001018", error.toString())
                    if (showErrorNotice(notifyContent, error)) {
                        return
                    }
                }
                117 -> {
                    trackLiveEvent("104001019", error.toString())
                    if (showErrorNotice(notifyContent, error)) {
                        return
                    }
                }
                // Cases 301, 303, 306, 307 and 308 turn needTerminatePlayer off for viewers, so a
                // viewer gets a toast instead. The other 3xx cases keep it true: 302 shows a
                // viewer the error screen, while 303 shows only the toast.
                301 -> {
                    trackLiveEvent("104009001", error.toString())
                    needTerminatePlayer = isLive()
                }
                302 -> trackLiveEvent("104009002", error.toString())
                303 -> {
                    trackLiveEvent("104009003", error.toString())
                    needTerminatePlayer = isLive()
                }
                304 -> trackLiveEvent("104009004", error.toString())
                305 -> trackLiveEvent("104009005", error.toString())
                306 -> {
                    trackLiveEvent("104009006", error.toString())
                    needTerminatePlayer = isLive()
                }
                307 -> {
                    trackLiveEvent("104009007", error.toString())
                    needTerminatePlayer = isLive()
                }
                308 -> {
                    trackLiveEvent("104009008", error.toString())
                    needTerminatePlayer = isLive()
                }
                309 -> trackLiveEvent("104009009", error.toString())
            }
            // A broadcaster always reaches the error screen here. Codes without a branch, such as
            // 500, arrive with the default message and needTerminatePlayer still true.
            if(isLive()){
                showErrorMessage(notifyContent, error)
            }else if(needTerminatePlayer){
                showErrorMessage(notifyContent, error)
            }else{
                ToastUtils.show(ResourceUtils.getString(R.string.live_some_wrong_change_audience));
            }
        }

    }


    /**
     * Each listed code from 401 to 428 sets needTerminatePlayer to isLive(), so a viewer only sees
     * a toast for them. 400 and 429–499 match no branch, so a viewer gets the error screen.
     */
    private fun onCount(error: Int) {
        val notice = if (isLive()) {
            ResourceUtils.getString(R.string.broadcaster_notice_wrong)
        } else {
            ResourceUtils.getString(R.string.live_notice_unknown_error_to_viewer)
        }

        var needTerminatePlayer = true
        when (error) {
            401 ->
            {
                trackLiveEvent("104010001", error.toString())
                needTerminatePlayer = isLive()
            }
            402 ->
            {
                trackLiveEvent("104010002", error.toString())
                needTerminatePlayer = isLive()
            }
            403 -> {
                trackLiveEvent("104010003", error.toString())
                needTerminatePlayer = isLive()
            }
            404 ->
            {
                trackLiveEvent("104010004", error.toString())
                needTerminatePlayer = isLive()
            }
            405 ->
            {
                trackLiveEvent("104010005", error.toString())
                needTerminatePlayer = isLive()
            }
            406 ->
            {
                trackLiveEvent("104010006", error.toString())
                needTerminatePlayer = isLive()
            }
            407 ->
            {
                trackLiveEvent("104010007", error.toString())
                needTerminatePlayer = isLive()
            }
            408 ->
            {
                trackLiveEvent("104010008", error.toString())
                needTerminatePlayer = isLive()
            }
            409 ->
            {
                trackLiveEvent("104010009", error.toString())
                needTerminatePlayer = isLive()
            }
            410 ->
            {
                trackLiveEvent("104010010", error.toString())
                needTerminatePlayer = isLive()
            }
            411 ->
            {
                trackLiveEvent("104010011", error.toString())
                needTerminatePlayer = isLive()
            }
            412 ->
            {
                trackLiveEvent("104010012", error.toString())
                needTerminatePlayer = isLive()
            }
            413 ->
            {
                trackLiveEvent("104010013", error.toString())
                needTerminatePlayer = isLive()
            }
            414 ->
            {
                trackLiveEvent("104010014", error.toString())
                needTerminatePlayer = isLive()
            }
            415 ->
            {
                trackLiveEvent("104010015", error.toString())
                needTerminatePlayer = isLive()
            }
            416 ->
            {
                trackLiveEvent("104010016", error.toString())
                needTerminatePlayer = isLive()
            }
            417 ->
            {
                trackLiveEvent("104010017", error.toString())
                needTerminatePlayer = isLive()
            }
            418 ->
            {
                trackLiveEvent("104010018", error.toString())
                needTerminatePlayer = isLive()
            }
            419 ->
            {
                trackLiveEvent("104010019", error.toString())
                needTerminatePlayer = isLive()
            }
            420 ->
            {
                trackLiveEvent("104010020", error.toString())
                needTerminatePlayer = isLive()
            }
            421 ->
            {
                trackLiveEvent("104010021", error.toString())
                needTerminatePlayer = isLive()
            }
            422 ->
            {
                trackLiveEvent("104010022", error.toString())
                needTerminatePlayer = isLive()
            }
            423 ->
            {
                trackLiveEvent("104010023", error.toString())
                needTerminatePlayer = isLive()
            }
            424 ->
            {
                trackLiveEvent("104010024", error.toString())
                needTerminatePlayer = isLive()
            }
            425 ->
            {
                trackLiveEvent("104010025", error.toString())
                needTerminatePlayer = isLive()
            }
            426 ->
            {
                trackLiveEvent("104010026", error.toString())
                needTerminatePlayer = isLive()
            }
            427 ->
            {
                trackLiveEvent("104010027", error.toString())
                needTerminatePlayer = isLive()
            }
            428 ->
            {
                trackLiveEvent("104010028", error.toString())
                needTerminatePlayer = isLive()
            }
        }

        // For a broadcaster, the error screen appears only if the engine switch is disabled or its
        // request fails. A successful switch only logs, so the session carries on with no message.
        // The onError callback can run later than this method's return.
        if (isLive()) {
            LiveActionTracker.INSTANCE.track("publish", "agora_break_to_kax",
                    "error=" + error)
            if (shouldSwitchEngine()) {
                LiveEngineSwitchHelper.instance.requestPublish("agora_break", "kax").onFinish {
                    LogUtils.warn(className, "requestNewEngine_kax ok ...")
                }.onError {
                    LogUtils.warn(className, "requestNewEngine_kax failed,go to end...")
                    showErrorMessage(notice, error)
                }
            } else {
                showErrorMessage(notice, error)
            }
        } else if (needTerminatePlayer) {
            showErrorMessage(notice, error)
        } else {
            ToastUtils.show(ResourceUtils.getString(R.string.live_some_wrong_change_audience));
        }

    }

    /**
     * 201–203, 205–207 and 210 switch viewers to the toast. 204, 208, 211–216, and the unmatched
     * 200, 209 and 217–299, keep the error screen. For example, a viewer with 204 sees the error
     * screen, but with 205 sees a toast.
     */
    private fun onProgress(error: Int) {
        val notice = if (isLive()) {
            ResourceUtils.getString(R.string.broadcaster_notice_wrong)
        } else {
            ResourceUtils.getString(R.string.live_notice_unknown_error_to_viewer)
        }

        var needTerminatePlayer = true
        when (error) {
            201 ->
            {
                trackLiveEvent("104006005", error.toString())
                needTerminatePlayer = isLive()
            }
            202 -> {
                trackLiveEvent("104006006", error.toString())
                needTerminatePlayer = isLive()
            }

            203 ->
            {
                trackLiveEvent("104006007", error.toString())
                needTerminatePlayer = isLive()
            }
            204 -> {
                trackLiveEvent("104006008", error.toString())

            }
            205 ->
            {
                trackLiveEvent("104006009", error.toString())
                needTerminatePlayer = isLive()
            }
            206 ->
            {
                trackLiveEvent("104006010", error.toString())
                needTerminatePlayer = isLive()
            }
            207 ->
            {
                trackLiveEvent("104006011", error.toString())
                needTerminatePlayer = isLive()
            }
            208 ->
            {
                trackLiveEvent("104006012", error.toString())
            }

            210 ->
            {
                trackLiveEvent("104006016", error.toString())
                needTerminatePlayer = isLive()
            }

            211 -> trackLiveEvent("104006001", error.toString())
            212 -> trackLiveEvent("104006002", error.toString())
            213 -> trackLiveEvent("104006003", error.toString())
            214 -> trackLiveEvent("104006004", error.toString())
            215 ->  trackLiveEvent("104006013", error.toString())
            216 ->  trackLiveEvent("104006015", error.toString())

        }

        // Same broadcaster flow as in onCount, but with the "3T_break" labels for tracking and for
        // the switch request.
        if (isLive()) {
            //直播 切换到  kax 引擎
            LiveActionTracker.INSTANCE.track("publish", "3T_break_to_kax",
                    "error=" + error)
            if (shouldSwitchEngine()) {
                LiveEngineSwitchHelper.instance.requestPublish("3T_break", "kax").onFinish {
                    LogUtils.warn(className, "requestNewEngine_kax ok ...")
                }.onError {
                    LogUtils.warn(className, "requestNewEngine_kax failed,go to end...")
                    showErrorMessage(notice, error)
                }
            } else {
                showErrorMessage(notice, error)
            }
        } else if (needTerminatePlayer) {
            showErrorMessage(notice, error)

        } else {
            //吐司
            ToastUtils.show(ResourceUtils.getString(R.string.live_some_wrong_change_audience));
        }

    }


    /**
     * Hook for subclasses. Returning false sends broadcaster errors from the 2xx and 4xx ranges
     * straight to showErrorMessage, with no switch attempt.
     */
    protected open fun shouldSwitchEngine() = true


    /**
     * Returns true when the error is fully handled and the caller should stop. Example: for a
     * broadcaster, text "X" and error 115 become the toast "X (code:115)". Locale.ENGLISH keeps
     * the digits in ASCII on every device locale.
     */
    private fun showErrorNotice(text: String, error: Int): Boolean {
        if (isLive()) {
            val message = text + String.format(Locale.ENGLISH, " (code:%d)", error)
            ToastUtils.show(message)
            return true
        }
        // A guest on stage gets true with nothing shown, so handleNotifyError ends silently for
        // them.
        if (LiveRoomState.instance.isGuestOnStage) {
            return true
        }
        return false
    }

    /**
     * Receives the role-specific message and the raw code. Each subclass decides what its error
     * screen is.
     */
    abstract protected fun showErrorMessage(notice: String?, error: Int)


    //打点
    protected fun trackLiveEvent(errCode: String, message: String) {
        // Any exception while building the map, including a null creator uid or current user id
        // hitting !!, is caught and printed. The event is then dropped rather than crashing the
        // error flow.
        try {
            val properties = HashMap<String, Any?>()
            // Room fields are added only when liveModel is loaded. The creatorPeerInfo key is
            // added only when isRoomModeOne is true.
            liveModel?.also { bean ->
                properties["stream_type"] = bean.stream_type;
                properties["end_type"] = bean.end_type;
                properties["result"] = bean.result;
                properties["video_load_time"] = bean.liveTime;
                properties["people"] = bean.online_users;
                // Time elapsed since startTimeMillis, in milliseconds.
                properties["cost_time"] = System.currentTimeMillis() - startTimeMillis;
                properties["host_id"] = bean.creator.uid!!;
                properties["stream_url"] = bean.creatorPeerInfo;
                if (LiveRoomState.instance.isRoomModeOne) {
                    properties["creatorPeerInfo"] = bean.creatorPeerInfo;
                }

            }
            properties["user_id"] = UserPreferences.currentUserId!!;
            properties["live_id"] = liveId
            properties["network"] = NetworkUtils2.getNetworkType2(App.INSTANCE)
            // Passes the tracking code, the message and the collected map to reportError from
            // LiveRoomPage.
            reportError(errCode, message, properties);
        } catch (e: Exception) {
            e.printStackTrace();
        }

    }

}
