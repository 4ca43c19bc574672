package com.lorrenia.quasato.share.ui

import io.reactivex.functions.Consumer
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

class PlayDetailPresenter : SharePresenter() {

    /**
     * Reacts to a permission request result; when it is denied nothing is shown or logged. logMap
     * is shared by both download callbacks, which write the outcome into it before logging.
     */
    private inner class PermissionGrantedConsumer<T : Any> internal constructor(private val logMap: HashMap<String, Any?>) : Consumer<Boolean> {

        override fun accept(granted: Boolean) {
            if (granted) {
                tweetBean?.apply {
                    // The type check also looks at the repost's type, so a repost of an image or
                    // video takes the same path as the original.
                    if (tweetType == "image" || repost?.tweetType == "image") {
                        // For a repost, the dialog is built from the reposted tweet's author, id
                        // and media rather than from the wrapper tweet.
                        val tempBean = if (tweetType == "repost") repost else this
                        // Images without a url are dropped; if no images are left, the dialog
                        // still opens with an empty list.
                        val imageUrls = tempBean?.images?.mapNotNull {
                            it.url
                        } ?: listOf()
                        DownloadShareDialog.newInstance(
                                tempBean?.tweetId,
                                tempBean?.user?.stageName,
                                tempBean?.user?.sid,
                                tempBean?.user?.avatar,
                                imageUrls,
                                ImageDownloadCallback(this@PermissionGrantedConsumer),
                                true,
                                TweetTrendLogBean(tweetTrendLog?.data_source, "-1", tempBean?.grade, tempBean?.rInfo, null),
                                null,
                                (context as BaseActivity2).source
                        )?.showAllowingStateLoss((context as BaseActivity2).supportFragmentManager, DownloadShareDialog::class.java.simpleName)
                    } else if (tweetType == "video" || repost?.tweetType == "video") {
                        // The share url is looked up by the outer tweet's id, even when the media
                        // come from the repost.
                        val videoPath = TweetShareHelper.getShareVideoUrl(tweetId)
                        val tempBean = if (tweetType == "repost") repost else this
                        // A non-empty share url replaces the tweet's own media urls, giving a
                        // single-item list; otherwise every video mediaUrl that is not null is
                        // used.
                        val videoPaths = if (videoPath.isNullOrEmpty()) {
                            tempBean?.videos?.mapNotNull {
                                it.mediaUrl
                            } ?: listOf()
                        } else {
                            listOf(videoPath)
                        }
                        // The dialog is shown only while the view and its fragment exist; with no
                        // fragment the download is silently skipped.
                        view?.getFragment()?.childFragmentManager?.let { it1 ->
                            DownloadShareDialog.newInstance(
                                    tempBean?.tweetId,
                                    tempBean?.user?.stageName,
                                    tempBean?.user?.sid,
                                    tempBean?.user?.avatar,
                                    videoPaths,
                                    VideoDownloadCallback(tempBean, videoPaths, this, this@PermissionGrantedConsumer),
                                    true,
                                    TweetTrendLogBean(tweetTrendLog?.data_source, "-1", grade, rInfo, null),
                                    null,
                                    StateManager.getInstance().source
                            )?.showAllowingStateLoss(it1, DownloadShareDialog::class.java.simpleName)
                        }
                    }
                }
            }
        }

        /**
         * Writes "success" or "failed" under "result" in the shared logMap, logs a download event
         * and shows a toast. It assumes context implements LogRecordSource.
         */
        private inner class ImageDownloadCallback internal constructor(private val consumer: PermissionGrantedConsumer<*>) : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                consumer.logMap["result"] = "success"
                EventLogger.getInstance().logEvent(pageName, "download", (context as LogRecordSource).source2, consumer.logMap)
                ToastUtils.showToast(R.string.download_success)
            }

            override fun onFailure(msg: String) {
                consumer.logMap["result"] = "failed"
                EventLogger.getInstance().logEvent(pageName, "download", (context as LogRecordSource).source2, consumer.logMap)
                ToastUtils.showToast(R.string.download_failed_and_later)
            }
        }

        /**
         * repost, list and bean are stored but never read in these callbacks; reporting matches
         * the image callback.
         */
        private inner class VideoDownloadCallback internal constructor(private val repost: TweetBean?, private val list: List<String>,
                                                                       private val bean: TweetBean, private val consumer: PermissionGrantedConsumer<*>) : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                consumer.logMap["result"] = "success"
                EventLogger.getInstance().logEvent(pageName, "download", (context as LogRecordSource).source2, consumer.logMap)
                ToastUtils.showToast(R.string.download_success)
            }

            override fun onFailure(msg: String) {
                consumer.logMap["result"] = "failed"
                EventLogger.getInstance().logEvent(pageName, "download", (context as LogRecordSource).source2, consumer.logMap)
                ToastUtils.showToast(R.string.download_failed_and_later)
            }
        }
    }
}
