/*
 * Logs show and click events for the recording element, and both events build the same parameter
 * map through buildLogParams. Only the show path also flushes ExposureTracker.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.ExposureTracker
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

class TweetRecordingLogger {
    companion object {
        fun logRecordingShow(page: String, source: String, tweetModel: TweetBean, position: Int, rInfo: String?) {
            EventLogger.getInstance().logShow(page,
                    "recording", source,
                    mutableMapOf<String, Any?>().apply {
                        // buildLogParams runs with the new map as its receiver and fills it in
                        // place before the map is passed to logShow.
                        buildLogParams(tweetModel, position, rInfo, page)
                    }
            )
            ExposureTracker.flush()
        }

        fun logRecordingClick(page: String, source: String, tweetModel: TweetBean, position: Int, rInfo: String?) {
            EventLogger.getInstance().logClick(page,
                    "recording", source,
                    mutableMapOf<String, Any?>().apply {
                        buildLogParams(tweetModel, position, rInfo, page)
                    }
            )
        }

        private fun MutableMap<String, Any?>.buildLogParams(tweetModel: TweetBean, position: Int, rInfo: String?, page: String) {
            // A repost's recording takes priority. If there is no repost, or the repost has no
            // recording, the tweet's own recording is used, and the value is null when both are
            // missing.
            val r = tweetModel.repost?.recoding?.recording ?: tweetModel.recoding?.recording
            putAll(mutableMapOf(
                    "media_type" to "",
                    "recording_id" to r?.id,
                    "media_type" to r?.media_type,
                    "index" to position

            ).also {
                if (!rInfo.isNullOrEmpty()) {
                    it["area"] = rInfo
                }
            })
            // After the map entries above, TweetTrendLogBean adds the page, the position as text,
            // the grade and the tweet's rInfo.
            TweetTrendLogBean.toParams(this, TweetTrendLogBean(page, position.toString(), tweetModel.grade, tweetModel.rInfo, null))
        }
    }
}
