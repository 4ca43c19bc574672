/*
 * Tweet model for the user_records type, holding one nearby music model per recording. toModel
 * runs the base mapping, takes index from sourcePlace, and then converts the bean's userRecords
 * list.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean

class TrendNearByUserViewModel : TrendBaseTweetViewModel() {

    @JvmField
    var index: String = hashCode().toString()
    @JvmField
    var records: MutableList<TrendNearbyMusicViewModel>? = null

    override fun getContainerId(): String {
        return index
    }

    override fun toModel(tweetBean: TweetBean, sourcePlace: String?, containerId: String?): TrendNearByUserViewModel {
        super.toModel(tweetBean, sourcePlace, containerId)
        if (sourcePlace != null)
            index = sourcePlace
        // Replaces index only when tweetType is an empty string, which sets index to that empty
        // string; a null tweetType leaves index unchanged.
        if (tweetBean.tweetType?.isEmpty() == true)
            index = tweetBean.tweetType ?: ""
        val userRecordings = tweetBean.userRecords
        if (userRecordings != null)
            this.getTheMusicViewModel(userRecordings)
        return this
    }

    private fun getTheMusicViewModel(userRecordings: List<Recordings>) {
        // Starts a new list each time, so repeated toModel calls replace the entries instead of
        // adding to them.
        records = mutableListOf()
        for (recordings in userRecordings) {
            val musicModel = TrendNearbyMusicViewModel()
            musicModel.toNearByRecordingModel(recordings)
            records?.add(musicModel)
        }
    }

}
