/*
 * Holds the client-side state of one party room: the room bean and its extras, the singing queue,
 * seats, seat songs, user roles, the guardian and the recording data for the current song.
 * Per-song data moves through two staging slots into maps keyed by singing id. Slot A is filled by
 * the setSlot* calls and filed under its time key by saveSlotData. swapSlots moves slot A into
 * slot B, and saveDefaults files slot B under key 0 along with a newly built SongRecordInfo. The
 * getCurrent* readers pick key 0 when the current user started the song, else the singing id.
 * Setting or updating the guardian arms a timer that clears it when it expires, and reset clears
 * queue and seat state but keeps the room, the stored song data and the star count.
 */
package com.lorrenia.ktvlib.room

import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.baserecord.storageDir
import com.lorrenia.framework.App
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.removeMatching
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent
import com.lorrenia.ktvlib.log.PartyRoomLogger
import com.lorrenia.ktvlib.log.RoomTraceBean
import com.lorrenia.recorderinterfacelib.model.AudioEffectModel
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.audio.SMNoteInfo
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.parms.effect.AEParam
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.jump.ScoreUtils
import com.lorrenia.quasato.general.recorder.config.AudioEffectManager
import com.lorrenia.quasato.general.recorder.config.SMRecordDataUtils
import com.lorrenia.quasato.ktv.bean.GuardianBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.ktv.bean.RoomRelationBean
import com.lorrenia.quasato.ktv.bean.SingCutLimit
import com.lorrenia.quasato.ktv.bean.SingCutTime
import com.lorrenia.quasato.online.bean.KTVMemberRole
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse
import com.lorrenia.quasato.online.rank.ObjectQueue
import com.lorrenia.quasato.online.smgateway.bean.GiftChallengeItem
import com.lorrenia.quasato.online.smgateway.bean.QueueItem
import com.lorrenia.quasato.online.smgateway.bean.Singer
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatSong
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongInfo
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes
import com.lorrenia.quasato.online.smgateway.bean.turntable.TurntableStatus
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class RoomStateManager {

    companion object

    /**
     * Backs every slot and map-store accessor below; since the field is private, its slots and
     * maps change only through this class's methods.
     */
    private val slotHolder = SlotHolder()

    /**
     * Set through updateRoom and setRoomBean; while it is null, the role, cut-sing, guardian and
     * mode setters do nothing, and most readers return false, 0 or null.
     */
    var room: RoomBean? = null
        private set

    var roomExtra: RoomExtraBean? = null
        private set

    /**
     * Set only together with the room in setRoomBean; getBaseLogParams returns an empty map while
     * this or the room is null.
     */
    var logExtras: RoomTraceBean? = null
        private set

    var roomSetting: PartyRoomLogger? = null

    var queueResponse: GetQueueRes? = null

    var queueItem: QueueItem? = null

    /**
     * Never null and starts empty, so role checks read false until it is replaced.
     */
    var roomRelation: RoomRelationBean = RoomRelationBean()

    /** The room under the name the fragments and helpers read it. */
    fun getRoomBean(): RoomBean? = room

    fun getGuardian() = room?.guardian

    /**
     * Returns the first angel of the room's guardian, and null when there is no room, no guardian
     * or no angel list, or when the list is empty.
     */
    fun getGuardianUser(): UserModel? {
        return getGuardian()?.angels?.let {
            if (room != null && getGuardian() != null) {
                it.firstOrNull()
            } else {
                null
            }
        }
    }

    /**
     * Compares against the guardian user's id, not the logged-in user's id; it is "" when there is
     * no guardian user, which makes isSelf and isSelfUser return false.
     */
    fun getUserId() = getGuardianUser()?.userID ?: ""

    fun getSinger() = queueResponse?.singer

    /**
     * True only when a singer exists, the current user is among its singers and it is singing.
     */
    fun isSingingMe() = getSinger()?.let { it.isMeInSinger() && it.isSinging() } ?: false

    fun isReadyChorus() = getSinger()?.isMeReadyChorus() ?: false

    /** Room mode 0 is the singing queue room, 1 the seat (multi-chat) room, as KtvRoomManager reads it. */
    fun isKtvMode() = room?.roomMode == 0

    fun isMultiChatMode() = room?.roomMode == 1

    fun getQueueItems() = queueResponse?.queueItems

    /**
     * Returns 0 when there is no singer; this id is also the map-store key for other people's
     * songs, where 0 is the key used for the user's own started song.
     */
    fun getSingingId() = getSinger()?.singing_id ?: 0L


    var rpEnvelopConfig: RpEnvelopConfigResponse? = null

    var paused = false
    var hasChorus = false
    var mutedFlag: Boolean = false
        private set
    var stars: Long = 0
    var started = false
    /**
     * -1 is the value reset restores.
     */
    var currentIndex = -1
    /**
     * Only the value 1 counts as active in isQueueModeActive; reset sets it back to 0.
     */
    private var queueMode: Int = 0
    var giftChallenge: GiftChallengeItem? = null
    /** The gift challenge status the join response gives (its limit). */
    var giftChallengeStatus: Int = 0
    var turntableStatus: TurntableStatus? = null
    /** Whether this user hosts the turntable now; kept here so it outlives the turntable fragment. */
    var isTurntableHost = false
    var userList: List<UserInfo>? = null
    var mediaBean: SMMediaBean? = null

    var seatItems: List<SeatItem>? = null
    private var seatLocked = false

    var seatSongInfo: SeatSongInfo? = null

    /** Whether join messages show in the floating banner instead of the message list; no file sets it. */
    var isJoinMessageFloating = false
    /**
     * Created lazily by getChatHelper and dropped by reset, so the next call after a reset gets a
     * fresh queue.
     */
    private var chatHelper: ObjectQueue? = null

    fun setQueueMode(mode: Int) {
        this.queueMode = mode
    }

    fun isQueueModeActive() = queueMode == 1

    fun setSeatLocked(locked: Boolean) {
        this.seatLocked = locked
    }

    fun isSeatLocked() = seatLocked

    /**
     * True whenever a gift challenge is held; the debug toast fires only with the development flag
     * on and only on the main looper, because Android toasts need the main thread.
     */
    fun isChallenging(): Boolean {
        val challenging = giftChallenge != null
        if (AppPreferences2.developmentEnable2 && Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils.showToast("本轮演唱是否正在挑战:${challenging}")
        }
        return challenging
    }

    fun setMuted(muted: Boolean) {
        this.mutedFlag = muted
    }

    /**
     * Accumulates across songs; reset does not clear it.
     */
    fun addStars(stars: Long) {
        this.stars += stars
    }

    /**
     * True when any seat song item's userId equals the current user's id read as a Long; a missing
     * or non-numeric id is compared as 0. Returns false when there is no seat song info or its
     * item list is null.
     */
    fun isSeatSongMe(): Boolean {
        val seatSongItemList = seatSongInfo?.let {
            it.seatSongItems
        } ?: return false
        seatSongItemList?.let { list ->
            return !list.none {
                it.userId == (UserManager.instance.currentUserId?.toLongOrNull()
                    ?: 0)
            }
        }
        return false
    }

    /**
     * Applies one incremental seat-song message to the cached list, matching entries by singId.
     * Ops 1 and 4 replace the last matching entry and ignore absent ones, op 3 appends only when
     * no entry has that singId, and ops 2, 5 and 6 drop the song. For example, with the list
     * [a(singId 7)], op 3 with singId 8 gives [a, b], while op 3 with singId 7 leaves it
     * unchanged. Other ops still write the list back, and messages without an item are ignored.
     */
    fun updateSeatSong(seatSong: IncrSyncRoomSeatSong) {
        seatSong.seatSongMsg?.seatSongItem?.let { item ->
            if (seatSongInfo == null) {
                seatSongInfo = SeatSongInfo()
            }
            // A null item list becomes a new empty list, which is written back below, so
            // afterwards the info always holds a list.
            var songListCache = seatSongInfo?.seatSongItems ?: arrayListOf()
            when (seatSong.seatSongMsg?.op) {
                4 -> {
                    val index = songListCache.indexOfLast { it.singId == item.singId }
                    // indexOfLast gives -1 when nothing matches, so this check skips unknown songs
                    // instead of throwing.
                    if (index >= 0 && index < songListCache.size) {
                        songListCache[index] = item
                    }
                }
                1 -> {
                    val index = songListCache.indexOfLast { it.singId == item.singId }
                    if (index >= 0 && index < songListCache.size) {
                        songListCache[index] = item
                    }
                }
                3 -> {
                    // Plain let, not ?.let, so the block also runs when no match is found; that
                    // null case is the one that adds the item.
                    songListCache.firstOrNull { it.singId == item.singId }.let {
                        if (it == null) {
                            songListCache.add(item)
                        }
                    }
                }
                5, 6, 2 -> {
                    // Every entry with this singId is passed to removeMatching.
                    songListCache.removeMatching { it.singId == item.singId }
                }
            }
            seatSongInfo?.seatSongItems = songListCache
        }
    }


    /**
     * This method and the setters below act on getSongRecordInfo, so they touch key 0 or the
     * singing id's record and do nothing when that record is missing.
     */
    fun getFilesDir(): String? {
        return getSongRecordInfo()?.filesDir
    }

    fun getVocalPath(): String {
        return getSongRecordInfo()?.audioInfo?.audioVocal?.path ?: ""
    }

    /**
     * Sets both end time and duration of the BGM and vocal tracks to the same value; the guide
     * track is left unchanged.
     */
    fun setEndTime(time: Long) {
        getSongRecordInfo()?.audioInfo?.run {
            audioBGM?.endTime = time
            audioBGM?.duration = time
            audioVocal?.endTime = time
            audioVocal?.duration = time
        }
    }

    /** Whether the current song is scored (setScoreInfo marks it so). */
    fun isScoreMode() = getSongRecordInfo()?.scoreModel?.isNeedScore == true

    /**
     * Turns scoring on and sets maxScore, which setScoreResult divides by, so it must run before
     * any result is stored.
     */
    fun setScoreInfo(totalScore: Int, smNoteInfo: SMNoteInfo) {
        getSongRecordInfo()?.scoreModel?.run {
            isNeedScore = true
            maxScore = totalScore
            noteInfo = smNoteInfo
        }
    }

    /**
     * Stores the level under the sentence index, keeps the latest index and score, and grades the
     * integer percent score*100/maxScore; for example, 450 of 500 gives 90 before getGrade.
     */
    fun setScoreResult(current: Int, level: Int, score: Int) {
        getSongRecordInfo()?.scoreModel?.run {
            userSentences = current
            sentenceScore?.put(current, level)
            this@run.score = score
            grade = ScoreUtils.getGrade(score * 100 / maxScore)
        }
    }

    fun setPlugHeadphone(plugHeadphone: Boolean) {
        getSongRecordInfo()?.audioInfo?.isPlugHeadphone = plugHeadphone
    }

    fun setEarBack(earBackEnable: Boolean) {
        getSongRecordInfo()?.audioInfo?.isEarBackEnable = earBackEnable
    }

    /**
     * Type 1 sets the BGM, 2 the vocal and 3 the guide volume; any other type is ignored.
     */
    fun setVolume(type: Int, volume: Int) {
        getSongRecordInfo()?.audioInfo?.run {
            when (type) {
                1 -> audioBGM?.volume = volume
                2 -> audioVocal?.volume = volume
                3 -> audioGuide?.volume = volume
                else -> {
                }
            }
        }
    }

    fun setEffect(type: EffectType, param: AEParam?) {
        getSongRecordInfo()?.audioInfo?.effect = AudioEffectModel(type, param)
    }

    /**
     * The room's time left. The room bean and the gateway's messages carry no end time, so none is
     * known: 0, which the gift challenge reads as no limit.
     */
    fun getRemainingMillis(): Long = 0L

    /**
     * MINS2, MINS3 and MINS4 give 120000, 180000 and 240000 ms; NONE or a missing room gives 0,
     * which canCutSing reads as no cut.
     */
    fun getCutSingTimeMillis(): Long {
        if (room?.cutsingTime == null) return 0
        return when (room?.cutsingTime) {
            SingCutTime.MINS2 -> 2 * 60 * 1000
            SingCutTime.MINS3 -> 3 * 60 * 1000
            SingCutTime.MINS4 -> 4 * 60 * 1000
            else -> 0
        }.toLong()
    }

    fun setCutSingTime(time: SingCutTime) {
        room?.cutsingTime = time
    }

    fun setCutSingLimit(limit: SingCutLimit) {
        room?.cutsingLimit = limit
    }

    /**
     * Only the exact values 120, 180 and 240 match; anything else, such as 150, sets NONE.
     */
    fun setCutSingTimeSeconds(seconds: Int) {
        when (seconds) {
            120 -> room?.cutsingTime = SingCutTime.MINS2
            180 -> room?.cutsingTime = SingCutTime.MINS3
            240 -> room?.cutsingTime = SingCutTime.MINS4
            else -> room?.cutsingTime = SingCutTime.NONE
        }
    }

    /**
     * 0 maps to ALL, and every other mode maps to ORDINARY.
     */
    fun setCutSingLimitMode(mode: Int) {
        room?.cutsingLimit = when (mode) {
            0 -> SingCutLimit.ALL
            else -> SingCutLimit.ORDINARY
        }
    }

    /**
     * Needs a non-zero cut time and a set limit. With ALL the cut applies to everyone; otherwise
     * only to users who are not founder, co-founder, admin or contract singer. For example, an
     * admin under ORDINARY with MINS3 gets false.
     */
    fun canCutSing(): Boolean {
        val force = (room?.cutsingLimit == SingCutLimit.ALL || (!isFounder() && !isCoFounder() && !isAdmin() && !roomRelation.isContractSinger()))
        return getCutSingTimeMillis() != 0L && room?.cutsingLimit != null && force
    }

    fun isOwnerOrAdmin(): Boolean {
        return isFounder() || isCoFounder() || isAdmin()
    }

    /**
     * Also true when the current user id equals the creator id as text; with no room that text is
     * "null".
     */
    fun isFounder() = roomRelation.isFounder() || TextUtils.equals(UserManager.instance.currentUserId, room?.creatorId.toString())

    fun isAdmin() = roomRelation.isAdmin()

    fun isCoFounder() = roomRelation.isCoFounder()

    fun isOrdinary() = !isFounder() && !isAdmin() && !isCoFounder()

    fun isOwnerOrAdminOrCoFounder() = isAdmin() || isFounder() || isCoFounder()

    /** The new-singer tag (with its link) is shown to the room's founder, co-founders and admins. */
    fun isNewSingerTagEnabled() = isOwnerOrAdminOrCoFounder()

    /**
     * Unlike isOrdinary, this also excludes contract singers.
     */
    fun isPlainUser() = !isAdmin() && !isFounder() && !isCoFounder() && !roomRelation.isContractSinger()

    /**
     * Builds a user bean from the info and brings the room's admins, broads and coOwners lists in
     * line with its flags, adding or removing it through the lists' contains, add and remove.
     * Lists that are null are left alone, and nothing happens without a room or when no bean is
     * built.
     */
    fun setUserRole(userInfo: UserInfo) {
        room?.let {
            RoomBean.buildUserBeanByUserInfo(userInfo)?.let { cacheUserBean ->
                it.admins?.let { admins ->
                    if (admins.contains(cacheUserBean)) {
                        if (!cacheUserBean.isAdmin) {
                            admins.remove(cacheUserBean)
                        }
                    } else {
                        if (cacheUserBean.isAdmin) {
                            admins.add(cacheUserBean)
                        }
                    }
                }
                it.broads?.let { broads ->
                    if (broads.contains(cacheUserBean)) {
                        if (!cacheUserBean.isBroad) {
                            broads.remove(cacheUserBean)
                        }
                    } else {
                        if (cacheUserBean.isBroad) {
                            broads.add(cacheUserBean)
                        }
                    }
                }
                it.coOwners?.let { coOwners ->
                    if (coOwners.contains(cacheUserBean)) {
                        if (!cacheUserBean.isCoOwner) {
                            coOwners.remove(cacheUserBean)
                        }
                    } else {
                        if (cacheUserBean.isCoOwner) {
                            coOwners.add(cacheUserBean)
                        }
                    }
                }
            }
        }
    }

    fun setRoomMode(mode: Int) {
        room?.roomMode = mode
    }

    fun setChatStreamType(type: Int) {
        room?.chatStreamType = type
    }

    /**
     * Never returns null; the fallback only covers the nullable read of the field.
     */
    fun getChatHelper(): ObjectQueue {
        if (chatHelper == null) {
            chatHelper = ObjectQueue()
        }
        return chatHelper ?: ObjectQueue()
    }

    fun isMeInQueue(): Boolean {
        queueResponse?.queueItems?.let { items ->
            items.forEach {
                if (it.isMeInQueueItem()) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Returns the first queue item in which the current user is in the chorus.
     */
    fun getChorusItem(): QueueItem? {
        queueResponse?.queueItems?.let { items ->
            items.forEach {
                if (it.isMeInChorus()) {
                    return it
                }
            }
            return null
        }
        return null
    }

    /**
     * When the current user's id is a key in the current singer's chorus_applys_map, a QueueItem
     * carrying the singer's singing_id and uid is listed first. Queue items in which the user is
     * in the chorus follow. A null user id looks up -1.
     */
    fun getChorusList(): List<QueueItem> {
        val chorusList = ArrayList<QueueItem>()
        queueResponse?.let {
            val currentId = UserManager.instance.currentUserId?.toLong() ?: -1L

            val chorusExtraMap = it.singer?.queueExtra?.chorus_applys_map

            val chorusApply = if (it.singer?.queueExtra == null || chorusExtraMap == null) {
                false
            } else {
                chorusExtraMap.containsKey(currentId)
            }

            if (chorusApply) {
                val singer = QueueItem().apply {
                    singing_id = it.singer?.singing_id ?: 0
                    uid = it.singer?.uid ?: 0
                }
                chorusList.add(singer)
            }

            it.queueItems?.forEach { queueItem ->
                if (queueItem.isMeInChorus()) {
                    chorusList.add(queueItem)
                }
            }

        }
        return chorusList
    }

    /** Leaving a multi-voice room asks first while the user holds a seat. */
    fun needQuitConfirm() = isMeInSeat()

    /**
     * Seats are matched through UserManager.isCurrentUser on the seat's userId as text.
     */
    fun isMeInSeat(): Boolean {
        seatItems?.let {
            it.forEach { item ->
                if (UserManager.instance.isCurrentUser(item.userId.toString())) {
                    return true
                }
            }
        }
        return false
    }

    fun getMySeatItem(): SeatItem? {
        seatItems?.let {
            it.forEach { item ->
                if (UserManager.instance.isCurrentUser(item.userId.toString())) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Holds at most the guardian expiry timer, because the only add is made right after a clear;
     * reset also clears it.
     */
    private val mSubs: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Compares expires with SystemClock.elapsedRealtime, so expires must be on that clock. A
     * valid, future expiry arms a timer that clears the guardian on the main thread; otherwise the
     * guardian is cleared now. The resulting setGuardian(null) calls back here, but with no
     * guardian user this block is skipped, so there is no loop.
     */
    private fun scheduleGuardianExpiry() {
        (getGuardianUser() as? GuardianBean.UserBean)?.let {
            val remind = it.expires - SystemClock.elapsedRealtime()
            if (it.valid && remind > 0) {
                mSubs.clear()
                mSubs.add(io.reactivex.Observable.timer(remind, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    setGuardian(null)
                })
            } else {
                setGuardian(null)
            }

        }
    }


    /**
     * Returns an empty map while the room or logExtras is null, and on an exception it logs the
     * error and returns whatever keys were already put. Role figures are counted from userList:
     * owner is 1 if any founder is listed, while admin and lead_singer are head counts. A singer
     * status of 1 reports singing, 0 reports queue_change, and anything else or no singer reports
     * queue_null.
     */
    fun getBaseLogParams(): MutableMap<String, Any?> {
        return HashMap<String, Any?>().also {
            try {
                val founder = userList?.any { it.roles?.contains(KTVMemberRole.Founder.id) == true } ?: false
                val contractSingers = userList?.filter { it.roles?.contains(KTVMemberRole.ContractSinger.id) == true }?.size ?: 0
                val admins = userList?.filter { it.roles?.contains(KTVMemberRole.Admin.id) == true }?.size ?: 0
                val status = when {
                    getSinger() == null -> "queue_null"
                    getSinger()?.status == 1 -> "singing"
                    getSinger()?.status == 0 -> "queue_change"
                    else -> "queue_null"
                }

                if (room == null || logExtras == null) {
                    return@also
                }

                // Room mode 1 reports multi_card; every other mode reports solo_card.
                it["container_type"] = if (room?.roomMode == 1) "multi_card" else "solo_card"
                it["source"] = logExtras?.pageRecord?.takeIf { log -> log is LogRecordBean }?.let { log ->
                    log.source
                } ?: ""
                it["page"] = logExtras?.pageRecord?.takeIf { log -> log is LogRecordBean }?.let { log ->
                    log.page
                } ?: ""
                it["room_id"] = room?.id ?: ""
                it["room_index"] = room?.index ?: ""
                it["level"] = room?.level ?: 0
                it["people"] = userCount()
                it["queue"] = getQueueItems()?.size ?: 0
                it["stars"] = stars
                it["owner"] = if (founder) 1 else 0
                it["admin"] = admins
                it["lead_singer"] = contractSingers
                it["status"] = status
                it["network"] = NetworkUtils.getNetworkType(App.INSTANCE)
            } catch (e: Exception) {
                Log.e("", "getBaseLogRecordParams", e)
            }
        }
    }

    fun userCount() = userList?.size ?: 0

    /** Whether the user with this id is in the room's user list. */
    fun containsUser(userId: String) = userList?.any { it.uid.toString() == userId } == true

    private fun setGuardianValue(guardianBean: GuardianBean?) {
        room?.guardian = guardianBean
    }

    /**
     * Posts the room changed event with code 5 and re-arms the expiry timer for the new guardian.
     */
    fun updateGuardian(guardianBean: GuardianBean) {
        room?.let {
            setGuardianValue(guardianBean)
            RxBus.get().post(RoomInfoChangedEvent(it.id, it, 5))
            scheduleGuardianExpiry()
        }
    }

    /**
     * Same as updateGuardian but posts code 4; it is also the path the expiry timer takes with
     * null.
     */
    fun setGuardian(guardianBean: GuardianBean?) {
        room?.let {
            setGuardianValue(guardianBean)
            RxBus.get().post(RoomInfoChangedEvent(it.id, it, 4))
            scheduleGuardianExpiry()
        }
    }

    /**
     * Stores the guardian and posts code 6 without touching the expiry timer.
     */
    fun syncGuardian(guardianBean: GuardianBean) {
        room?.let {
            setGuardianValue(guardianBean)
            RxBus.get().post(RoomInfoChangedEvent(it.id, it, 6))
        }
    }

    /**
     * Skips when the slot A time is negative, the empty value. Otherwise it files slot A's media,
     * response and log under that time and empties slot A. Existing keys other than 0 are kept, so
     * the first save for a time wins; for example, a second save with time 42 leaves the first
     * data in place.
     */
    fun saveSlotData() {
        if (getSlotTime() < 0) return
        putMedia(getSlotTime(), getMapStoreMedias())
        putResponse(getSlotTime(), slotResponses())
        putLog(getSlotTime(), slotLogs())
        clearAll()
    }

    /**
     * Key 0 is always overwritten by the put rules, so each call replaces the user's own-song
     * defaults with slot B's data. It also builds a new record info with a fresh folder. Slot B's
     * index is not cleared.
     */
    fun saveDefaults() {
        //第一步：把B槽位的数据以0为键保存
        putMedia(0, slotHolder.slotB.media)
        putResponse(0, slotHolder.slotB.response)
        putLog(0, slotHolder.slotB.log)
        putRecordInfo(0, buildRecordInfo(slotHolder.slotB.media, slotHolder.slotB.response))
        //第二步：清空B槽位
        clearSlotState()
    }

    fun getMapStoreMedias() = slotHolder.slotA.media

    fun slotResponses() = slotHolder.slotA.response

    fun slotLogs() = slotHolder.slotA.log

    fun getSlotTime() = slotHolder.slotA.time

    fun getSlotBMedia() = slotHolder.slotB.media

    fun setSlotBMedia(media: SMMediaBean?) {
        slotHolder.slotB.media = media
    }

    fun getSlotBResponse() = slotHolder.slotB.response

    fun setSlotBResponse(response: GetUserSongResponse?) {
        slotHolder.slotB.response = response
    }

    fun getSlotBIndex() = slotHolder.slotB.index

    fun getSlotBLog() = slotHolder.slotB.log

    fun setSlotBLog(log: LogRecordBean?) {
        slotHolder.slotB.log = log
    }

    /**
     * This reader and the next ones choose key 0 when the current user started the song, else the
     * current singing id; they return null when nothing was filed there.
     */
    fun getCurrentMedia(): SMMediaBean? {
        return if (getSinger()?.isMeStartSinger() == true) {
            slotHolder.mapStore.medias[0L]
        } else {
            slotHolder.mapStore.medias[getSingingId()]
        }
    }

    fun getDefaultMedia(): SMMediaBean? {
        return slotHolder.mapStore.medias[0L]
    }

    fun getCurrentResponse(): GetUserSongResponse? {
        return if (getSinger()?.isMeStartSinger() == true) {
            slotHolder.mapStore.responses[0L]
        } else {
            slotHolder.mapStore.responses[getSingingId()]
        }
    }

    fun getSongRecordInfo(): SongRecordInfo? {
        return if (getSinger()?.isMeStartSinger() == true) {
            slotHolder.mapStore.recordInfos[0L]
        } else {
            slotHolder.mapStore.recordInfos[getSingingId()]
        }
    }


    /**
     * Copies slot A's media, response, log and index into slot B and then empties slot A; the time
     * is not copied.
     */
    fun swapSlots() {
        slotHolder.slotB.media = slotHolder.slotA.media
        slotHolder.slotB.response = slotHolder.slotA.response
        slotHolder.slotB.log = slotHolder.slotA.log
        slotHolder.slotB.index = slotHolder.slotA.index
        clearAll()
    }

    /**
     * Resets slot A's time to -1, so saveSlotData skips until a new time is set; the index is
     * kept.
     */
    fun clearAll() {
        setSlotResponse(null)
        setSlotMedia(null)
        setSlotLog(null)
        setSlotTime(-1)
    }

    private fun clearSlotState() {
        setSlotBResponse(null)
        setSlotBMedia(null)
        setSlotBLog(null)
    }

    fun setSlotTime(time: Long) {
        slotHolder.slotA.time = time
    }

    fun setSlotIndex(index: Int) {
        slotHolder.slotA.index = index
    }

    fun isSingerChorus(): Boolean {
        if (Singer.isSingerInit(getSinger()) && getSinger()?.isMeInCurrentChorusMap() == true) return true
        if (Singer.isSingerSinging(getSinger()) && getSinger()?.isMeChorusSecondary() == true) return true
        return false
    }

    /**
     * A null value never overwrites. Key 0 always takes the new value, while any other key is
     * written only when it is absent.
     */
    private fun putMedia(key: Long, value: SMMediaBean?) {
        if ((key == 0L || !slotHolder.mapStore.medias.containsKey(key)) && value != null) {
            slotHolder.mapStore.medias[key] = value
        }
    }

    private fun putResponse(key: Long, value: GetUserSongResponse?) {
        if ((key == 0L || !slotHolder.mapStore.responses.containsKey(key)) && value != null) {
            slotHolder.mapStore.responses[key] = value
        }
    }

    private fun putLog(key: Long, value: LogRecordBean?) {
        if ((key == 0L || !slotHolder.mapStore.logs.containsKey(key)) && value != null) {
            slotHolder.mapStore.logs[key] = value
        }
    }

    private fun putRecordInfo(key: Long, value: SongRecordInfo?) {
        if ((key == 0L || !slotHolder.mapStore.logs.containsKey(key)) && value != null) {
            slotHolder.mapStore.recordInfos[key] = value
        }
    }

    /**
     * The recording folder is named by the current time in milliseconds under storageDir. The
     * effect and latencies come from the saved recorder settings, the instrumental, guide and
     * lyric data come from the response, and the song's metadata comes from the media.
     * lyricSentences is the count of lyric sentences, or 0 without lyrics.
     */
    private fun buildRecordInfo(media: SMMediaBean?, response: GetUserSongResponse?): SongRecordInfo {
        //以时间戳命名的录音文件夹
        val filesDir = storageDir + File.separator + System.currentTimeMillis()

        return SongRecordInfo(filesDir, 2, media).apply {

            audioInfo.run {

                effect = AudioEffectModel(AudioEffectManager.getInstance().getEffectByName2(SMRecordDataUtils.get().ktvAudioEffect), null)
                adjustLatency = SMRecordDataUtils.get().adjustLatency
                hardwareLatency = SMRecordDataUtils.get().hardwareLatency.toInt()

                isNoiseReductionEnable = response?.isNoiseReductionEnable ?: false
                isDistortionToolEnable = response?.isDistortionToolEnable ?: false
                keyChanges = response?.getSMKeyChanges()


                audioBGM?.apply {
                    path = response?.getInstrumentalPath((App.INSTANCE.applicationContext))
                    id = media?.song?.id
                    name = media?.song?.title
                    coverUrl = media?.song?.cover_image
                    artistId = media?.song?.artistId
                    artistName = media?.song?.artist
                }

                audioGuide?.apply {
                    path = response?.getVocalPath((App.INSTANCE.applicationContext))
                }

                audioVocal?.apply {
                    coverUrl = media?.song?.cover_image
                }

            }

            lyricInfo.run {
                info = response?.getLyricInfo((App.INSTANCE.applicationContext))
                startTime = info?.start?.toLong() ?: 0
                lyricPath = info?.localPath
            }

            scoreModel.run {
                lyricSentences = this@apply.lyricInfo.info?.smLyricSentBeanList?.size ?: 0
            }


            recordEditInfo.run {
            }

        }
    }

    fun setSlotMedia(media: SMMediaBean?) {
        slotHolder.slotA.media = media
    }

    fun setSlotResponse(response: GetUserSongResponse?) {
        slotHolder.slotA.response = response
    }

    fun setSlotLog(log: LogRecordBean?) {
        slotHolder.slotA.log = log
    }

    /**
     * While a room is already held, the clone of the passed bean is stored instead of the bean
     * itself.
     */
    fun updateRoom(room: RoomBean) {
        this.room = if (this.room != null) {
            room.clone()
        } else {
            room
        }
    }

    fun updateRoomExtra(roomExtra: RoomExtraBean) {
        this.roomExtra = roomExtra
    }

    /**
     * Sets the room and its trace extras together, then arms the guardian timer for this room's
     * guardian.
     */
    fun setRoomBean(room: RoomBean, logExtras: RoomTraceBean) {
        this.room = room
        this.logExtras = logExtras
        scheduleGuardianExpiry()
    }

    /**
     * Keeps room, roomExtra, roomRelation, stars, rpEnvelopConfig and all slot and map-store data.
     * subList(0, 0) leaves non-null lists empty and null lists null.
     */
    fun reset() {
        queueResponse = null
        queueItem = null
        chatHelper = null
        seatItems = seatItems?.subList(0, 0)
        userList = userList?.subList(0, 0)
        mutedFlag = false
        currentIndex = -1
        queueMode = 0
        giftChallenge = null
        seatSongInfo = null
        started = false
        turntableStatus = null
        mSubs.clear()
    }

    /**
     * False when either id is empty.
     */
    fun isSelf(id: String): Boolean {
        return if (TextUtils.isEmpty(getUserId()) || TextUtils.isEmpty(id)) {
            false
        } else getUserId() == id
    }

    fun <T : UserModel> isSelfUser(item: T?): Boolean {
        return if (TextUtils.isEmpty(getUserId()) || item == null) {
            false
        } else getUserId() == item.userID
    }

    //mapStore按演唱id保存数据；slotA、slotB为两个暂存槽位
    class SlotHolder {
        /**
         * Keyed by singing id, with 0 holding the data for the song the current user started.
         */
        val mapStore = MapStore()
        val slotA = Slot()
        val slotB = Slot()

        inner class MapStore {
            val medias = HashMap<Long, SMMediaBean>()
            val responses = HashMap<Long, GetUserSongResponse>()
            val logs = HashMap<Long, LogRecordBean>()
            val recordInfos = HashMap<Long, SongRecordInfo>()
        }

        /**
         * A time of -1 marks the slot as empty for saveSlotData.
         */
        inner class Slot {
            var index: Int = 0
            var media: SMMediaBean? = null
            var log: LogRecordBean? = null
            var response: GetUserSongResponse? = null
            var time: Long = -1L
        }
    }

}
