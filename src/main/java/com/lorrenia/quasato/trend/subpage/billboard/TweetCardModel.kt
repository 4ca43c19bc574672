/*
 * Turns a trend response item into the flat, nullable display fields of a tweet card, plus a
 * mutable selection flag. The secondary constructor reaches the tweet's recording, song and user
 * through safe calls, so a missing level gives null for that field instead of an exception, and it
 * turns the play count into a localized label.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.Frames
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.trend.bean.TrendResponseItemModel

class TweetCardModel(
        var tweetBean: TweetBean,
        var coverImage: String?,
        var title: String?,
        var avatar: String?,
        var thumbnail: String?,
        var playCountText: String?,
        var userName: String?,
        var grade: String?,
        var mediaType: String?,
        var width: Int?,
        var height: Int?
){

    constructor(model: TrendResponseItemModel):this (
            model.tweetBean,
            model.tweetBean.recoding?.recording?.cover_image,
            model.tweetBean.recoding?.song?.title,
            model.tweetBean.user?.avatar,
            model.tweetBean.recoding?.recording?.cover_image,
            formatPlayCount(model.tweetBean.displayNum),
            model.tweetBean.user?.name,
            model.tweetBean.recoding?.recording?.grade,
            model.tweetBean.recoding?.recording?.media_type,
            model.tweetBean.recoding?.recording?.recordingWidth,
            model.tweetBean.recoding?.recording?.recordingHeight
    )

    var isSelected : Boolean = false

    companion object {
        private fun formatPlayCount(displayNum: Int) : String {
            // Zero gives an empty label, a count above one gives the plural string, and anything
            // else gives the singular; for example 5 gives the plays text, while 1 or any negative
            // count gives the play text.
            return if(displayNum == 0) ""
            else if(displayNum > 1) ResourceUtils.getFormattedString(R.string.trending_tweet_plays, Frames.formatNumber(displayNum))
            else ResourceUtils.getFormattedString(R.string.trending_tweet_play, Frames.formatNumber(displayNum))
        }
    }

}
