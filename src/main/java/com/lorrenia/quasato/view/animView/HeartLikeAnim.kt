/*
 * Implements the heart-style like toggle for recordings, pictures and tweets. Each performLike
 * first flips the state through LikeStateProvider, then sends a request chosen from the state the
 * provider reports afterwards, and tells LikeListener the request was sent. When the request
 * finishes, it reports either a result or a rollback. All three paths share the provider and
 * listener, which clear drops; after that, new calls and pending callbacks do nothing.
 */
package com.lorrenia.quasato.view.animView

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.config.recording.likeRecording
import com.lorrenia.quasato.config.recording.unlikeRecording
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.sharetip.model.TweetActions
import com.lorrenia.quasato.sharetip.picture.likeOrUnlikePicture
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import retrofit2.Response

class HeartLikeAnim(private var stateProvider: LikeStateProvider?, private var listener: LikeListener?) : AbstractLikeAnim() {

    override fun performLike(bean: RecordingBean?, source: String?, extra: String?) {
        // A null bean or a cleared provider ends the call before any state change or request.
        bean ?: return
        stateProvider ?: return
        // Optimistic update: liked becomes UNLIKE and not liked becomes LIKE, always with feedback
        // on.
        applyLikeState(if (stateProvider?.isLiked() == true) HeartView.LikeState.UNLIKE else HeartView.LikeState.LIKE, true)
        val observer = object : ApiObserver<Response<Void>>() {
            override fun onSuccess(t: Response<Void>) {
            }

            // Called once the request ends. isSuccess picks between reporting the result and
            // reporting a rollback; the error callbacks are left empty, so that choice is made
            // here.
            override fun onFinish() {
                if (isSuccess)
                    listener?.onLikeResult(stateProvider?.isLiked() == true)
                else
                    listener?.onLikeRollback(!(stateProvider?.isLiked() == true))
            }

            override fun onNetError() {
            }

            override fun onApiError(code: Int, message: String?) {
            }
        }
        // isLiked is read after the flip, so the request follows the new state. For example, if a
        // recording was liked before the tap and the provider has applied UNLIKE, it reports false
        // here and unlikeRecording is sent.
        val work = if (stateProvider?.isLiked() != true) unlikeRecording(bean.id, bean.smId) else likeRecording(bean.id, bean.smId)
        work.compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        // Called right after subscribing, with the same post-flip state used to pick the request.
        listener?.onLikeSent(stateProvider?.isLiked() == true)
    }

    override fun performLike(model: PictureModel?, source: String?, extra: String?) {
        val postId = model?.id ?: return
        stateProvider ?: return
        applyLikeState(if (stateProvider?.isLiked() == true) HeartView.LikeState.UNLIKE else HeartView.LikeState.LIKE, true)
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse) {
            }

            // Same outcome choice as the recording path: success reports the current state, and
            // failure reports its negation.
            override fun onFinish() {
                if (isSuccess)
                    listener?.onLikeResult(stateProvider?.isLiked() == true)
                else
                    listener?.onLikeRollback(!(stateProvider?.isLiked() == true))
            }

            override fun onNetError() {
            }

            fun onCancelled() {
            }

            override fun onApiError(code: Int, message: String?) {
            }
        }
        // Unlike the recording path, the post-flip state is passed as a flag and the helper picks
        // the action.
        likeOrUnlikePicture(postId, stateProvider?.isLiked() == true)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        listener?.onLikeSent(stateProvider?.isLiked() == true)
    }

    override fun performLike(model: TrendBaseTweetViewModel?, source: String?, extra: String?) {
        // The repost's tweetId is used when present, otherwise the tweet's own id; with neither,
        // nothing happens.
        val postId = model?.tweetBean?.repost?.tweetId ?: model?.tweetBean?.tweetId ?: return
        stateProvider ?: return
        applyLikeState(if (stateProvider?.isLiked() == true) HeartView.LikeState.UNLIKE else HeartView.LikeState.LIKE, true)
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse) {
            }

            override fun onFinish() {
                if (isSuccess)
                    listener?.onLikeResult(stateProvider?.isLiked() == true)
                else
                    listener?.onLikeRollback(!(stateProvider?.isLiked() == true))
            }

            override fun onNetError() {
            }

            fun onCancelled() {
            }

            override fun onApiError(code: Int, message: String?) {
            }
        }
        TweetActions.setLikeState(postId, stateProvider?.isLiked() == true)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        listener?.onLikeSent(stateProvider?.isLiked() == true)
    }

    /**
     * Call this when the owner goes away; callbacks then find no listener, and new performLike
     * calls return early.
     */
    fun clear() {
        listener = null
        stateProvider = null
    }

    private fun applyLikeState(state: HeartView.LikeState, isFeedback: Boolean) {
        stateProvider?.setLikeState(state, isFeedback)
    }

    interface LikeListener {
        fun onLikeSent(toLike: Boolean)

        fun onLikeRollback(toLike: Boolean)

        fun onLikeResult(toLike: Boolean)
    }


    interface LikeStateProvider {
        fun setLikeState(state: HeartView.LikeState, isFeedback: Boolean)

        fun isLiked(): Boolean
    }
}
