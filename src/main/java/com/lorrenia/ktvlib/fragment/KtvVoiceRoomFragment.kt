/*
 * Runs the overlay of a KTV voice room: it shows lyrics, danmu animations, announcements and gift
 * effects in response to room messages, and sends paid barrage messages. Messages arrive through
 * onMessageReceived, which switches on message.what and either updates local state (seat views,
 * seat list, seat-open flag) or passes the payload to MultiVoiceGiftController, DanMuAnimPlayView
 * or the announcement view. The gift controller is built in onViewCreated and calls back through
 * canShow and canStart. Those callbacks look up animation points in roomViewGroups, so path
 * animations depend on seat views having been reported first. Lyrics are refreshed by a
 * ProgressTimer that polls the stream controller between the show and hide messages.
 */
package com.lorrenia.ktvlib.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ViewAnimator
import com.lorrenia.framework.prefs.AppPreferences2 as Constants
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.dialog.GiftPathSelectUserDialog
import com.lorrenia.ktvlib.helper.KtvRoomHelper
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.ktvlib.party.MultiVoiceGiftController
import com.lorrenia.ktvlib.party.PartyMultiChatStreamController
import com.lorrenia.live.GiftManager
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.live.gift.AnimationUtils2
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.live.model.RechargeDialogConfig
import com.lorrenia.live.model.SvgaAnimExtraInfo
import com.lorrenia.live.model.response.SendGiftResponse
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.live.module.gift.view.GiftBigPlayView
import com.lorrenia.live.module.gift.view.GiftPathPlayView
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView
import com.lorrenia.live.network.GiftRepository
import com.lorrenia.live.network.callback.LiveResponseCallback
import com.lorrenia.live.network.callback.ResponseCallback
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.general.bean.UserHorseBean
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.general.gift.BaseGiftSender
import com.lorrenia.quasato.general.recorder.ProgressTimer
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView
import com.lorrenia.quasato.ktv.bean.GuardianBean
import com.lorrenia.quasato.ktv.bean.KtvFamilyRoomPrivilegeMsg
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.SeatInfo
import com.lorrenia.quasato.online.bean.BroadcastAnnouncementContent
import com.lorrenia.quasato.online.bean.GiftBroadcast
import com.lorrenia.quasato.online.bean.MessageCommentBean
import com.lorrenia.quasato.online.bean.RoomSystemDanmuBean
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse
import com.lorrenia.quasato.online.bean.TaskEnergyReward
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.danmaku.DanmakuLayout
import com.lorrenia.quasato.online.danmaku.announcement.BroadcastAnnouncementView
import com.lorrenia.quasato.online.model.GiftPlayInfo
import com.lorrenia.quasato.online.fragment.dialog.RedPacketFragment
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.command.BroadcastAnnouncementCommand
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomBarrage
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.online.badge.GiftUtils
import com.lorrenia.quasato.online.view.anim.danmu.DanMuAnimPlayView
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.utils.NativeLibLoader
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Acts as the listener for gift sends, path-gift playback, recharge configuration and danmu
 * clicks, so the gift controller and the danmu view report back into this fragment.
 */
