/*
 * Base for recording items in the trend feed. Subclasses fill the public fields and supply
 * getContainerId, and the recordings property packs those fields back into one Recordings object.
 * That object is built on the first read and then cached, so fields changed after that read do not
 * reach it.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.ContestBean
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.user.model.UserModel
import kotlin.jvm.Transient

abstract class TrendRecordingViewModel {

    @JvmField
    var recording: RecordingBean? = null
    @JvmField
    var song: SongBean? = null
    @JvmField
    var user: UserModel? = null
    @JvmField
    var sharedByUserModel: UserModel? = null
    @JvmField
    var userShared: TrendUserShared? = null
    @JvmField
    var contest: ContestBean? = null
    @JvmField
    var starModel: Recordings.StarBean? = null
    @JvmField
    var usherModel: Recordings.UsherBean? = null
    @JvmField
    var invitedUserModel: UserModel? = null
    @JvmField
    var isShared: Boolean = false
    @JvmField
    var singSongRank: Int = 0
    @JvmField
    var rankTags: List<RecordingRankTagBean> = mutableListOf()
    @JvmField
    var rankTagInfo: RecordingRankTagBean? = null
    @JvmField
    var containerType: String? = null
    @JvmField
    var isShowed: Boolean = false
    @Transient
    private var mAssembleRecordings: Recordings? = null

    abstract fun getContainerId(): String?

    val recordings: Recordings?
        get() {
            // The cache is never reset here. isShared, userShared, containerType and isShowed are
            // not copied into it.
            if (mAssembleRecordings == null) {
                mAssembleRecordings = Recordings().also { data ->
                    data.recording = recording
                    data.user = user
                    data.song = song
                    data.shared_by = sharedByUserModel
                    data.user_invite = invitedUserModel
                    data.contest = contest
                    data.star = starModel
                    data.usher = usherModel
                    data.singSongRank = singSongRank
                    data.rankTags = rankTags
                    data.rankTagInfo = rankTagInfo
                }
            }
            return mAssembleRecordings
        }


}
