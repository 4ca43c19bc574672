/*
 * Builds an audio music tweet item from a TweetBean. The base toModel runs first, then the index
 * is set and the tweet's recording is wrapped in a new TrendAudioViewModel stored as music.
 * getContainerId returns that index, which defaults to the hashCode text.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.tweet.TweetBean

class TrendTweetMusicAudioViewModel : TrendTweetMusicViewModel() {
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
        index?.apply { this@TrendTweetMusicAudioViewModel.index = this }
        tweetBean.let {
            it.tweetType?.let { tweetType ->
                if (tweetType.isEmpty()) {
                    this.index = tweetType
                }
            }
            // With no recording, this method leaves music untouched. Fields map one to one, in the
            // reverse of TrendRecordingViewModel.recordings, for example shared_by to
            // sharedByUserModel and user_invite to invitedUserModel.
            it.recoding?.let { recoding ->
                val model = TrendAudioViewModel()
                model.recording = recoding.recording
                model.user = recoding.user
                model.song = recoding.song
                model.sharedByUserModel = recoding.shared_by
                model.invitedUserModel = recoding.user_invite
                model.contest = recoding.contest
                model.starModel = recoding.star
                model.usherModel = recoding.usher
                model.singSongRank = recoding.singSongRank
                model.rankTags = recoding.rankTags
                model.rankTagInfo = recoding.rankTagInfo
                this.music = model
            }
        }
        return this@TrendTweetMusicAudioViewModel
    }
}
