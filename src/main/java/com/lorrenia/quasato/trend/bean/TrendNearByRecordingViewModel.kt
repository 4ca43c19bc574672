/*
 * Abstract nearby-recording model that holds a recording with its user, song, and related contest,
 * star, usher and rank data. getRecordings packs these fields into one Recordings object, which is
 * built lazily on the first call and then cached. Each subclass supplies its own container id.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.ContestBean
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.user.model.UserModel

abstract class TrendNearByRecordingViewModel{

    @JvmField
    var user: UserModel? = null
    @JvmField
    var song: SongBean? = null
    @JvmField
    var recording: RecordingBean? = null
    @JvmField
    var isClicked: Boolean = false
    @JvmField
    var sharedByUserModel: UserModel? = null
    @JvmField
    var invitedUserModel: UserModel? = null
    @JvmField
    var contest: ContestBean? = null
    @JvmField
    var starModel: Recordings.StarBean? = null
    @JvmField
    var usherModel: Recordings.UsherBean? = null
    @JvmField
    var containerType: String? = null
    @JvmField
    var singSongRank = 0
    /**
     * Starts as an empty list, so getRecordings hands over a non-null rankTags unless another list
     * is assigned.
     */
    @JvmField
    var rankTags: List<RecordingRankTagBean> = ArrayList()
    @JvmField
    var rankTagInfo: RecordingRankTagBean? = null

    /**
     * Marked transient, so Java serialization skips it, and Gson also excludes transient fields by
     * default.
     */
    @Transient
    private var mAssembleRecordings: Recordings? = null

    /**
     * After the first call the cached object is returned as is, so model fields assigned after
     * that point do not reach it.
     */
    fun getRecordings(): Recordings? {
        if (mAssembleRecordings == null) {
            mAssembleRecordings = Recordings().apply {
                this.recording = this@TrendNearByRecordingViewModel.recording
                this.user = this@TrendNearByRecordingViewModel.user
                this.song = this@TrendNearByRecordingViewModel.song
                this.shared_by = this@TrendNearByRecordingViewModel.sharedByUserModel
                this.user_invite = this@TrendNearByRecordingViewModel.invitedUserModel
                this.contest = this@TrendNearByRecordingViewModel.contest
                this.star = this@TrendNearByRecordingViewModel.starModel
                this.usher = this@TrendNearByRecordingViewModel.usherModel
                this.singSongRank = this@TrendNearByRecordingViewModel.singSongRank
                this.rankTags = this@TrendNearByRecordingViewModel.rankTags
                this.rankTagInfo = this@TrendNearByRecordingViewModel.rankTagInfo
            }
        }
        return mAssembleRecordings
    }

    /**
     * Each subclass returns the id it uses as its container id.
     */
    abstract fun getContainerId(): String
}
