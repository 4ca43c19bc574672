/*
 * Fetches the room creator's stream info when run and applies a change of stream to the loaded
 * live model. A response takes effect only if it has the loaded model's index and differs in
 * stream_type or creatorPeerInfo. In that case a new live_id is copied and announced, the stream
 * fields are copied, a LiveSceneEvent is emitted, and the change is reported through reportError.
 * Log uploads then run if the response config asks for them.
 */
package com.lorrenia.livelib.room.task

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.bean.LiveStreamInfoResponse
import com.lorrenia.livelib.event.LiveSceneEvent
import com.lorrenia.livelib.event.LiveSceneHolder
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.LiveRoomLoader
import com.lorrenia.livelib.utils.LiveLogManager
import com.lorrenia.quasato.live.state.LiveRoomState

class StreamInfoTask : LiveTask() {

    override fun getInterval(): Long {
        return 100
    }

    override fun run() {
        super.run()
        fetchStreamInfo()
    }

    private fun fetchStreamInfo() {
        val observer = object : ApiObserver<LiveStreamInfoResponse>() {

            override fun onSuccess(result: LiveStreamInfoResponse?) {
                if (result?.data == null) return
                val streamModel = result?.data ?: return

                // Every non-null response reaches parseLiveModel, before and regardless of the
                // checks below.
                LiveRoomLoader.parseLiveModel(streamModel)

                val liveModel = LiveRoomState.instance.liveModel?: return
                if (liveModel.index != streamModel.index){
                    return
                }
                if (TextUtils.equals(liveModel.stream_type, streamModel.stream_type)
                        && TextUtils.equals(liveModel.creatorPeerInfo, streamModel.creatorPeerInfo)){
                    return
                }

                // A new live_id updates both the model and LiveRoomState, and emits
                // LiveSceneHolder before the LiveSceneEvent below.
                if (liveModel.live_id != streamModel.live_id){
                    liveModel.live_id = streamModel.live_id
                    LiveRoomState.instance.liveId = streamModel.live_id
                    CacheManager.getInstance().emit(LiveSceneHolder("api_stream_change"))
                }
                liveModel.call_limit = streamModel.call_limit
                liveModel.stream_info = streamModel.stream_info
                liveModel.creatorPeerInfo = streamModel.creatorPeerInfo
                liveModel.stream_type = streamModel.stream_type
                CacheManager.getInstance().emit(LiveSceneEvent("api_stream_change"))

                // Sent after the copy, so the message carries the new stream type.
                reportError("104001026", "", "stream info changed -- StreamType: ${liveModel.stream_type}" )

                // Only an explicit true uploads; a null config or flag skips it.
                if (streamModel.config?.agoralog == true){
                    LiveLogManager.uploadAgoraLog()
                }

                if (streamModel.config?.zegolog == true){
                    LiveLogManager.uploadZegoLog()
                }

            }

            override fun showError(code: Int, message: String) {

            }

            override fun onNetError() {

            }

            override fun onFinish() {

            }

        }

        // An absent creatorUid is passed as an empty string, and the disposable is tracked so
        // onDestroy2 cancels the request.
        LiveApiRepository.fetchStreamInfoByUser(LiveRoomState.instance.creatorUid ?: "", observer)
        addDisposable(observer.disposable)
    }

}
