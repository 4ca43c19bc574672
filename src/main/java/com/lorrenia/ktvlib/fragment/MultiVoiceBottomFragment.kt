/*
 * Drives the bottom bar and chat list of a multi-voice party room. Numbered room messages reach
 * onMessageReceived, which forwards most of them to a RoomMessageContract presenter. The presenter
 * calls back through the View methods, and the resulting beans go into a reversed RecyclerView
 * whose position 0 is the newest message. A message that arrives less than a second after the
 * newest shown one is held in pendingMessages; MessageFlushHandler shares that queue and
 * messageItems with the fragment and later drains them together. Seat lists decide which bottom
 * icons show, and the same object also serves as listener for the drawer, emoji panel, keyboard
 * height and background-music playback. onAttach and onCreate create the drawer dialog and the
 * keyboard listener, and onDestroy releases them.
 */
package com.lorrenia.ktvlib.fragment

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.BasePresenter
import com.lorrenia.framework.prefs.AppPreferences2 as AppConfig
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.appendSpan
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setBottomMargin
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.ktvlib.ActivityJumpUtil
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.binder.MessageAnnouncementViewBinder
import com.lorrenia.ktvlib.binder.MessageChorusUpQueueViewBinder
import com.lorrenia.ktvlib.binder.MessageCommentViewBinder
import com.lorrenia.ktvlib.binder.MultiVoiceDeleteSongBinder
import com.lorrenia.ktvlib.binder.MessageDownQueueViewBinder
import com.lorrenia.ktvlib.binder.MessageEmojiViewBinder
import com.lorrenia.ktvlib.binder.MessageFinishChorusSingViewBinder
import com.lorrenia.ktvlib.binder.MessageFinishSingViewBinder
import com.lorrenia.ktvlib.binder.MessageGiftViewBinder
import com.lorrenia.ktvlib.binder.MessageGiveUpViewBinder
import com.lorrenia.ktvlib.binder.MessageJoinViewBinder
import com.lorrenia.ktvlib.binder.MessageKickUserViewBinder
import com.lorrenia.ktvlib.binder.MessageLeaveViewBinder
import com.lorrenia.ktvlib.binder.MessageMultiVoiceSeatViewBinder
import com.lorrenia.ktvlib.binder.MessageRedPacketViewBinder
import com.lorrenia.ktvlib.binder.SeatSongOpBinder
import com.lorrenia.ktvlib.binder.MessageSoloUpQueueViewBinder
import com.lorrenia.ktvlib.binder.MessageStartSingViewBinder
import com.lorrenia.ktvlib.binder.MessageTaskGiftViewBinder
import com.lorrenia.ktvlib.binder.MessageTopViewBinder
import com.lorrenia.ktvlib.binder.TurntableStatusBinder
import com.lorrenia.ktvlib.comment2.RoomMessageContract
import com.lorrenia.ktvlib.party.DrawerDialog
import com.lorrenia.ktvlib.party.MultiVoiceBgmDialog
import com.lorrenia.ktvlib.party.MultiVoiceSingController
import com.lorrenia.ktvlib.party.PartyMultiChatStreamController
import com.lorrenia.ktvlib.event.RoleChangedEvent
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.ktvlib.presenter.RoomMessagePresenter
import com.lorrenia.ktvlib.room.PartyPreferences
import com.lorrenia.ktvlib.helper.KtvRoomHelper
import com.lorrenia.ktvlib.helper.RouteHelper
import com.lorrenia.ktvlib.helper.MultiVoiceSeatSpan
import com.lorrenia.live.module.drawer.bean.DrawerInfoEntity
import com.lorrenia.live.module.drawer.event.DrawerRedDotEvent
import com.lorrenia.live.module.audioeffect.AudioEffectDialog
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity
import com.lorrenia.live.module.emoji.dialog.EmojiPanelDialog
import com.lorrenia.live.LiveInitializer
import com.lorrenia.live.gift.AnimationUtils2
import com.lorrenia.live.gift.KeyboardHeightListener
import androidx.recyclerview.widget.DefaultItemAnimator
import com.lorrenia.quasato.general.bean.SongList
import com.lorrenia.quasato.general.recorder.config.DataFileUtils
import com.lorrenia.quasato.general.jump.WeakHandler
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.ktv.bean.KtvFamilyRoomPrivilegeMsg
import com.lorrenia.quasato.ktv.bean.MessageChorusFinishSingBean
import com.lorrenia.quasato.ktv.bean.MessageChorusUpQueueBean
import com.lorrenia.quasato.ktv.bean.MessageDownQueueBean
import com.lorrenia.quasato.ktv.bean.MessageFinishSingBean
import com.lorrenia.quasato.ktv.bean.MessageGiveUpBean
import com.lorrenia.quasato.ktv.bean.MessageMultiVoiceSeatBean
import com.lorrenia.quasato.ktv.bean.MessageSoloUpQueueBean
import com.lorrenia.quasato.ktv.bean.MessageStartSingBean
import com.lorrenia.quasato.ktv.bean.MessageTurntableStatus
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.online.bean.EmojiMessageBean
import com.lorrenia.quasato.online.bean.KTVMemberRole
import com.lorrenia.quasato.online.bean.MessageAnnouncementBean
import com.lorrenia.quasato.online.bean.MessageBaseBean
import com.lorrenia.quasato.online.bean.MessageCommentBean
import com.lorrenia.quasato.online.bean.MessageGiftBean
import com.lorrenia.quasato.online.bean.MessageJoinBean
import com.lorrenia.quasato.online.bean.MessageKickUserBean
import com.lorrenia.quasato.online.bean.MessageLeaveBean
import com.lorrenia.quasato.online.bean.MessageMultiVoiceDeleteSongBean
import com.lorrenia.quasato.online.bean.MessageSeatSongOpBean
import com.lorrenia.quasato.online.bean.MessageTopBean
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean
import com.lorrenia.quasato.online.bean.RoomTaskCommMessageBean
import com.lorrenia.quasato.online.roomsong.RoomSongManager as BgmManager
import com.lorrenia.quasato.online.model.ItemInfo
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatSong
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.online.rank.ObjectQueue
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

/**
 * Implements the room-message view contract and several listener interfaces, so one object
 * receives all drawer, emoji, keyboard and music callbacks. The cast in roomActionListener
 * requires the class hierarchy to implement UserInfoAdvanceFragment.RoomActionListener; otherwise
 * construction throws ClassCastException.
 */
