/*
 * Builds a video music tweet item from a TweetBean. The base toModel runs first, then the index is
 * set and the tweet's recording is wrapped in a new TrendVideoViewModel stored as music.
 * getContainerId returns that index, which defaults to the hashCode text.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.tweet.TweetBean

class TrendTweetMusicVideoViewModel : TrendTweetMusicViewModel() {
    @JvmField
    var index: String = hashCode().toString()

    override fun getContainerId(): String? {
        return index
    }

    override fun toModel(
        tweetBean: TweetBean,
        index: String?,
        containerType: String?
    ): TrendTweetMusicViewModel {
        super.toModel(tweetBean, index, containerType)
        // A null index keeps the hashCode default or an earlier value.
        index?.apply { this@TrendTweetMusicVideoViewModel.index = this }
        tweetBean.let {
            it.tweetType?.let { tweetType ->
                if (tweetType.isEmpty()) {
                    this.index = tweetType
                }
            }
            // With no recording, this method leaves music untouched. The field copy matches the
            // audio variant one for one, so a change to the mapping belongs in both.
            it.recoding?.let { recoding ->
                val videoViewModel = TrendVideoViewModel()
                videoViewModel.recording = recoding.recording
                videoViewModel.user = recoding.user
                videoViewModel.song = recoding.song
                videoViewModel.sharedByUserModel = recoding.shared_by
                videoViewModel.invitedUserModel = recoding.user_invite
                videoViewModel.contest = recoding.contest
                videoViewModel.starModel = recoding.star
                videoViewModel.usherModel = recoding.usher
                videoViewModel.singSongRank = recoding.singSongRank
                videoViewModel.rankTags = recoding.rankTags
                videoViewModel.rankTagInfo = recoding.rankTagInfo
                this.music = videoViewModel
            }
        }
        return this@TrendTweetMusicVideoViewModel
    }
}
