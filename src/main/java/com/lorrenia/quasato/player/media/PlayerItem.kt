/*
 * Wraps one Recordings record for the player, giving null-safe reads with empty-string, zero or
 * false defaults, and writes that go straight into the wrapped record. The item also tracks how
 * long a switch to it takes. startSwitch stamps the start, startPlay fixes the elapsed time once
 * playback begins, and stopPlay clears the stamp. getSwitchDuration relies on that order. The
 * attached log record supplies the source and page, with "other" as the fallback.
 */
package com.lorrenia.quasato.player.media

import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.extensions.parseUri
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean

class PlayerItem {
    enum class ItemType {
        LOCAL,
        ONLINE,
        OTHER
    }

    var recordings: Recordings? = null

    var logBean: LogRecordBean? = null

    var index = 0

    var position = 0

    /**
     * Stays ONLINE unless the factory finds a local recording file and sets LOCAL.
     */
    var sourceType: ItemType = ItemType.ONLINE

    /**
     * Becomes true in startPlay; startSwitch and stopPlay set it back to false.
     */
    private var isPlaying: Boolean = false

    /**
     * Elapsed-realtime stamp from startSwitch; -1 means no switch is in progress.
     */
    private var switchStartMs = -1L

    /**
     * Time from switch to playback, fixed by startPlay; -1 until then.
     */
    private var switchTimeMs = -1L

    /**
     * Written only by startSwitch, so it keeps the action of the latest switch.
     */
    var action: String = ""
        private set

    val isPlayingNow
        get() = isPlaying

    fun hasMediaUrl(): Boolean = !TextUtils.isEmpty(mediaUrl)

    val mediaType: String get() = recordings?.recording?.media_type ?: ""

    fun isAudio(): Boolean = recordings?.isAudio ?: false

    fun isVideo(): Boolean = recordings?.isVideo ?: false

    fun isCollabInvite(): Boolean = recordings?.recording?.isCollabInvite ?: false

    fun isPublic(): Boolean = recordings?.recording?.is_public ?: false

    /**
     * Compared with true so that a missing record or a null flag both count as closed.
     */
    fun isCommentOpen(): Boolean = recordings?.isCommentOpen == true

    fun isFollowed(): Boolean = recordings?.user?.isFollowed ?: false

    /**
     * Has no effect when the record or its user is absent, and the same holds for the other
     * setters.
     */
    fun setFollowed(followed: Boolean) {
        recordings?.user?.isFollowed = followed
    }

    fun hasLiked(): Boolean = recordings?.recording?.has_liked ?: false

    fun setHasLiked(liked: Boolean) {
        recordings?.recording?.has_liked = liked
    }

    fun getViews(): Int = recordings?.recording?.views ?: 0

    fun getLikes(): Int = recordings?.recording?.likes ?: 0

    fun setLikes(likes: Int) {
        recordings?.recording?.likes = likes
    }

    fun getSharesChannel(): Int = recordings?.recording?.sharesChannel ?: 0

    fun setSharesChannel(shareNum: Int) {
        recordings?.recording?.sharesChannel = shareNum
    }

    /**
     * The join count is held as text; non-numeric or missing text gives 0.
     */
    fun getJoinCount(): Int = recordings?.recording?.joins?.toIntOrNull() ?: 0

    fun getGrade(): String = recordings?.recording?.grade ?: ""

    fun getDescription(): String = recordings?.recording?.recordingDesc ?: ""

    // 在使用这个值的时候，请确保已经通过hasMediaUrl判断过非空
    var mediaUrl: String
        get() =
            if (recordings?.recording?.media_url != null)
                /**
                 * Returns "" rather than null when no URL is present, so hasMediaUrl tests for
                 * emptiness.
                 */
                recordings?.recording?.media_url!!
            else ""
        set(value) {
            // Does nothing if the record or its recording part is missing, so the URL is then
            // dropped.
            recordings?.recording?.media_url = value
        }

    fun getUserId(): String = recordings?.userId ?: ""

    fun getInviteUserId(): String = recordings?.user_invite?.userID ?: ""

    fun getMediaUri(): Uri? = mediaUrl.parseUri()

    fun getLyricUrl(): String = recordings!!.song.lyric_url ?: ""

    fun getSong(): SongBean? = recordings?.song

    fun getSongTitle(): String = recordings?.song?.title ?: ""

    fun getSongId(): String = recordings?.song?.id ?: ""

    fun getSongName(): String = recordings?.songName ?: ""

    fun getArtist(): String = recordings?.song?.artist ?: ""


    val hostUserId: String get() = recordings?.user?.userID ?: ""

    fun getStageName(): String = recordings?.user?.stageName ?: ""

    val recordingId: String get() = recordings?.recording?.id ?: ""

    val smId: String get() = recordings?.recording?.smId ?: ""

    fun getCoverImage(): String = recordings?.recording?.cover_image ?: ""

    fun getAvatar(): String = recordings?.user?.avatar ?: ""

    fun getWebUrl(): String = recordings?.recording?.web_url ?: ""

    fun getSongCoverImage(): String = recordings?.song?.cover_image ?: ""


    /**
     * An empty id never matches, even when this item's recordingId is also empty.
     */
    fun isSameRecording(id: String): Boolean {
        return !TextUtils.isEmpty(id) && id == recordingId
    }

    /**
     * Starts the switch clock and clears any earlier result, so the timing always refers to this
     * switch.
     */
    fun startSwitch(action: String) {
        switchStartMs = SystemClock.elapsedRealtime()
        switchTimeMs = -1
        isPlaying = false
        this.action = action
    }

    fun startPlay(): Long {
        if (!isPlaying) {
            switchStartMs
        }
        LogUtils.warn("player", "startPlay recordingId = ${recordingId}")
        isPlaying = true
        // Elapsed monotonic time since startSwitch; for example, a switch at 1000 ms and playback
        // at 1350 ms stores and returns 350.
        switchTimeMs = SystemClock.elapsedRealtime() - switchStartMs
        return switchTimeMs
    }

    /**
     * Fails unless startSwitch has run since the last stopPlay, because the start stamp is then
     * -1.
     */
    fun getSwitchDuration(): Long {
        if (switchStartMs < 0) {
            throw IllegalStateException("This recording is not under playing,call startSwitch first!!")
        }
        // Once playback has started, the fixed value is returned; before that the live elapsed
        // time is given, e.g. 200 ms if the switch began 200 ms ago.
        if (isPlaying && switchTimeMs > 0) {
            return switchTimeMs
        }
        LogUtils.warn("player", "startSwitchTimeMs = $switchStartMs")
        return SystemClock.elapsedRealtime() - switchStartMs
    }

    fun stopPlay() {
        LogUtils.warn("player", "stopPlay recordingId = ${recordingId}")
        isPlaying = false
        // Resetting the stamp makes getSwitchDuration fail until the next startSwitch.
        switchStartMs = -1L
    }

    val source
        get() = logBean?.source ?: "other"

    val page
        get() = logBean?.page ?: "other"

    companion object {
        private val TAG = PlayerItem::class.java.simpleName!!
    }
}