class MultiVoiceBottomFragment : KtvRoomFragment(), View.OnClickListener, View.OnLongClickListener,
    DrawerDialog.DrawerListener, RoomMessageContract.View, EmojiPanelDialog.EmojiSelectListener,
    EmojiPanelDialog.DismissCallback, KeyboardHeightListener.KeyboardStateCallback, BgmManager.PlaybackListener {
    private var popupDialog: AudioEffectDialog? = null
    private var emojiPanel: EmojiPanelDialog? = null
    private var audioController: DrawerDialog? = null
    /**
     * Latest seat list taken from message 720001. It is used to find the current user's seat when
     * sending emoji and to decide which streamed users have no seat.
     */
    private var seatItems: List<SeatItem> = ArrayList()
    /**
     * Message queue shown by the adapter, with index 0 the newest. initMessages replaces the queue
     * built here with the one from roomManager.getChatHelper().
     */
    private var messageItems = ObjectQueue()
    /**
     * Holds messages back during a burst. Both onMessageArrived and MessageFlushHandler drain it
     * by pushing each item to the front of messageItems and then clearing it.
     */
    private var pendingMessages = ObjectQueue()
    /**
     * initMessages rebuilds the adapter around the shared queue. setupMessageList registers the
     * binders on that rebuilt instance, so initMessages must run first.
     */
    private var adapter = MultiTypeAdapter(messageItems)
    private var newAtMessageCount: Int = 0
    private var newMessageCount: Int = 0
    /**
     * -1 means no @ mention is being tracked. onAtMessageReceived stores the adapter item count at
     * arrival, and the tvNewAtMessage click turns that count into a scroll position.
     */
    private var atMessageIndex = -1
    private var keyboardHelper: KeyboardHeightListener? = null
    /**
     * Time of the last emoji sent; onEmojiSelected refuses another emoji within 4000 ms of it.
     */
    private var lastEmojiTime: Long = 0
    private var keyboardShowing = false
    /**
     * setPresenter ignores its argument; this field is only filled lazily by presenter().
     */
    private var mPresenter: RoomMessageContract.Presenter? = null
    /**
     * Evaluated at construction; the cast throws unless this instance already implements
     * RoomActionListener.
     */
    private val roomActionListener = this as UserInfoAdvanceFragment.RoomActionListener

    fun createPresenter(): RoomMessageContract.Presenter? = presenter()

    /**
     * The contract's setter does nothing here, because presenter() builds and keeps the instance.
     */
    override fun setPresenter(presenter: RoomMessageContract.Presenter?) {}

    override val advanceCallback: UserInfoAdvanceFragment.RoomActionListener?
        get() = roomActionListener

    /**
     * Creates a RoomMessagePresenter on first use, bound to the current activity, this view and
     * roomManager. Every later call returns that same instance, so the method never returns null
     * once it has run.
     */
    fun presenter(): RoomMessageContract.Presenter? {
        if (mPresenter == null) mPresenter = RoomMessagePresenter(activity, this, roomManager)
        return mPresenter
    }

    /**
     * Views are resolved through the bindView delegate and typed nullable, so every access below
     * uses safe calls.
     */
    private val mBottomContainer: FrameLayout? by bindView(R.id.multi_voice_layout_input)
    private val rcyContainer: ViewGroup? by bindView(R.id.ll_recycler_view)
    private val mRecyclerView: TypeRecyclerView? by bindView(R.id.type_recycler_view)
    private val tvNewAtMessage: TextView? by bindView(R.id.party_new_at_message)
    private val tvNewMessage: TextView? by bindView(R.id.party_new_message)
    private val normalJoinMsgLayout: View? by bindView(R.id.comm_screen_msg_layout)
    private val normalJoinMsgTvName: LinearGradientTextView? by bindView(R.id.join_tv_name)
    private val imArrow: ImageView? by bindView(R.id.scroll_arrow)
    private val mJoinFamilyTip: View? by bindView(R.id.layout_join_family_tip)
    private var dialog: AlertDialog? = null

    /**
     * Built once per fragment and reused. onPresenterMessage shows it only when it is not already
     * added, and closeRoomPanels disposes it only when it is added.
     */
    private val inputCommentFragment by lazy { KtvInputCommentDialogFragment.newInstance(this) }
    /**
     * Lazy because it needs context!!, which is only non-null while the fragment is attached.
     * onDestroy touches it, so it is constructed there if nothing used it earlier.
     */
    private val mMultiVoiceSingController by lazy {
        MultiVoiceSingController(
            context!!,
            KtvRoomManager,
            PartyMultiChatStreamController,
            this as UserInfoAdvanceFragment.RoomActionListener
        )
    }
    /**
     * Timer that moves pendingMessages into the list one flush interval after a burst starts.
     */
    private val flushTask = MessageFlushHandler(this)
    /**
     * Handler on the constructing thread's looper, used for the delayed show and hide of the
     * join-family tip.
     */
    private val handler = Handler()
    /**
     * Created on the first showSongsWith and then reused. Its song list is the one passed at
     * creation.
     */
    private var bgmPanel: MultiVoiceBgmDialog? = null
    /**
     * Computed in initMessages from the room's bgmLimit or the "ktv_bgm_limit" preference (default
     * false). It is written back to the drawer dialog when a seat list arrives or message 723014
     * comes.
     */
    private var bgmLimit = false
    /**
     * Places the join-family tip relative to the family entry icon by setting its end margin. In
     * LTR on a 1080 px screen, an icon at x 900 with width 100 gives 1080 - 900 - 140 = 40. In
     * RTL, an icon at x 100 gives 100 - 50 = 50. The task then animates the tip in, schedules the
     * hide and stores the time so the tip waits a day before showing again.
     */
    private val showFamilyTipTask = Runnable {
        val loc = IntArray(2)
        mFamilyEnter?.getLocationInWindow(loc)
        val width = mFamilyEnter?.measuredWidth ?: 0
        // The non-null cast throws if the tip view is absent or its layout params are not
        // MarginLayoutParams.
        val params = mJoinFamilyTip?.layoutParams as ViewGroup.MarginLayoutParams
        if (ResourceUtils.isLayoutRtl()) {
            params.marginEnd = loc[0] - width / 2
        } else {
            params.marginEnd = (ScreenUtils.getScreenWidth() - loc[0] - 1.4 * width).toInt()
        }
        mJoinFamilyTip?.layoutParams = params
        mJoinFamilyTip?.visibility = View.VISIBLE
        mJoinFamilyTip?.startAnimation(
            AnimationUtils.loadAnimation(
                App.INSTANCE,
                R.anim.popup_enter
            )
        )
        // The tip hides itself 5000 ms after appearing; onDestroy removes this callback.
        handler.postDelayed(hideFamilyTipTask, 5000)
        // shouldShowFamilyTip reads this timestamp to enforce its one-day gap.
        PartyPreferences.lastShowJoinFamilyTipsTime = System.currentTimeMillis()
    }
    /**
     * Does nothing unless the tip is visible. It plays the exit animation and sets GONE only after
     * the animation ends, posting that change to the view's queue.
     */
    private val hideFamilyTipTask = Runnable {
        mJoinFamilyTip?.run {
            if (this.visibility == View.VISIBLE) {
                val animation = AnimationUtils.loadAnimation(App.INSTANCE, R.anim.popup_exit)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        mJoinFamilyTip?.post {
                            mJoinFamilyTip?.visibility = View.GONE
                        }
                    }

                    override fun onAnimationStart(animation: Animation) {}
                })
                mJoinFamilyTip?.startAnimation(animation)
            }
        }
    }
    private var initialized = false
    /**
     * onSeatSongOp posts this to close its dialog after 4 s. It is removed when a newer dialog
     * replaces the current one or the user taps OK.
     */
    private val dismissDialogTask = Runnable { dialog?.dismiss() }
    /**
     * Makes the tip offer happen at most once per fragment instance; shouldShowFamilyTip sets it
     * when it returns true.
     */
    private var familyTipShown = false

    /**
     * Builds the drawer dialog as soon as a context exists, before any view. Its music limit
     * combines the room's bgmLimit with the "ktv_bgm_limit" preference (default false), the same
     * rule initMessages uses for bgmLimit.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        audioController = DrawerDialog(context, getRoomId(), 2, this@MultiVoiceBottomFragment)
        audioController?.bgMusicLimit = roomBean.bgmLimit || AppConfig.getInstance().getBoolean("ktv_bgm_limit", false)
    }

    /**
     * Enters the background-music manager with the "multi_ktv" key and attaches a keyboard height
     * listener to the activity's decor view. onDestroy undoes both through BgmManager.release and
     * removeListener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BgmManager.enterRoom("multi_ktv")
        keyboardHelper = KeyboardHeightListener(activity?.window?.decorView, activity)
        keyboardHelper?.addListener(this)
    }

    /**
     * Re-syncs the music panel with the current player state on every resume.
     */
    override fun onResume() {
        super.onResume()
        bgmPanel?.onPlayerStateChanged()
    }

    /**
     * Releases what onAttach, onCreate and later calls created: presenter, music manager and
     * panel, sing controller, emoji panel, drawer dialog, keyboard listener and the seat-song
     * dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter()?.destroy()
        BgmManager.clearListener(this)
        BgmManager.release()
        bgmPanel?.release()
        mMultiVoiceSingController.release()
        emojiPanel?.destroy()
        audioController?.release()
        keyboardHelper?.removeListener(this)
        keyboardHelper = null
        dialog?.dismiss()
        // Removing both runnables keeps a pending show or hide from running after destruction.
        handler.removeCallbacks(showFamilyTipTask)
        handler.removeCallbacks(hideFamilyTipTask)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_multi_voice_bottom, container, false)
    }

    /**
     * The order matters: initMessages swaps in the shared queue and a new adapter before
     * setupMessageList registers binders on that adapter and attaches it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMessages()
        bindListeners()
        setupMessageList()
        subscribeDrawerEvents()
    }

    /**
     * Red-dot events from the bus are observed on the main thread and toggle vDrawerRedDot. The
     * subscription goes to the inherited addDisposable.
     */
    private fun subscribeDrawerEvents() {
        addDisposable(
            RxBus.getInstance()
            .toObservable(DrawerRedDotEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                onRedDotChanged(event.drawerInfo.hasRedDotEntityInNormalStatus(2))
            }
        )
    }

    /**
     * Takes the message queue from roomManager.getChatHelper() in place of the empty one built at
     * construction and wraps it in a fresh adapter. It also recomputes bgmLimit.
     */
    private fun initMessages() {
        initialized = false
        messageItems = roomManager.getChatHelper()
        adapter = MultiTypeAdapter(messageItems)
        bgmLimit = roomBean.bgmLimit || AppConfig.getInstance().getBoolean("ktv_bgm_limit", false)
        // Example: with an empty queue and an announcement "Welcome", one MessageAnnouncementBean
        // goes in at index 0, which the reversed list draws at its newest end. The text is also
        // copied into roomManager.room.
        if (messageItems.size == 0 && !TextUtils.isEmpty(roomBean.announcement)) {
            val bean = MessageAnnouncementBean(roomBean.announcement, 0)
            messageItems.addFirst(bean)
            roomManager.room?.announcement = roomBean.announcement
        }
    }

    private fun bindListeners() {
        // Registers this fragment as the music manager's listener; onDestroy clears it with
        // clearListener.
        BgmManager.setListener(this)
        mOpenKeyBoardSendMsg?.setOnClickListener(this)
        shareIcon?.setOnClickListener(this)
        // The box is unchecked before its listener is attached, so this reset does not itself send
        // a mute message.
        closeMuteIcon?.isChecked = false
        // Checking sends code 700402 with arg 0 and unchecking sends it with arg 1, through the
        // inherited sendMessageWithArg. Any programmatic isChecked change after this point also
        // fires it.
        closeMuteIcon?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                sendMessageWithArg(700402, 0)
            } else {
                sendMessageWithArg(700402, 1)
            }
        }
        sendGift?.setOnClickListener(this)
        tvNewAtMessage?.setOnClickListener(this)
        tvNewMessage?.setOnClickListener(this)
        mDrawer?.setOnClickListener(this)
        mEmojiView?.setOnClickListener(this)
        mFloatWindow?.setOnClickListener(this)
        mFloatWindow?.setChangeAlphaWhenPressed()
    }

    /**
     * Maps each message bean class to its view binder. A bean class with no registration here has
     * no binder in this adapter.
     */
    private fun setupMessageList() {
        adapter.register(MessageTopBean::class.java, MessageTopViewBinder(activity))
        adapter.register(MessageAnnouncementBean::class.java, MessageAnnouncementViewBinder(activity, 1))
        adapter.register(MessageCommentBean::class.java, MessageCommentViewBinder(activity, this@MultiVoiceBottomFragment, 1))
        adapter.register(MessageJoinBean::class.java, MessageJoinViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(MessageLeaveBean::class.java, MessageLeaveViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(MessageKickUserBean::class.java, MessageKickUserViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(MessageMultiVoiceSeatBean::class.java, MessageMultiVoiceSeatViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(MessageSoloUpQueueBean::class.java, MessageSoloUpQueueViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(MessageChorusUpQueueBean::class.java, MessageChorusUpQueueViewBinder(activity, this@MultiVoiceBottomFragment, 1))
        adapter.register(MessageDownQueueBean::class.java, MessageDownQueueViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(MessageGiveUpBean::class.java, MessageGiveUpViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(MessageStartSingBean::class.java, MessageStartSingViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(MessageFinishSingBean::class.java, MessageFinishSingViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(MessageChorusFinishSingBean::class.java, MessageFinishChorusSingViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(RedEnvelopeMsgBean::class.java, MessageRedPacketViewBinder(activity, this@MultiVoiceBottomFragment, 1))
        adapter.register(MessageGiftBean::class.java, MessageGiftViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(RoomTaskCommMessageBean::class.java, MessageTaskGiftViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(EmojiMessageBean::class.java, MessageEmojiViewBinder(activity, this@MultiVoiceBottomFragment))
        adapter.register(MessageSeatSongOpBean::class.java, SeatSongOpBinder(this@MultiVoiceBottomFragment))
        adapter.register(MessageMultiVoiceDeleteSongBean::class.java, MultiVoiceDeleteSongBinder(this@MultiVoiceBottomFragment))
        adapter.register(MessageTurntableStatus::class.java, TurntableStatusBinder(this@MultiVoiceBottomFragment))
        // One-shot listener: when the first child attaches, it unregisters itself and jumps to
        // position 0, the newest message.
        mRecyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                mRecyclerView?.removeOnChildAttachStateChangeListener(this)
                mRecyclerView?.scrollToPosition(0)
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // NOP
            }
        })
        mRecyclerView?.adapter = adapter
        // Pull-to-refresh and load-more are turned off on the TypeRecyclerView, since the list
        // only grows at position 0.
        mRecyclerView?.setPullRefreshEnabled(false)
        mRecyclerView?.stopRefresh()
        mRecyclerView?.resetLoadMore()
        mRecyclerView?.setLoadingMoreEnabled(false)
        mRecyclerView?.apply {
            // Moves animate over 300 ms, so the items shifted by inserts at position 0 slide
            // rather than jump.
            val animator = DefaultItemAnimator()
            animator.setMoveDuration(300)
            itemAnimator = animator
        }
        // The third argument reverses the vertical layout, so adapter position 0, the newest
        // message, is laid out at the bottom edge.
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        layoutManager.stackFromEnd = true
        mRecyclerView?.layoutManager = layoutManager
        // Every item gets the same top offset, margin_normal_6, as spacing between messages.
        val spaceSize = context!!.resources.getDimensionPixelOffset(R.dimen.margin_normal_6)
        mRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = spaceSize
            }
        })
        // When a fling or programmatic scroll starts settling while the new-message pill is shown,
        // both counters and the @ index reset and both pills hide. A drag that never settles
        // leaves them unchanged.
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        tvNewMessage?.apply {
                            if (visibility == View.VISIBLE) {
                                newMessageCount = 0
                                newAtMessageCount = 0
                                atMessageIndex = -1
                                visibility = View.GONE
                                tvNewAtMessage?.visibility = View.GONE
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        // Records the down position and time, and on a release within 400 ms measures the vertical
        // travel against the touch slop. The listener always returns the superclass result, so it
        // never intercepts the list's touches.
        mRecyclerView?.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {

            private var downY: Float = 0.toFloat()
            private var downTime: Long = 0

            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downY = event.y
                        downTime = SystemClock.elapsedRealtime()
                    }
                    MotionEvent.ACTION_UP -> {
                        if (0 < downY && 0 < downTime && SystemClock.elapsedRealtime() - downTime < 400) {
                            val distance = Math.abs(downY - event.y)
                            val slop = ViewConfiguration.get(activity).scaledTouchSlop.toFloat()
                            when {
                                slop > distance -> {
                                }
                                slop == distance -> {
                                }
                                else -> {}
                            }
                        }
                        // The values are reset after every UP, so a later UP without a new DOWN
                        // fails the 0 < downY test.
                        downY = 0f
                        downTime = 0
                    }
                }
                return super.onInterceptTouchEvent(rv, event)
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                Log.d(TAG, "onTouchEvent: ")
                super.onTouchEvent(rv, e)
            }
        })
        // Posted so the jump to the newest item runs after the list's first layout pass.
        mRecyclerView?.post {
            mRecyclerView?.scrollToPosition(0)
        }
    }

    override fun getMessageAdapter(): MultiTypeAdapter = adapter

    /**
     * Pre-fills the comment dialog with msg and shows it, tolerating state loss, when it is not
     * already added. An empty msg opens a blank input.
     */
    override fun onPresenterMessage(msg: String) {
        inputCommentFragment.setPendingComment(msg)
        if (!inputCommentFragment.isAdded) inputCommentFragment.showAllowingStateLoss(
            childFragmentManager
            , KtvInputCommentDialogFragment::class.java.simpleName
        )
    }

    /**
     * Stops when KtvRoomHelper.checkLogin returns true; otherwise it posts 700302, the same code
     * the gift icon sends.
     */
    override fun onGiftClick() {
        if (KtvRoomHelper.checkLogin(context)) return
        sendMessage(700302)
    }

    override fun onSendComment(comment: String, isBarrage: Boolean) {
        presenter()?.sendComment(comment, isBarrage)
    }

    /**
     * Skipped when the activity is not active. It disposes the comment dialog if that dialog is
     * added, then reapplies the host's status bar on KitKat and later.
     */
    private fun closeRoomPanels() {
        if (!ActivityUtils.isActive(activity)) return
        if (inputCommentFragment.isAdded) inputCommentFragment.disposeAll()
        val h = activity as? BaseActivity2
        if (h != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            h.applyStatusBar()
        }
    }

    /**
     * Notifies the host with 740006. After 300 ms it jumps to the newest message, and after 100 ms
     * it slides the bottom container with a 0 dp offset.
     */
    override fun onKeyboardShown(height: Int) {
        LogUtils.warn(TAG, "键盘打开")
        sendHostEvent(740006)
        mRecyclerView?.postDelayed({
            mRecyclerView?.scrollToPosition(0)
        }, 300)
        mBottomContainer?.postDelayed({
            val transHeight = DimenUtils.dpToPx(0f)
            AnimationUtils2.slideFill(mBottomContainer, 100, transHeight, true)
        }, 100)
    }

    /** The bottom bar follows only the keyboard's showing and hiding. */
    override fun onHeightChanged(height: Int) {}

    /**
     * Shows the message icon again, reapplies the status bar, and after 100 ms slides the
     * container back to 0, swallowing any exception from the animation. It then notifies the host
     * with 740009.
     */
    override fun onKeyboardHidden() {
        LogUtils.warn(TAG, "键盘关闭")

        mOpenKeyBoardSendMsg?.visibility = View.VISIBLE
        val h = activity as? BaseActivity2
        if (h != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            h.applyStatusBar()
        }
        mBottomContainer?.postDelayed({
            try {
                AnimationUtils2.slideFill(mBottomContainer, 100, 0, true)
            } catch (e: Exception) {
            }
        }, 100)
        sendHostEvent(740009)
    }

    /**
     * Dispatches by comparing v with each bound view by equality. The gift, keyboard and drawer
     * branches return early when checkLogin reports true.
     */
    override fun onClick(v: View?) {
        when (v) {
            sendGift -> {
                if (KtvRoomHelper.checkLogin(context)) return
                LogUtils.warn(TAG, "发送礼物")
                closeRoomPanels()
                sendMessage(700302)
            }

            // Builds the share text from the user's stage name (empty when null) and falls back to
            // the placeholder cover's drawable URI when the room has no cover. Room id, index,
            // level, online count and any logRecord fields go along as tracking parameters.
            shareIcon -> {
                LogUtils.warn(TAG, "分享")
                closeRoomPanels()

                val info = ResourceUtils.getFormattedString(
                    R.string.party_quickentry_share_to_chart_desc,
                    UserManager.getStageName() ?: ""
                )
                val coverImage = if (roomBean.coverImage.isNullOrEmpty())
                    ResourceUtils.getDrawableUri(R.drawable.place_holder_ktv_room_cover)
                else roomBean.coverImage
                val map = HashMap<String, Any?>()
                map["room_id"] = roomBean.id
                map["room_index"] = roomBean.index
                map["level"] = roomBean.level
                map["people"] = roomBean.onlineCount
                getRoomState().logRecord?.putInto(map)

                RouteHelper.shareKtvRoom(
                    roomBean.name,
                    roomBean.id.toString(),
                    roomBean.index.toString(),
                    coverImage,
                    info,
                    roomBean.owner?.userID ?: "", roomBean.owner?.avatar ?: "",
                    roomBean.owner?.stageName ?: "", map
                )
            }

            mOpenKeyBoardSendMsg -> {
                if (KtvRoomHelper.checkLogin(context)) return
                LogUtils.warn(TAG, "打开键盘发送消息")
                // Opens an empty comment input first, then posts 700308.
                onPresenterMessage("")
                sendMessage(700308)
            }

            mDrawer -> {
                if (KtvRoomHelper.checkLogin(context)) return
                toggleAudioSettings()
            }

            mEmojiView -> showEmojiPanel()
            // atMessageIndex holds the item count when the @ message arrived. Example: count 40
            // then and 50 now gives position 50 - 40 - 1 = 9. An index of 0 or -1, or a result
            // outside the list, falls back to position 0.
            tvNewAtMessage -> {
                if (mRecyclerView != null) {
                    //计算scrollto的位置
                    val i = adapter.itemCount - atMessageIndex - 1
                    if (atMessageIndex > 0 && i < adapter.itemCount && i >= 0) {
                        mRecyclerView?.scrollToPosition(i)
                    } else {
                        mRecyclerView?.scrollToPosition(0)
                    }
                    newAtMessageCount = 0
                    atMessageIndex = -1
                    tvNewAtMessage?.visibility = View.GONE
                }
            }

            // Clears only the general counter and pill. The @ pill keeps its own state until it is
            // clicked or a settle resets it.
            tvNewMessage -> if (mRecyclerView != null) {
                newMessageCount = 0
                tvNewMessage?.visibility = View.GONE
                mRecyclerView?.scrollToPosition(0)
            }

            mFloatWindow -> showQuitDialog()
        }
    }

    /**
     * Only views tagged with a UserInfo count. For those the long click is always consumed, and
     * when checkLogin passes and the fragment is added, the user's id and nickname are emitted
     * through CacheManager. Untagged views return false.
     */
    override fun onLongClick(v: View): Boolean {
        (v.tag as? UserInfo)?.let { userInfo ->
            if (KtvRoomHelper.checkLogin(v.context)) return true
            try {
                if (this.isAdded) {
                    CacheManager.getInstance().emit(ItemInfo(userInfo.uid, userInfo.nickName))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        return false
    }

    /**
     * Routes numbered room messages. Most cast obj and forward it to a presenter method; a few
     * change controls directly. Branches that cast with as instead of as? throw ClassCastException
     * when obj has another type, and unknown codes are ignored.
     */
    override fun onMessageReceived(message: Message?) {
        super.onMessageReceived(message)
        val what = message?.what ?: return
        when (what) {
            // Seat list: the current user's seat is found by comparing ids as strings. Its seat
            // id, or -100 when the user is not seated, goes to the sing controller and the drawer.
            // Music stops unless that seat id is 100, and the bottom icons switch between seated
            // and unseated sets.
            720001 -> {
                (message.obj as? GetSeatRes)?.let {
                    seatItems = it.seatItems
                    val item = seatItems.find { seatItem ->
                        UserManager.getUserId() == seatItem.userId.toString()
                    }
                    val isSeated = item != null
                    val isClosed = item?.seatId == 100
                    mMultiVoiceSingController.seatId = item?.seatId ?: -100
                    if (!isClosed) stopBgmIfPlaying()
                    audioController?.bgMusicLimit = bgmLimit
                    if (isSeated) showSeatedControls() else showUnseatedControls()
                    audioController?.currentSeatId = item?.seatId ?: -100
                }
            }

            // Seat change, forwarded to the presenter first. Types 1 and 2 resolve the operator's
            // user info and types 4 and 5 the target's; any other type skips the rest.
            720101 -> {
                (message.obj as? IncrSyncRoomSeatChange)?.let { seatChange ->
                    val presenter = presenter() ?: return@let
                    presenter.onSeatChange(seatChange)
                    val userInfo: UserInfo? =
                        when {
                            seatChange.type == 1 || seatChange.type == 2 ->
                                UserInfoCache.getInstance().getOrCreateUserInfo(
                                    seatChange.opUid,
                                    seatChange.opUserName
                                )

                            seatChange.type == 4 || seatChange.type == 5 ->
                                UserInfoCache.getInstance().getOrCreateUserInfo(
                                    seatChange.targetUid,
                                    seatChange.targetUserName
                                )

                            else -> null
                        }
                    if (userInfo != null) {
                        // The removal toast fires only for types 4 and 5 when the current user is
                        // the target.
                        if (UserManager.getUserId() == userInfo.uid.toString()) {
                            if (seatChange.type == 5 || seatChange.type == 4) ToastUtils.show(
                                ResourceUtils.getString(R.string.be_remove_from_seat_tip)
                            )
                        }
                        // Type 1 for the current user shows the headphones tip once; the
                        // preference is set to false right after, so it never repeats on this
                        // device.
                        if (seatChange.type == 1 && UserManager.getUserId() == userInfo.uid.toString() && AppConfig.getInstance()
                                .getBoolean("multi_voice_wearing_headphones_tips", true)
                        ) {
                            presenter.onHeadphonesTips()
                            AppConfig.getInstance()
                                .putBoolean("multi_voice_wearing_headphones_tips", false)
                        }
                    }
                }
            }
            700010 -> presenter()?.onJoinRoom(message.obj as JoinRoomRes?, false)
            700011 -> presenter()?.onJoinRoom(message.obj as JoinRoomRes?, true)
            700101 -> presenter()?.onUsersEntered(message.obj as MutableList<UserInfo>)
            700103 -> presenter()?.onUsersRemoved(message.obj as MutableList<UserInfo>)
            700105 -> LiveInitializer.init()
            700203 -> presenter()?.onGiftReceived(message.obj as IncrSyncRoomGift)
            700213 -> presenter()?.onPropReceived(message.obj as IncrSyncRoomProp)
            700301 -> closeRoomPanels()
            700311 -> presenter()?.buildCommentBean(message.obj as String, ArrayList())
            700217 -> (message.obj as? KtvFamilyRoomPrivilegeMsg)?.let {
                presenter()?.onFamilyPrivilege(it)
            }

            // arg1 is used directly as a View visibility. When the icon goes from GONE to visible
            // (arg1 0), it is unchecked first; if it had been checked, the listener from
            // bindListeners then sends 700402 with arg 1.
            700411 -> {
                closeMuteIcon?.run {
                    if (this.visibility == View.GONE && message.arg1 == 0) {
                        isChecked = false
                        this.visibility = message.arg1
                    } else this.visibility = message.arg1
                }
            }

            700215 -> (message.obj as? RedEnvelopeMsgBean)?.let {
                presenter()?.onRedEnvelope(it)
            }

            // 723013 forces the drawer's music limit on, whatever bgmLimit is.
            723013 -> {
                keyboardShowing = true
                audioController?.bgMusicLimit = true
            }

            // 723014 restores the computed bgmLimit.
            723014 -> {
                keyboardShowing = false
                audioController?.bgMusicLimit = bgmLimit
            }

            723009 -> mMultiVoiceSingController.updateDialog()
            900301 -> presenter()?.onRoomMessage(message.obj)
            // Room extra: rebinds the family entry. If an announcement is present, it is stored on
            // the room and inserted at the front unless an announcement item already exists, in
            // which case the method returns.
            900302 -> {
                val extra = message.obj as? RoomExtraBean
                bindFamilyEntry(extra)
                if (!TextUtils.isEmpty(extra?.room?.announcement)) {
                    roomManager.room?.announcement = extra?.room?.announcement
                    if (messageItems.any { it is MessageAnnouncementBean }) return
                    messageItems.addFirst(MessageAnnouncementBean(extra?.room?.announcement, 0))
                    adapter.notifyDataSetChanged()
                }
            }

            // Only tinyType 6 with non-empty content is passed on as an emoji message.
            900401 -> (message.obj as? RoomMessageCommand)?.let { command ->
                if (command.tinyType == 6 && !TextUtils.isEmpty(command.tinyContent)) presenter()?.onEmojiMessage(
                    command
                )
            }

            900404 -> (message.obj as? RoomMessageCommand)?.let {
                presenter()?.onTurntableStatus(it)
            }

            // The sing dialog refreshes even when obj is not an IncrSyncRoomSeatSong.
            720102 -> {
                (message.obj as? IncrSyncRoomSeatSong)?.let {
                    presenter()?.onSeatSongMsg(it.seatSongMsg)
                }
                mMultiVoiceSingController.updateDialog()
            }

            700211 -> (message.obj as? RoomTaskCommMessageBean)?.let {
                presenter()?.onTaskMessage(it)
            }

            740002 -> closeRoomPanels()
        }
    }

    /**
     * Seated users get the emoji and mute icons, and the float-window and family icons hide. The
     * mute box is reset only when it was hidden; since its listener is already set, a checked box
     * becoming unchecked sends 700402 with arg 1.
     */
    private fun showSeatedControls() {
        mFamilyEnter?.visibility = View.GONE
        mFloatWindow?.visibility = View.GONE
        mEmojiView?.visibility = View.VISIBLE
        closeMuteIcon?.run {
            if (visibility == View.GONE) {
                isChecked = false
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unseated users lose the emoji and mute icons and gain the float-window icon. The family
     * entry follows the room extra stored in KtvRoomManager.
     */
    private fun showUnseatedControls() {
        mEmojiView?.visibility = View.GONE
        closeMuteIcon?.visibility = View.GONE
        mFloatWindow?.visibility = View.VISIBLE
        updateFamilyEntry(KtvRoomManager.getRoomState().roomExtra)
    }

    /**
     * Points the tip's click at this extra, updates the entry's visibility and may schedule the
     * tip.
     */
    private fun bindFamilyEntry(extra: RoomExtraBean?) {
        mJoinFamilyTip?.setOnClickListener {
            openFamilyPage(extra)
        }
        updateFamilyEntry(extra)
        scheduleFamilyTip()
    }

    /**
     * Hidden when there is no family info or familyEntrance is false; a null familyEntrance still
     * shows the entry.
     */
    private fun updateFamilyEntry(extra: RoomExtraBean?) {
        if (extra?.familyInfo == null || extra.familyInfo?.familyEntrance == false) {
            mFamilyEnter?.visibility = View.GONE
        } else {
            mFamilyEnter?.apply {
                visibility = View.VISIBLE
                setOnClickListener { openFamilyPage(extra) }
            }
        }
    }

    /**
     * Hides the tip and records the click before the interactive-room check. The tip is therefore
     * never offered again, even when navigation is then blocked.
     */
    private fun openFamilyPage(bean: RoomExtraBean?) {
        mJoinFamilyTip?.post(hideFamilyTipTask)
        PartyPreferences.isClickedJoinFamilyTips = true
        if (KtvRoomHelper.isRoomInteractive(KtvRoomManager.getRoomState())) return
        DeepLinkHandler.openUrlIfNetworkAvailable(
            context,
            SmLinks.familyHome(bean?.familyInfo?.let { it.familyId.toString() })
        )
        EventLogger.getInstance().trackClick(page, "family_button", source, null)
    }

    /**
     * All of these must hold: room extra loaded, tip never clicked, family entry visible, user
     * without a family id, tip not yet offered in this fragment, and at least 86400000 ms since
     * the last display. Example: last shown 20 hours ago returns false, 25 hours ago returns true.
     * A true result also sets familyTipShown, making it one-shot.
     */
    private fun shouldShowFamilyTip(): Boolean {
        if (KtvRoomManager.getRoomState().roomExtra == null) return false
        if (PartyPreferences.isClickedJoinFamilyTips) return false
        val hasFamily = !TextUtils.isEmpty(UserManager.getCurrentUser()?.family?.familyId)
        if (mFamilyEnter?.visibility == View.VISIBLE && !hasFamily && !familyTipShown) {
            val lastShowTime = PartyPreferences.lastShowJoinFamilyTipsTime
            if (System.currentTimeMillis() - lastShowTime < 86400000) return false
            familyTipShown = true
            return true
        }
        return false
    }

    /**
     * Schedules the tip 3 * 60 * 1000 = 180000 ms out, replacing any show already pending, unless
     * the tip is on screen.
     */
    private fun scheduleFamilyTip() {
        if (shouldShowFamilyTip()) {
            if (mJoinFamilyTip?.visibility != View.VISIBLE) {
                handler.removeCallbacks(showFamilyTipTask)
                handler.postDelayed(showFamilyTipTask, 3 * 60 * 1000)
            }
        }
    }

    override fun onCommentSendSuccess() {
        inputCommentFragment.clearText()
    }

    override fun showToast(message: String?) {
        if (message != null) {
            ToastUtils.show(message)
        }
    }

    /**
     * Forwards the failure text with code 700303; the code parameter is not used.
     */
    override fun onCommentSendFailed(code: Int, message: String?) {
        sendMessage(700303, message)
    }

    /**
     * Reads the newest item from the presenter's list. A join bean while joins float goes to the
     * floating bar instead of the list. With an empty list, every presenter item except floating
     * joins is added. Otherwise the bean's timestamp decides whether it waits in pendingMessages
     * or is inserted at once together with any pending items.
     */
    override fun onMessageArrived() {
        val orgMessageItems = presenter()!!.messageList
        if (!orgMessageItems.isEmpty()) {
            val bean = orgMessageItems.first as MessageBaseBean
            if (bean is MessageJoinBean && roomManager.isJoinMessageFloating) {
                showJoinMessage(bean.userBean)
                return
            }
            if (messageItems.isEmpty()) {
                for (item in orgMessageItems) {
                    if (!roomManager.isJoinMessageFloating || item !is MessageJoinBean) {
                        messageItems.add(item)
                        insertMessages(0, 1)
                    }
                }
            } else {
                val latest = messageItems.first as MessageBaseBean
                // Example: the newest shown bean is at 10000 ms and this one at 10400, so the
                // interval of 400 is under 1000 and the bean is queued. A bean at 11500 would stop
                // the timer and insert the queue plus itself.
                val interval = bean.timeStamp - latest.timeStamp
                val flushDuration = 1000L
                if (interval < flushDuration) {
                    pendingMessages.add(bean)
                    flushTask.startFlush(flushDuration)
                } else {
                    flushTask.stopFlush()
                    var size = 0
                    if (!pendingMessages.isEmpty()) {
                        size = pendingMessages.size
                        // Pending items are pushed to the front in queue order, so the last one
                        // queued ends up nearest position 0 and the new bean goes above them all.
                        // size + 1 insertions are then announced at 0.
                        for (item in pendingMessages) {
                            messageItems.addFirst(item)
                        }
                    }
                    pendingMessages.clear()
                    messageItems.addFirst(bean)
                    insertMessages(0, size + 1)
                }
            }
        }
    }

    /**
     * Shows the floating join bar, adding a 30 dp bottom margin to the list the first time it
     * appears. The bar holds a seat span for the nickname followed by the join text, and both
     * views are tagged with the user so onLongClick can act on them.
     */
    private fun showJoinMessage(info: UserInfo?) {
        if (info != null && isAdded) {
            if (normalJoinMsgLayout?.visibility == View.GONE) {
                normalJoinMsgLayout?.visibility = View.VISIBLE
                mRecyclerView?.setBottomMargin(ResourceUtils.dp2px(30))
            }
            val builder = SpannableStringBuilder()
            val nameSpan = MultiVoiceSeatSpan(this, info)
            builder.appendSpan(info.nickName + "  ", nameSpan)
            builder.append(" ")
            builder.append(ResourceUtils.getString(R.string.party_room_play_newjoin))
            normalJoinMsgTvName?.text = builder
            normalJoinMsgTvName?.tag = info
            normalJoinMsgTvName?.setOnLongClickListener(this)
            normalJoinMsgLayout?.tag = info
            normalJoinMsgLayout?.setOnLongClickListener(this)
            normalJoinMsgLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Full refresh and jump to the newest, used when the presenter changes items in place.
     */
    override fun onMessagesChanged() {
        if (isAdded) {
            adapter.notifyDataSetChanged()
            mRecyclerView?.scrollToPosition(0)
        }
    }

    /**
     * When the first visible position is 0 or 1, the insert is announced, @ tracking resets and a
     * smooth scroll goes to 0. Otherwise the position stays, count is added to the unread pill,
     * and the @ pill appears when mentions are pending. The method returns silently when detached
     * or without a LinearLayoutManager.
     */
    private fun insertMessages(start: Int, count: Int) {
        if (isAdded) {
            val layoutManager = mRecyclerView?.layoutManager as? LinearLayoutManager ?: return
            if (layoutManager.findFirstVisibleItemPosition() < 2) {
                adapter.notifyItemRangeInserted(start, count)
                newAtMessageCount = 0
                atMessageIndex = -1
                mRecyclerView?.post {
                    val context = context
                    if (context != null) {
                        val scroller = object : LinearSmoothScroller(context) {
                            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                                // 100 / densityDpi ms per pixel: at 440 dpi that is about 0.23 ms,
                                // four times slower than the scroller's default of 25 /
                                // densityDpi.
                                return 100f / displayMetrics.densityDpi
                            }
                        }
                        scroller.targetPosition = 0
                        layoutManager.startSmoothScroll(scroller)
                    }
                }
            } else {
                newMessageCount += count
                tvNewMessage?.text = ResourceUtils.getFormattedString(R.string.party_room_tips_new_message, newMessageCount)
                tvNewMessage?.visibility = View.VISIBLE
                if (newAtMessageCount > 0) {
                    tvNewAtMessage?.text =
                        ResourceUtils.getFormattedString(R.string.party_room_tips_new_at_message, newAtMessageCount)
                    tvNewAtMessage?.visibility = View.VISIBLE
                }
                adapter.notifyItemRangeInserted(start, count)
            }
        }
    }

    /**
     * Acts only while the stream controller is PLAYING. It stops the stream only in BGM mode, but
     * resets the music manager and refreshes the panel in any playing mode.
     */
    private fun stopBgmIfPlaying() {
        if (PartyMultiChatStreamController.playState == PartyMultiChatStreamController.PlayState.PLAYING) {
            if (PartyMultiChatStreamController.playMode == PartyMultiChatStreamController.PlayMode.BGM) {
                PartyMultiChatStreamController.stop()
            }
            BgmManager.resetPlaying()
            bgmPanel?.onPlayerStateChanged()
        }
    }

    /**
     * Counts mentions for the @ pill and records the item count at arrival for the click handler's
     * position math.
     */
    override fun onAtMessageReceived() {
        newAtMessageCount++
        atMessageIndex = adapter.itemCount
    }

    /**
     * Picks promoted or canceled text for the co-founder, admin and contract-singer roles, and an
     * empty string for others. When the activity is alive it shows that text in a confirm dialog
     * and sets the join bar by floating mode. It always posts RoleChangedEvent.
     */
    override fun onRoleChanged(role: KTVMemberRole?, isPromoted: Boolean) {
        val tip = when (role) {
            KTVMemberRole.CoFounder -> if (isPromoted) {
                ResourceUtils.getString(R.string.party_promoted_to_co_owner)
            } else {
                ResourceUtils.getString(R.string.party_canceled_to_co_owner)
            }
            KTVMemberRole.Admin -> if (isPromoted) {
                ResourceUtils.getString(R.string.party_promoted_to_admin)
            } else {
                ResourceUtils.getString(R.string.party_canceled_to_admin)
            }
            KTVMemberRole.ContractSinger -> if (isPromoted) {
                ResourceUtils.getString(R.string.party_promoted_to_singer)
            } else {
                ResourceUtils.getString(R.string.party_canceled_to_singer)
            }
            else -> ""
        }
        val baseActivity = activity as? BaseActivity
        if (baseActivity != null && !baseActivity.isActivityDestroyed()) {
            val roleDialog = createMessageDialog(
                activity,
                "",
                tip,
                ResourceUtils.getString(R.string.party_confirm),
                DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
            )
            if (roleDialog != null && ActivityUtils.isActive(baseActivity)) {
                roleDialog.show()
            }
            ResourceUtils.dp2px(51)
            if (!roomManager.isJoinMessageFloating) {
                normalJoinMsgLayout?.visibility = View.GONE
            } else {
                normalJoinMsgLayout?.visibility = View.VISIBLE
                normalJoinMsgTvName?.text = ""
                normalJoinMsgTvName?.tag = null
                ResourceUtils.dp2px(30)
            }
        }
        RxBus.getInstance().post(RoleChangedEvent())
    }

    /**
     * These bindings are read only inside methods and lambdas, never while fields initialize, so
     * declaring them below their users is fine.
     */
    private val mOpenKeyBoardSendMsg: ImageView? by bindView(R.id.img_msg_icon)
    private val shareIcon: ImageView? by bindView(R.id.multi_share_img)
    private val closeMuteIcon: CheckBox? by bindView(R.id.multi_close_mute_img)
    private val sendGift: ImageView? by bindView(R.id.multi_send_gift)
    private val mDrawer: ImageView? by bindView(R.id.multi_drawer_img)
    private val vDrawerRedDot: View? by bindView(R.id.drawer_red_dot)
    private val mFloatWindow: ImageView? by bindView(R.id.player_act_float)
    private val mFamilyEnter: ImageView? by bindView(R.id.multi_family_enter)
    private val mEmojiView: ImageView? by bindView(R.id.multi_emoji_img)

    /**
     * Maps drawer category numbers to actions; categories not listed do nothing. Exceptions from
     * opening pages for 2 and 3 are printed, not rethrown.
     */
    override fun onDrawerSelected(entity: DrawerInfoEntity) {
        when (entity.category) {
            0 -> showAudioEffectDialog()
            1 -> showSongList()
            2 -> try {
                ActivityJumpUtil.openBuildPageDefault(activity, roomBean)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            3 -> try {
                ActivityJumpUtil.openPartyStarRoom(activity, roomBean, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            4, 5, 6 -> {
                // Placeholders are substituted before opening. Example: for room 123,
                // "a=ROOMID&b=YYYYYY" becomes "a=123&b=2". A null or empty result opens nothing.
                val url = entity.url?.replace("ROOMID", roomBean.id.toString())
                    ?.replace("XXXXXX", roomBean.id.toString())
                    ?.replace("YYYYYY", "2")
                if (!url.isNullOrEmpty()) {
                    // The half-screen web page is used only when the parent is a
                    // MultiVoiceFragment; otherwise the half-screen flag silently opens nothing.
                    if (entity.isShowInHalfScreen) {
                        (parentFragment as? MultiVoiceFragment)?.showWebPage(url)
                    } else {
                        DeepLinkHandler.openUrlIfNetworkAvailable(
                            activity,
                            url
                        )
                    }
                }
            }

            7 -> stopUnseatedStreams()
            10 -> showSeatSongList()
            12 -> logDrawerWinner()
        }
    }

    private fun showSeatSongList() {
        mMultiVoiceSingController.showDialog()
    }

    /**
     * Posts 770001, then logs a drawer_winner click with the user id (empty when null) if a page
     * record exists. Any exception is printed.
     */
    private fun logDrawerWinner() {
        sendMessage(770001, null)
        try {
            KtvRoomManager.getRoomState().logExtras?.pageRecord?.let {
                val uid = UserManager.getUserId()
                val params = mapOf("user_id" to (uid ?: ""))
                EventLogger.getInstance().trackClick(it.page, "drawer_winner", it.source, params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For each stream user id absent from seatItems, mutes that stream and, when the user is in
     * the cache, reports a kick to the presenter. Null or 0 ids are skipped.
     */
    private fun stopUnseatedStreams() {
        PartyMultiChatStreamController.getUserIds().takeIf { it.isNotEmpty() }?.forEach { uid ->
            if (seatItems.none { uid == it.userId }) {
                val streamUid = uid ?: 0L
                if (streamUid != 0L) {
                    PartyMultiChatStreamController.muteUser(streamUid, true)
                    presenter()?.let { presenter ->
                        UserInfoCache.getInstance().getUserInfo(streamUid)?.let {
                            presenter.onUserKicked(it)
                        }
                    }
                }
            }
        }
    }

    private fun showSongList() {
        showSongsWith(BgmManager.songListView)
    }

    /**
     * Returns when detached. The panel is built once with the songs given then; later calls reuse
     * it and ignore songs.
     */
    private fun showSongsWith(songs: List<SongList.Song>?) {
        val activity = activity ?: return
        if (bgmPanel == null) bgmPanel = MultiVoiceBgmDialog(activity, songs)
        bgmPanel?.show()
    }

    override fun onSongReady(response: GetUserSongResponse) {
        // NOP
    }

    /**
     * Resolves the instrumental path, removing ".data" when DataFileUtils flags the file, and
     * ticks the panel's play box on the main thread. It then applies the saved volume (default
     * 50), and only when the stream has started switches to BGM mode and plays. A missing response
     * does nothing.
     */
    override fun onSongChanged(song: SongList.Song) {
        activity?.let {
            val response = BgmManager.getResponse(song)
            if (response != null) {
                var instrumentPath = response.getInstrumentalPath(it)
                if (DataFileUtils.isDataFile(instrumentPath)) instrumentPath = instrumentPath.replace(".data", "")
                LogUtils.warn(TAG, "instrumentalPath:$instrumentPath")
                AndroidSchedulers.mainThread().scheduleDirect {
                    bgmPanel?.run {
                        playCheckBox?.isChecked = true
                        onPlayerStateChanged()
                    }
                }
                val volume = AppConfig.getInstance()
                    .getInt("multi_voice_background_music_vol", 50)
                PartyMultiChatStreamController.setVolume(volume)
                if (PartyMultiChatStreamController.isStreamStarted) {
                    bgmPanel?.let { PartyMultiChatStreamController.setChatEndListener(it) }
                    PartyMultiChatStreamController.playMode = PartyMultiChatStreamController.PlayMode.BGM
                    PartyMultiChatStreamController.startPlayback(instrumentPath)
                }
            }
        }
    }

    /**
     * Stops the stream when the music manager reports its playback cleared.
     */
    override fun onPlaybackCleared() {
        PartyMultiChatStreamController.stop()
    }

    /**
     * Stops the stream only when the removed song's id matches the current song's id.
     */
    override fun onSongRemoved(song: SongList.Song) {
        val playSong = BgmManager.getCurrentSong()
        if (playSong != null && TextUtils.equals(playSong.id, song.id)) {
            PartyMultiChatStreamController.stop()
        }
    }

    /**
     * Sends only for emojis that have frames and only when the current user holds a seat. Sends
     * are throttled to one per 4000 ms, with a toast for refused ones. The panel is dismissed in
     * every case.
     */
    override fun onEmojiSelected(view: View?, entity: EmojiInfoEntity?) {
        LogUtils.warn(TAG, "onItemSelect emoji id = ${entity?.emojiId}")
        entity?.run {
            if (frame != null) {
                val seatItem =
                    seatItems.find { TextUtils.equals(UserManager.getUserId(), it.userId.toString()) }
                if (seatItem != null) {
                    val frames = this.frame
                    val bean = EmojiMessageBean()
                    bean.seatId = seatItem.seatId
                    bean.emojiId = this.emojiId
                    // Seeded with the current time. Example: frames [3, 7, 9] with type 1 yields
                    // one of 3, 7 or 9 as picIndex; a single frame or another type yields 0.
                    val random = Random(System.currentTimeMillis())
                    val type = this.type
                    bean.picIndex = if (frames != null && (frames.size > 1) && type == 1) {
                        frames[random.nextInt(frames.size)]
                    } else {
                        0
                    }
                    val now = System.currentTimeMillis()
                    if (now - lastEmojiTime < 4000) {
                        ToastUtils.showRes(R.string.party_multi_voice_emoji_repeat_click_tips)
                    } else {
                        KtvRoomManager.sendEmoji(bean)
                        lastEmojiTime = now
                    }
                }
            }
        }
        emojiPanel?.dismiss()
    }

    private fun toggleAudioSettings() {
        audioController?.showDialog()
    }

    /**
     * Returns when detached. The dialog is built once; SoundPathPlayer is set as listener before
     * each showAt(10).
     */
    private fun showAudioEffectDialog() {
        val activity = activity ?: return
        if (popupDialog == null) popupDialog = AudioEffectDialog(activity)
        popupDialog?.let {
            it.setListener(SoundPathPlayer)
            it.showAt(10)
        }
    }

    /**
     * Asks for confirmation through PartyQuitDialogFragment type 3 when the room state requires
     * it; otherwise posts 740003 if still attached.
     */
    private fun showQuitDialog() {
        if (KtvRoomManager.getRoomState().needQuitConfirm()) {
            PartyQuitDialogFragment.showWithType(fragmentManager, this, 3)
        } else {
            if (activity == null || isAdded == false) return
            sendMessage(740003, null)
        }
    }

    private fun showEmojiPanel() {
        val activity = activity ?: return
        if (emojiPanel == null) emojiPanel = EmojiPanelDialog(activity)
        emojiPanel?.show(10, this, this)
    }

    /**
     * Both seat-song callbacks pass only the song's singId to the sing controller.
     */
    override fun onSeatSongStart(seatSongItem: SeatSongItem) {
        mMultiVoiceSingController.playSong(seatSongItem.singId)
    }

    override fun onSeatSongStop(seatSongItem: SeatSongItem) {
        mMultiVoiceSingController.onSongFinished(seatSongItem.singId)
    }

    /**
     * Replaces any earlier dialog and cancels its pending auto-dismiss, then shows the tip dialog.
     * The dialog closes after 4000 ms unless OK is tapped first, which also cancels the timer.
     */
    override fun onSeatSongOp(item: SeatSongItem?) {
        context?.let {
            view?.removeCallbacks(dismissDialogTask)
            dialog?.dismiss()
            dialog = createMessageDialog(
                it,
                "",
                ResourceUtils.getString(R.string.ktv_multi_voice_start_sing_seat_song_tips),
                ResourceUtils.getString(R.string.OK),
                DialogInterface.OnClickListener { dialogInterface, _ ->
                    dialogInterface?.dismiss()
                    view?.removeCallbacks(dismissDialogTask)
                }
            )
            dialog?.show()
            view?.postDelayed(dismissDialogTask, 4000)
        }
    }

    /**
     * The drawer's red dot follows the flag from the bus subscription.
     */
    override fun onRedDotChanged(show: Boolean) {
        vDrawerRedDot?.run {
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    fun onDrawerTabChanged(position: Int) {}

    override fun onDismissed(dialog: DialogInterface?) {}


    /**
     * Flush timer over the fragment's pending queue. startFlush schedules at most one message
     * until that message fires or stopFlush runs, so a burst gets a single deadline set by its
     * first queued bean; later beans do not push it back.
     */
    class MessageFlushHandler(mFragment: MultiVoiceBottomFragment) : WeakHandler<MultiVoiceBottomFragment>(mFragment) {
        private var isPending = false

        fun startFlush(flushDuration: Long) {
            if (!isPending) {
                isPending = true
                sendEmptyMessageDelayed(0, flushDuration)
            }
        }

        fun stopFlush() {
            if (isPending) {
                isPending = false
                // Clears every queued message of this handler, not only the flush message.
                removeCallbacksAndMessages(null)
            }
        }

        /**
         * Clears the pending flag first. When the fragment is not visible the flush is dropped but
         * pendingMessages keeps its items, which the next onMessageArrived queues onto or flushes.
         */
        override fun onMessage(msg: Message, fragment: MultiVoiceBottomFragment) {
            isPending = false
            if (!fragment.isVisible) return
            if (msg.what == 0) {
                handleFlushMessage(fragment)
            }
        }

        /**
         * Same front insertion as onMessageArrived: each pending item goes to the front in order,
         * the queue empties, and flushCount insertions are announced at position 0.
         */
        private fun handleFlushMessage(fragment: MultiVoiceBottomFragment) {
            if (fragment.pendingMessages.isEmpty()) return
            val flushCount = fragment.pendingMessages.size
            fragment.pendingMessages.forEach { fragment.messageItems.addFirst(it) }
            fragment.pendingMessages.clear()
            fragment.insertMessages(0, flushCount)
        }
    }


    companion object {
        /**
         * Plain factory; no arguments bundle is set.
         */
        @JvmStatic
        fun newInstance(): MultiVoiceBottomFragment {
            return MultiVoiceBottomFragment()
        }
    }
}
