/*
 * Adapts a nearby-recording result into the music-tweet model. The item keeps its own
 * hashCode-based id, and toNearByRecordingModel copies the result's fields into a new
 * TrendAudioViewModel that is stored as music.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean

class TrendNearbyMusicViewModel : TrendTweetMusicViewModel() {
    @JvmField
    var index: String = hashCode().toString()

    override fun getContainerId(): String? {
        return index
    }

    override fun toModel(tweetBean: TweetBean, index: String?, containerType: String?): TrendTweetMusicViewModel {
        return this
    }

    fun toNearByRecordingModel(recordingsResult: Recordings?): TrendTweetMusicViewModel {
        // A null result leaves music untouched. Either way this same instance is returned, so
        // calls can chain.
        recordingsResult?.let {
            val model = TrendAudioViewModel()
            model.recording = it.recording
            model.user = it.user
            model.song = it.song
            model.sharedByUserModel = it.shared_by
            model.invitedUserModel = it.user_invite
            model.contest = it.contest
            model.starModel = it.star
            model.usherModel = it.usher
            model.singSongRank = it.singSongRank
            model.rankTags = it.rankTags
            model.rankTagInfo = it.rankTagInfo
            music = model
        }
        return this
    }
}
