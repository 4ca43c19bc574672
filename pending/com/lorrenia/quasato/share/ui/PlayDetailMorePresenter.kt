package com.lorrenia.quasato.share.ui

import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import io.reactivex.functions.Consumer

class PlayDetailMorePresenter {
    /**
     * Runs with the result of a consent request; a refusal or a missing tweetBean does nothing.
     */
    private inner class ShareConsentConsumer(val map: MutableMap<String, String>) : Consumer<Boolean> {
        override fun accept(granted: Boolean) {
            if (!granted) return
            val clip = tweetBean ?: return
            // A repost is checked through its inner tweet, so a repost of an image takes the image
            // path using the inner tweet's images and author.
            if (clip.tweetType == "image" || clip.repost?.tweetType == "image") {
                val tweetBean = (if(clip.tweetType == "repost") clip.repost else clip)
                val subscribe = tweetBean?.images?.mapNotNull { it.url }.orEmpty()
                // The cast assumes the current activity is an SMBaseActivity; any other activity
                // makes it throw.
                DownloadShareDialog.newInstance(tweetBean?.tweetId, tweetBean?.user?.stageName, tweetBean?.user?.sid, tweetBean?.user?.avatar,
                        subscribe, ImageDownloadCallback(this),
                        true, TweetTrendLogBean(trendLog?.data_source, "-1", tweetBean?.grade, tweetBean?.rInfo, null),
                        null, StateManager.getInstance().currentPageName
                )?.showAllowingStateLoss((StateManager.getInstance().currentActivity as SMBaseActivity).supportFragmentManager, DownloadShareDialog::class.java.simpleName)
            } else if (clip.tweetType == "video" || clip.repost?.tweetType == "video") {
                val url = TweetShareHelper.getShareVideoUrl(clip.tweetId)
                val repost = if (clip.tweetType == "repost") clip.repost else clip
                // Prefer the dedicated share video URL, otherwise fall back to the tweet's video media URLs
                val videos = if (url == null || url.isEmpty()) {
                    (repost?.videos ?: emptyList()).mapNotNull { it.mediaUrl }
                } else {
                    listOf(url)
                }
                // If the view, its fragment or the child fragment manager is null, no dialog is
                // shown and nothing is logged.
                view?.fragment?.childFragmentManager?.let { it1 ->
                    DownloadShareDialog.newInstance(repost?.tweetId, repost?.user?.stageName, repost?.user?.sid, repost?.user?.avatar,
                            videos, VideoDownloadCallback(repost, videos, clip, this),
                            true, TweetTrendLogBean(trendLog?.data_source, "-1", clip?.grade, clip?.rInfo, null),
                            null, StateManager.getInstance().currentPageName
                    )?.showAllowingStateLoss(it1, DownloadShareDialog::class.java.simpleName)
                }
            }
        }

        private inner class VideoDownloadCallback(val repost: TweetBean?, val videos: List<String>, val clip: TweetBean, val consumer: ShareConsentConsumer) : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                // The result is written into the consumer's shared map, so later calls overwrite
                // the earlier result in the same map before it is logged.
                consumer.map.put("result", "success")
                EventLogger.getInstance().logEvent(logSource, "download", StateManager.getInstance().sourceName, consumer.map)
                ToastUtils.showToast(R.string.download_success)
            }

            override fun onFailure(msg: String): Unit {
                consumer.map.put("result", "failed")
                EventLogger.getInstance().logEvent(logSource, "download", StateManager.getInstance().sourceName, consumer.map)
                ToastUtils.showToast(R.string.download_failed_and_later)
            }
        }

        private inner class ImageDownloadCallback(val consumer: ShareConsentConsumer) : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                consumer.map.put("result", "success")
                EventLogger.getInstance().logEvent(logSource, "download", StateManager.getInstance().sourceName, consumer.map)
                ToastUtils.showToast(R.string.download_success)
            }

            override fun onFailure(msg: String): Unit {
                consumer.map.put("result", "failed")
                EventLogger.getInstance().logEvent(logSource, "download", StateManager.getInstance().sourceName, consumer.map)
                ToastUtils.showToast(R.string.download_failed_and_later)
            }
        }
    }
}