class KtvVoiceRoomFragment : KtvRoomFragment(), View.OnClickListener,
    MultiVoiceGiftController.GiftSendListener, GiftPathPlayView.PathGiftPlayListener,
    BaseGiftSender.RechargeCallback, DanMuAnimPlayView.OnDanMuAnimClickListener {

    /**
     * Holds two children: child 0 is the expanded lyric and child 1 is the minimized form, as set
     * by onClick and showLyric.
     */
    private val lytLycRegion: ViewAnimator? by bindView(R.id.lyt_lyric_region)
    private val lrcLycDisplay: PlayLyricView? by bindView(R.id.lrc_lyric_display)
    /**
     * Shows the remaining song time, rewritten on every lyric timer update.
     */
    private val txtLyricRemain: TextView? by bindView(R.id.txt_lyric_remain)
    private val imbLycMinimize: ImageButton? by bindView(R.id.imb_lyric_minimize)
    private val btnLycReduction: Button? by bindView(R.id.btn_lyric_reduction)

    /**
     * Receives every danmu animation added here; the first argument of addDanMu picks the kind of
     * entry.
     */
    private val csmDanmuView: DanMuAnimPlayView? by bindView(R.id.csm_danmu_view)

    private val csmGiftRealtime: GiftRealtimePlayView? by bindView(R.id.csm_gift_realtime)
    private val csmGiftPlayPath: GiftPathPlayView? by bindView(R.id.csm_gift_play_path)
    private val csmGiftPlayHuge: GiftBigPlayView? by bindView(R.id.csm_gift_play_huge)

    /**
     * Hosts broadcast announcements, both server ones and the local turntable-winner one.
     */
    private val dmkDanmaku: DanmakuLayout? by bindView(R.id.dmk_danmaku)

    /**
     * Non-null only while lyrics are showing; showLyric replaces it and hideLyric cancels it and
     * clears it.
     */
    private var lyricTimer: ProgressTimer? = null

    /**
     * Created in onAttach so it exists before any announcement message can arrive.
     */
    private var danmakuController: BroadcastAnnouncementView? = null
    /**
     * Readable from outside but assigned only in onViewCreated, so it stays null until the view
     * exists; every use goes through a safe call.
     */
    var giftController: MultiVoiceGiftController? = null
        private set
    /**
     * Kept so a second picker is not stacked on an open one, and so it can be dismissed when the
     * panel hides or the fragment is destroyed.
     */
    private var seatPickDialog: GiftPathSelectUserDialog? = null

    /**
     * Becomes 1 in onCreate and grows on each failed send for lack of coins; the backpack
     * statistics are reloaded only while it is below 5, so on the first four shortages.
     */
    private var tipShowCount: Int = 0
    /**
     * Local copy of the diamond count, read from GiftBackpackCache before each paid barrage.
     */
    private var coins: Long = 0

    /*麦位信息*/
    private var seatList: ArrayList<SeatInfo>? = null
    /**
     * Updated from a Boolean message (false when the payload is null) and passed to the red packet
     * dialog in onGiftSent.
     */
    private var isSeatOpen: Boolean = false
    /**
     * Maps a user id to that user's seat view; gift path animations look up their start and end
     * points here, and an empty map makes incoming gifts fall back to the big-gift player.
     */
    private var roomViewGroups = HashMap<Long, ViewGroup?>()

    companion object {
        // Takes no arguments; all room state comes later through fragment messages.
        fun newInstance() = KtvVoiceRoomFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener makes the announcement view skip links that KtvRoomHelper reports as
        // party-room links for this room's id.
        danmakuController = BroadcastAnnouncementView(this, context)
        danmakuController?.listener = object : BroadcastAnnouncementView.InterceptListener {
            override fun intercept(link: String): Boolean =
                KtvRoomHelper.isPartyRoomLink(link, getRoomId().toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts a backpack statistics load so the diamond count is fresh before the first paid
        // barrage.
        GiftBackpackCache.loadStatistics()
        // Together with the < 5 check in sendGift, this first increment limits reloads after
        // failed sends.
        tipShowCount++
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_multi_voice_showy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The two lyric buttons share onClick, which toggles the expanded or minimized state and
        // stores it.
        imbLycMinimize?.setOnClickListener(this)
        btnLycReduction?.setOnClickListener(this)
        csmDanmuView?.danMuAnimListener = this
        csmGiftPlayPath?.pathGiftPlayListener = this
        // The controller receives the realtime, big and path gift views and plays into them; the
        // listeners set next route its callbacks back here.
        giftController = MultiVoiceGiftController(activity, csmGiftRealtime, csmGiftPlayHuge, csmGiftPlayPath)
        giftController?.setListener(this)
        giftController?.setRoomProvider(roomManager)
        giftController?.setRechargeCallback(this)
        // Subscribed only after giftController exists, because showFamilyGift hands the event to
        // it.
        observeGiftPlayEvents()
    }

    private fun observeGiftPlayEvents() {
        // Family gift play events from CacheManager are moved to the main thread before they touch
        // views; the subscription is registered through addDispose.
        addDispose(CacheManager.getInstance().observe(GiftPlayInfo::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                showFamilyGift(it.playModel, it.familyInfo)
            })
    }

    override fun onDestroy() {
        // Releases the gift animations and closes any open seat picker before the base class tears
        // down.
        giftController?.release()
        seatPickDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Runs the base handling first, then switches on message.what; cases whose cast fails return
     * early, and codes not listed here are ignored.
     */
    override fun onMessageReceived(message: Message?) {
        super.onMessageReceived(message)
        if (message == null) {
            return
        }
        when (message.what) {
            // For seat change types 4 and 5 the target uid is compared with the current user, for
            // type 2 the operator uid; on a match the lyrics are hidden.
            720101 /*麦位变化*/ -> {
                val seatChange = (message.obj as? IncrSyncRoomSeatChange) ?: return
                when (seatChange.type) {
                    4, 5 -> {
                        if (UserManager.isCurrentUser(seatChange.targetUid.toString())) {
                            hideLyric()
                        }
                    }
                    2 -> {
                        if (UserManager.isCurrentUser(seatChange.opUid.toString())) {
                            hideLyric()
                        }
                    }
                    else -> Unit
                }
            }
            723013 /*展示歌词*/ -> {
                // A payload that is not a LyricInfo ends the handler without showing anything.
                showLyric(message.obj as? LyricInfo ?: return)
            }
            723014 /*歌词结束*/ -> {
                hideLyric()
            }
            700205 -> {
                // Gift broadcast payloads become danmu entries of kind 3; clicking one can jump to
                // the sender's room (see onDanMuAnimClick).
                val broadcast = message.obj as GiftBroadcast
                csmDanmuView?.addDanMu(3, giftBroadcast = broadcast)
            }
            700208 -> {
                // System danmu payloads become kind-5 entries; onDanMuAnimClick uses the same kind
                // to navigate.
                val bean = message.obj as RoomSystemDanmuBean
                csmDanmuView?.addDanMu(5, systemDanmakuBean = bean)
            }
            700101 /*观众进场*/ -> {
                // Each entering UserInfo gets a kind-6 entry only when it has an entry effect
                // level above 0 and isVipUser is false, i.e. no guardian match and no horse.
                val list = message.obj as? List<*> ?: return
                list.forEach {
                    if (it is UserInfo && !isVipUser(it) && it.enterEffectLevel > 0) {
                        csmDanmuView?.addDanMu(6, it, "", isGuardian(it.uid))
                    }
                }
            }
            700214 /*领取任务能量*/ -> {
                val reward = message.obj as TaskEnergyReward?
                csmDanmuView?.addDanMu(7, taskEnergyReward = reward)
            }
            700202 /*弹幕消息*/ -> {
                val dmurlDanmuMsg = message.obj as IncrSyncRoomBarrage
                // Only msgType 1, barrageType 0 barrages with user info from other users are
                // shown; the current user's own barrage is added in sendGift's success callback
                // instead.
                if (dmurlDanmuMsg.msgType == 1 && dmurlDanmuMsg.barrageType == 0 && dmurlDanmuMsg.userInfo != null &&
                    !UserManager.currentUserId.equals(dmurlDanmuMsg.fromUid.toString(), true)
                ) {
                    val commentBean = MessageCommentBean()
                    commentBean.userBean = dmurlDanmuMsg.userInfo
                    commentBean.fromUserName = dmurlDanmuMsg.userInfo.nickName
                    commentBean.message = dmurlDanmuMsg.msg
                    // The local profile image replaces the incoming one on the shared userBean
                    // before it is shown.
                    commentBean.userBean.profile_image = UserInfo.getUserProfileImageLocal(commentBean.userBean, true)
                    if (commentBean.userBean != null && dmurlDanmuMsg.decoInfo != null) {
                        // decoType 1 sets the barrage decoration id and decoType 0 the bubble id;
                        // other values leave both unset.
                        if (dmurlDanmuMsg.decoInfo.decoType == 1) {
                            commentBean.userBean.extraBean.barrageInfoId = dmurlDanmuMsg.decoInfo.decoId.toString()
                        } else if (dmurlDanmuMsg.decoInfo.decoType == 0) {
                            commentBean.userBean.extraBean.bubbleInfoId = dmurlDanmuMsg.decoInfo.decoId.toString()
                        }
                    }
                    commentBean.isDanMu = true
                    csmDanmuView?.addDanMu(1, commentBean.userBean,
                        commentBean.message, isGuardian(commentBean.userBean.uid))
                }
            }
            700204 /*守护加入*/ -> {
                if (message.obj !is GuardianBean) {
                    return
                }
                // Only the first angel in the list is announced; isGuard is true when that angel
                // is the current user.
                val guardian = message.obj as GuardianBean
                if (guardian.angels != null && (guardian.angels?.size ?: 0) > 0) {
                    val userInfo = guardian.angels!![0]
                    userInfo.avatar = userInfo.getUserProfileImageLocal(true)
                    val content = ResourceUtils.getString(
                        R.string.party_danmu_guardian_angle,
                        StringUtils.nullToEmpty(userInfo.stageName)
                    )
                    val isMyGuardian = UserManager.currentUserId == userInfo.userID
                    csmDanmuView?.addDanMu(2, msg = content, isGuard = isMyGuardian)
                }
            }
            700303 -> {
                // The payload is the barrage text; it is forwarded under code 700311 only when
                // sendGift has started a request.
                val sendGiftItem = message.obj as String
                if (sendGift(sendGiftItem)) {
                    sendFragmentMessage(700311, sendGiftItem)
                }
            }
            700401 /*更新所有Views*/ -> {
                (message.obj as? HashMap<Long, ViewGroup?>)?.also {
                    roomViewGroups = it
                }
                giftController?.setUserViews(roomViewGroups)
            }
            700305 /*更新单个View*/ -> {
                (message.obj as? HashMap<Long, ViewGroup>)?.also {
                    // Only the first entry is used, and a key of 0 or less is ignored, so a
                    // one-entry map like {1234 to view} updates just that seat.
                    val key: Long = it.keys.first()
                    val value: ViewGroup = it.values.first()
                    if (key > 0) {
                        roomViewGroups[key] = value
                        giftController?.setUserViews(roomViewGroups)
                    }
                }
            }
            700308 /*隐藏礼物面板*/ -> {
                // Closes the gift dialog and any open seat picker together.
                hideGiftPanel()
                seatPickDialog?.dismiss()
            }
            700301 -> {
                val userInfo = message.obj as? UserInfo ?: return
                // Makes the given user the gift target.
                setCurrentUser(userInfo)
            }
            700403 /*收到所有的麦位信息*/ -> {
                (message.obj as? ArrayList<SeatInfo>)?.let {
                    seatList = it
                }
            }
            700302 -> {
                // With no seated users the gift target falls back to the room creator through
                // setCurrentUser(null); otherwise the user picks a seat.
                val hasAnyGuest = seatList?.any { it.userInfo != null } ?: false
                if (!hasAnyGuest) {
                    setCurrentUser(null)
                } else {
                    showSeatPicker()
                }
            }
            700213 -> {
                // A lucky box result from the current user is skipped here; other users' results
                // rebuild toUser from the cache and play along seat paths when seat views exist,
                // or as a big gift when none do.
                val prop = message.obj as? IncrSyncRoomProp ?: return
                if (prop.luckyBoxInfo != null) {
                    if (prop.fromUserInfo?.uid == StringUtils.parseLongOrZero(UserManager.currentUserId)) {
                        return
                    }
                    val playGift = prop.playGift
                    if (playGift != null) {
                        playGift.toUser = buildUserModel(prop.playGift?.toUserId ?: 0L, prop.playGift?.toUser?.stageName ?: "")
                    }
                    if (roomViewGroups.size > 0) {
                        giftController?.fillBatchInfo(prop.playGift)
                    } else {
                        giftController?.playBigGift(prop.playGift)
                    }
                } else if (prop.playGift != null && prop.playGift!!.isKtvRoomExpCard) {
                    giftController?.playBigGift(prop.playGift)
                }
            }
            700203 /*收到礼物业务*/ -> {
                val giftMessage = (message.obj as? IncrSyncRoomGift) ?: return
                // Both forwards happen before the sender check, so other fragments also get the
                // current user's own gifts; only the animation below is skipped for them.
                sendFragmentMessage(700306, giftMessage.playGift)
                sendFragmentMessage(700309, giftMessage.batchStarlight)
                if (giftMessage.fromUser.uid == StringUtils.parseLongOrZero(UserManager.currentUserId)) {
                    return
                }

                // toUser is rebuilt from the user cache, with a fallback to the room creator's
                // details (see buildUserModel).
                giftMessage.playGift.toUser = buildUserModel(giftMessage.playGift?.toUserId ?: 0L, giftMessage.playGift?.toUser?.stageName
                    ?: "")
                // With seat views the batch fields are filled first so the controller can spread
                // the animation over the seats; otherwise a single big gift is played.
                if (roomViewGroups.size > 0) {
                    applyGiftBatch(giftMessage)
                    giftController?.fillBatchInfo(giftMessage.playGift)
                } else {
                    giftController?.playBigGift(giftMessage.playGift)
                }
            }
            700307 /*重置礼物面板*/ -> {
                giftController?.hideGiftDialog()
            }
            700310 -> {
                // A null payload counts as closed.
                isSeatOpen = (message.obj as Boolean?) ?: false
            }
            700601 /*通用广播,公告*/ -> {
                val content = message.obj as? BroadcastAnnouncementCommand ?: return
                // Only announcements that support scene 2 are shown; one without content is
                // skipped by leaving the let block.
                if (content.isSupportScene(2L)) {
                    dmkDanmaku?.let {
                        danmakuController?.showAnnouncement(it, content.content ?: return@let)
                        // The debug toast appears only in development builds and only when this
                        // runs on the main looper.
                        if (Constants.CAN_DEVELOPMENT && Looper.getMainLooper() == Looper.myLooper()) {
                            ToastUtils.showMessage("收到全服公告消息:${content.scene}")
                        }
                    }
                }
            }
            900404 /*房间通用消息*/ -> {
                val roomMessage = message.obj as? RoomMessageCommand ?: return
                handleRoomMessage(roomMessage)
            }
            700217 /*收到房间特权Msg*/ -> {
                // Non-privilege payloads are ignored; showFamilyPrivilege applies its own checks.
                val kPrivilegeMsg: KtvFamilyRoomPrivilegeMsg? = (message.obj as? KtvFamilyRoomPrivilegeMsg)
                if (kPrivilegeMsg != null) {
                    showFamilyPrivilege(kPrivilegeMsg)
                }
            }
        }
    }

    private fun showSeatPicker() {
        // Needs a ready view and a context; an already open picker is left as it is, so repeated
        // requests do not stack dialogs.
        if (!isViewReady()) {
            return
        }
        val context = context ?: return
        if (seatPickDialog?.isShowing == true) {
            return
        }

        // A new dialog is built each time from the latest seatList, so seat changes since the last
        // picker are shown.
        seatPickDialog = GiftPathSelectUserDialog(context, seatList)
        seatPickDialog?.listener = object : GiftPathSelectUserDialog.SeatSelectListener {
            override fun onSeatSelected(index: Int, info: SeatInfo) {
                seatPickDialog?.dismiss()
                // A seat with seatId -10 clears the gift target through refreshGiftPanel instead
                // of choosing a user.
                if (info?.seatItem?.seatId == -10) {
                    refreshGiftPanel()
                } else {
                    setCurrentUser(info?.userInfo)
                }
            }
        }
        seatPickDialog?.show()
    }

    private fun handleRoomMessage(command: RoomMessageCommand) {
        command.turntableStatus?.also {
            val winner = it.winner ?: return@also
            // The local winner announcement needs a winner, needAnnouncement, status 3 and a prize
            // above 0; any other state shows nothing.
            if (it.needAnnouncement && it.status == 3 && it.prize > 0) {
                dmkDanmaku?.also { danmaku ->
                    val content = BroadcastAnnouncementContent().apply {
                        // Only an "en" text entry is filled, and image paths use the "res/<id>"
                        // form built from drawable ids.
                        this.textMap = mutableMapOf("en" to ResourceUtils.getString(R.string.multi_turntable_winner_local_broadcast_announcement,
                            winner.nickName, it.prize.toString(), "res/${R.drawable.ic_turntable_winner_local_broadcast_annoucement_gold}"))
                        this.headImg = "res/${R.drawable.ic_turntable_winner_local_boradcast_annoucement}"
                        this.backgroundImg = "res/${R.drawable.bg_turntable_winner_local_broadcast_announcement}"
                    }
                    danmakuController?.showAnnouncement(danmaku, content)
                }
            }
        }
    }

    private fun showFamilyPrivilege(kPrivilegeMsg: KtvFamilyRoomPrivilegeMsg) {
        // Closed privileges and messages without prop info are dropped.
        if (!kPrivilegeMsg.isOpened) {
            return
        }
        val propInfo = kPrivilegeMsg.propInfo ?: return
        val currentUser = UserManager.currentUserId?.toLongOrNull()
        var id: Long = 0
        // An unparsable operator id logs a stack trace and stays 0, which then ends the method, as
        // an empty id does.
        if (!TextUtils.isEmpty(kPrivilegeMsg.operateUserId)) {
            try {
                id = kPrivilegeMsg.operateUserId?.toLong() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (id == 0L) {
            return
        }
        // The current user's own privilege is not replayed; a null current id is not compared.
        if (currentUser != null && id == currentUser) {
            return
        }
        val fromUserInfo = UserInfoCache.getInstance().getOrCreateUserInfo(id, "")
        // The operator is used as both sender and receiver of the play model, then shown with the
        // family's icon and name.
        val playModel = GiftUtils.buildGiftPlayModel(propInfo, fromUserInfo, fromUserInfo)
        showFamilyGift(playModel, kPrivilegeMsg.family)
    }

    override fun onPostRunnable(c: Runnable?) {
        // The loading indicator covers the leave; on the main thread the room manager exits first,
        // then loading is dismissed, the caller's runnable runs, and only then does the fragment's
        // exitRoom run.
        showLoading()
        AndroidSchedulers.mainThread().scheduleDirect {
            KtvRoomManager.exitRoom()
            dismissLoading()
            c?.run()
            exitRoom()
        }
    }

    override fun onDanMuAnimClick(type: Int, bean: DanMuAnimBean?) {
        // Kind 3 jumps to the gift's source room only when it differs from this room and is above
        // 0; kind 5 needs a positive third_id from a KTV source that is not this room.
        if (type == 3) {
            if (bean?.giftBroadcast?.fromRoomId == getRoomId()) return
            val fromRoomId = bean?.giftBroadcast?.fromRoomId ?: 0
            if (fromRoomId > 0) {
                sendFragmentMessage(720203, "sm://party_room?roomId=$fromRoomId")
            }
        } else if (type == 5) {
            bean?.roomSystemDanMuBean?.let {
                if (it.third_id > 0 && it.third_id != getRoomId() && it.isFromKTV) {
                    sendFragmentMessage(720203, "sm://party_room?roomId=${it.third_id}")
                }
            }
        }
    }

    override fun onUserClicked(userModel: BaseUserModel) {
        // Forwards the tapped user under code 700412 with the extra value 10001.
        sendFragmentMessage(700412, userModel, 10001)
    }

    override fun onGiftSent(model: GiftInfoModel?) {
        // A red packet dialog opens with the seated users, the room's envelope config, the
        // seat-open flag and the room id.
        val seatInfo: ArrayList<UserInfo> = KtvRoomHelper.getSeatUsers(roomManager)
        val config: RpEnvelopConfigResponse? = roomManager.rpEnvelopConfig
        val currentRoom: RoomBean? = roomManager.room
        val id: String = currentRoom?.id.toString()
        RedPacketFragment.newInstance(childFragmentManager, config, isSeatOpen, seatInfo, id)
    }

    override fun canShow(model: GiftPlayModel): Boolean {
        // A gift can be shown only if its receiver has a seat view; an absent id becomes 0.
        return roomViewGroups.containsKey(model?.toUserId ?: 0L)
    }

    override fun canStart(model: GiftPlayModel): Boolean {
        // Start and end points come from the sender's and receiver's seat views, the receiver
        // lookup also using the batch id; the path animation starts only if both are found,
        // otherwise false is returned.
        val from = model?.fromUser?.userID?.toLong() ?: 0
        val fromPos = AnimationUtils2.getPositions(from, roomViewGroups, "")
        val batchId = model?.toUser?.userID?.toLong() ?: 0
        val positions = AnimationUtils2.getPositions(batchId, roomViewGroups,
            model?.batchId)

        if (positions != null && fromPos != null) {
            giftController?.playGiftWithPoints(model, fromPos, positions)
            return true
        }
        return false
    }

    override fun onGiftStart(model: GiftPlayModel) {

    }

    override fun onGiftEnd(model: GiftPlayModel) {

    }

    override fun onClick(v: View) {
        if (v.id == R.id.imb_lyric_minimize) {
            // Minimizing stores the choice so later lyrics open minimized (child 1); the reduction
            // button stores and shows the expanded form (child 0).
            UserPreferences.ktvMultiVoiceSingLyricUnfold = false
            lytLycRegion?.displayedChild = 1
        } else if (v.id == R.id.btn_lyric_reduction) {
            UserPreferences.ktvMultiVoiceSingLyricUnfold = true
            lytLycRegion?.displayedChild = 0
        }
    }

    private fun showLyric(lyricInfo: LyricInfo) {
        // The lyric view is reset before the new lyric is set, so text or progress from an earlier
        // song does not remain.
        lrcLycDisplay?.reset()
        lrcLycDisplay?.setLyric(lyricInfo)
        lrcLycDisplay?.setHighlightEnabled(true)
        lrcLycDisplay?.setState(1)
        lytLycRegion?.visibility = View.VISIBLE
        // The stored fold preference decides the child; displayedChild is set only when it
        // differs.
        if (UserPreferences.ktvMultiVoiceSingLyricUnfold) {
            if (lytLycRegion?.displayedChild != 0) {
                lytLycRegion?.displayedChild = 0
            }
        } else {
            if (lytLycRegion?.displayedChild != 1) {
                lytLycRegion?.displayedChild = 1
            }
        }
        // Each call cancels the previous lyricTimer before replacing it. hideLyric also
        // cancels it.
        lyricTimer?.cancel()
        // Each update reads the position straight from the stream controller and ignores the
        // timer's own progress; with duration 180000 and position 45000 the remaining text is
        // formatDuration(135000).
        lyricTimer = ProgressTimer()
        lyricTimer?.setListener(object : ProgressTimer.ProgressCallback {
            override fun onUpdate(progress: Long?) {
                val duration = PartyMultiChatStreamController.getSongDuration()
                val position = PartyMultiChatStreamController.getPlayPosition()
                lrcLycDisplay?.onProgress(position)
                txtLyricRemain?.text = NativeLibLoader.formatDuration(duration - position)
            }
        })
        // Starts the updates with a 0L argument, right after the view is shown.
        lyricTimer?.scheduleUpdate(0L)
    }

    private fun hideLyric() {
        // Safe to call when no lyric is shown; clearing the timer lets the next showLyric start
        // afresh.
        lytLycRegion?.visibility = View.GONE
        lyricTimer?.cancel()
        lyricTimer = null
    }

    /**
     * False when the gift controller has not been created.
     */
    val isKtvPlaying: Boolean
        get() = giftController?.isAnimPlaying() ?: false

    /*发出弹幕*/
    private fun sendGift(message: String, map: MutableMap<String, Long>? = HashMap()): Boolean {
        // Returns true only once a request is sent; a finishing activity, a missing danmu gift or
        // too few diamonds give false.
        if (ActivityUtils.isFinishing(activity)) {
            return false
        }
        val glodGiftInfo = GiftManager.getDanmuGift()
        glodGiftInfo?.also {
            // The balance comes from the backpack cache; when it is below the gift's gold, a
            // recharge dialog opens and the statistics are reloaded for the first four failures
            // only.
            coins = GiftBackpackCache.getDiamondCount()
            if (coins < it.gold) {
                showNotEnoughCoinsDialog()
                if (tipShowCount < 5) {
                    GiftBackpackCache.loadStatistics()
                }
                tipShowCount++
                return false
            }
            // The cost is deducted optimistically. A success deducts it from the cache itself, so
            // two sends in flight are both deducted, and an error leaves the cache as it is.
            coins -= it.gold.toLong()
            // Collects the ids of names found in the text; with the default empty map the list
            // stays empty, and the map is cleared after use.
            val buildUserList = ArrayList<Long>()
            //筛选含有的昵称中的用户ID
            map!!.keys.forEach { name ->
                if (message.contains(name)) {
                    map.get(name)?.also { it1 ->
                        buildUserList.add(it1)
                    }
                }
            }
            map.clear()
            val request = object : ResponseCallback<SendGiftResponse>() {
                override fun onError(code: Int, msg: String) {
                    // On error the local count is zeroed and a failure toast is shown.
                    coins = 0
                    ToastUtils.showMessage(ResourceUtils.getString(R.string.stgift_tips_gift_failed))
                }

                override fun onSuccess(model: SendGiftResponse) {
                    // On success the cost is taken off the cached diamond count, and the sender's
                    // barrage and bubble decorations are put on their user info before the entry
                    // is shown.
                    GiftBackpackCache.setDiamondCount(GiftBackpackCache.getDiamondCount() - it.gold)
                    val currentUserId = UserManager.currentUserId
                    val toUserInfo = UserInfoCache.getInstance()
                        .getOrCreateUserInfo(currentUserId?.toLong(),
                            UserManager.stageName) ?: UserInfo
                        .parseFromUserModel(UserManager.currentUser)
                    val barrageGiftPackInfo = EffectManager.getInstance().userBarrage
                    if (barrageGiftPackInfo != null && toUserInfo != null) {
                        toUserInfo.extraBean?.barrageInfoId = barrageGiftPackInfo.privilegeId
                    }
                    val bubbleGiftPackInfo = EffectManager.getInstance().userBubble
                    if (bubbleGiftPackInfo != null && toUserInfo != null) {
                        toUserInfo.extraBean?.bubbleInfoId = bubbleGiftPackInfo.privilegeId
                    }
                    csmDanmuView?.addDanMu(1, toUserInfo,
                        message, isGuardian(toUserInfo?.uid))
                }
            }
            // Sends the danmu gift for this room with the type argument 2, the text and the
            // collected ids; the callback above handles both results.
            GiftRepository.sendGiftWithPrivilege(it.gift_id,
                getRoomId().toString(),
                2,
                message,
                buildUserList).subscribe(LiveResponseCallback(request))
            return true
        }
        return false
    }

    private fun isVipUser(userInfo: UserInfo?): Boolean {
        // A user counts as VIP when isGuardian matches or the user has a horse; entry danmu skip
        // these users.
        val horse: UserHorseBean.UserHorseData? = userInfo?.extraBean?.horse
        return isGuardian(userInfo?.uid) || horse != null
    }

    private fun setCurrentUser(info: UserInfo?) {
        // With no controller nothing happens; a null user falls back to the room creator built
        // from the cache using the room's creator id and name.
        val controller = this.giftController ?: return
        val userInfo = info ?: UserInfoCache.getInstance()
            .getOrCreateUserInfo(roomManager.room?.creatorId,
                roomManager.room?.creatorName)
        controller.setUserInfo(userInfo)
    }

    private fun refreshGiftPanel() {
        // Clears the controller's selected user, which the seat picker uses for the special seat.
        giftController?.clearUserInfo()
    }

    private fun hideGiftPanel() {
        giftController?.hideGiftDialog()
    }

    private fun applyGiftBatch(giftMessage: IncrSyncRoomGift) {
        giftMessage.playGift.apply {
            // A batch is counted as all-seat guests only with batchType 1 and a non-empty
            // batchToUids; if countIds gives 3 and count is 2, the total is 6.
            this.isAllSeatGuests = giftMessage.batchType == 1 && !TextUtils.isEmpty(giftMessage.batchToUids)
            // batchId is always set to the raw uid list, even when the all-seat flag is false.
            this.batchId = giftMessage.batchToUids
            if (this.isAllSeatGuests) {
                this.mAllSeatGuestcount = AnimationUtils2.countIds(giftMessage.batchToUids) * this.count
            }
        }
    }

    private fun buildUserModel(toUserId: Long, stageName: String): BaseUserModel {
        // Builds the model from the cache entry; when the cache has none and the id is the room
        // creator's, the creator's id, avatar and name from the room are filled in.
        val toUser = UserInfoCache.getInstance().getOrCreateUserInfo(toUserId, stageName)
        val user = UserInfo.parseFromUserInfo(toUser)
        if (toUser == null && roomManager.room != null && toUserId == roomManager.room?.creatorId) {
            user.userID = roomManager.room?.creatorId?.toString()
            user.avatar = roomManager.room?.creatorProfileImage ?: ""
            user.stageName = roomManager.room?.creatorName ?: ""
        }
        return user
    }

    private fun isGuardian(userId: Long?): Boolean {
        // With a guardian list, only its first angel is matched; otherwise the room manager's user
        // check decides.
        val angels = roomBean.guardian?.angels
        if (angels != null && angels.isNotEmpty()) {
            return userId == angels[0].userID?.toLong()
        }
        return roomManager.containsUser(userId.toString())
    }

    private fun showNotEnoughCoinsDialog() {
        // The recharge button goes to the diamonds page with the value 5 and closes the dialog;
        // cancel uses the shared dismiss listener.
        val d1 = createTwoButtonDialog(activity
            , null,
            ResourceUtils.getString(R.string.party_not_enough_coins),
            ResourceUtils.getString(R.string.stgift_button_recharge),
            DialogInterface.OnClickListener { dialog, _ ->
                //金币不足弹窗购买
                AppRouter.jumpToDiamonds(requireContext(), 5)
                dialog.dismiss()
            },
            ResourceUtils.getString(R.string.cancle),
            DismissClickListener)
        // Shown only when the dialog was created and the activity is active.
        if (d1 != null && ActivityUtils.isActive(activity)) {
            d1.show()
        }
        var sourceEvent: LogRecordBean? = null
        val topActivity = StateManager.getInstance().currentActivity
        // A recharge_tips event with the room id is logged only when the top activity is a
        // LogRecordSource, using its page and source.
        if (topActivity is LogRecordSource) {
            sourceEvent = topActivity.let {
                LogRecordBean((it as LogRecordSource).page, (it as LogRecordSource).source, 0)
            }
        }
        sourceEvent?.also {
            val params = mapOf(
                "room_id" to getRoomId()
            )
            EventLogger.getInstance().logEvent(it.page, "recharge_tips", it.source, params)
        }
    }

    override fun onRechargeConfig(config: RechargeDialogConfig?) {
        if (config != null) {
            // Null configs are dropped; others are forwarded under code 800004.
            sendFragmentMessage(800004, config)
        }
    }

    private fun showFamilyGift(model: GiftPlayModel?,bean:FamilyInfoBean?){
        // Does nothing until the view is ready; the family's cover and name become the animation's
        // icon and label.
        if (!isViewReady()) return
        val info = SvgaAnimExtraInfo().apply {
            iconUrl = bean?.coverUrl
            name = bean?.name
        }
        giftController?.loadFamilyPrivilegeIcon(model,info)
    }
}
