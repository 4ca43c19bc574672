/*
 * Shows a panel for a multi-player turntable round. Outside code sets its observable properties,
 * and each setter refreshes the views: the user, utmost and flag setters all funnel into
 * updateButtons, which picks the action page and the enabled buttons. Clicks clear the matching
 * flag, notify elementListener and send an event log. The countdown and the prepare overlay run as
 * Rx subscriptions held in one CompositeDisposable, which is cleared on detach. updateRoom
 * re-syncs the panel with room state.
 */
package com.lorrenia.ktvlib.element

import android.content.Context
import android.graphics.drawable.Animatable
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator
import com.opensource.svgaplayer.SVGAPlayer
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.time.DateFormatUtils
import com.lorrenia.framework.utils.extensions.restartAnimation
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.log.RoomTraceBean
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.ktvlib.view.SectorLayout
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

/**
 * The panel is its own click listener, so one onClick tells the six registered buttons apart by
 * identity.
 */
class MultiTurntablePanelElement @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val lytCentral: ViewGroup by lazy { findViewById<ViewGroup>(R.id.lyt_central) }

    private val txtTitle: TextView by lazy { findViewById<TextView>(R.id.txt_title) }
    private val txtJoined: TextView by lazy { findViewById<TextView>(R.id.txt_joined) }
    private val imbDesc: ImageButton by lazy { findViewById<ImageButton>(R.id.imb_desc) }
    private val imbMini: ImageButton by lazy { findViewById<ImageButton>(R.id.imb_mini) }
    private val lytContent: ViewAnimator by lazy { findViewById<ViewAnimator>(R.id.lyt_content) }
    private val txtIntroduce: TextView by lazy { findViewById<TextView>(R.id.txt_introduce) }
    private val txtGoldcoin: TextView by lazy { findViewById<TextView>(R.id.txt_goldcoin) }

    private val lytSector: SectorLayout by lazy { findViewById<SectorLayout>(R.id.lyt_sector) }
    /**
     * The nine avatars are in a fixed order, and avatar i shows users[i]. Users past the ninth get
     * no avatar.
     */
    private val avtAvatars: List<AvatarView> by lazy { intArrayOf(R.id.avt_avatar0, R.id.avt_avatar1, R.id.avt_avatar2, R.id.avt_avatar3, R.id.avt_avatar4, R.id.avt_avatar5, R.id.avt_avatar6, R.id.avt_avatar7, R.id.avt_avatar8).map { findViewById<AvatarView>(it) } }

    private val imgFlash: ImageView by lazy { findViewById<ImageView>(R.id.img_flash) }

    private val lytAction: ViewAnimator by lazy { findViewById<ViewAnimator>(R.id.lyt_action) }
    private val imbJoin: ImageButton by lazy { findViewById<ImageButton>(R.id.imb_join) }
    private val imbStart: ImageButton by lazy { findViewById<ImageButton>(R.id.imb_start) }
    private val imgDoing: ImageView by lazy { findViewById<ImageView>(R.id.img_doing) }

    private val lytAdmin: ViewGroup by lazy { findViewById<ViewGroup>(R.id.lyt_admin) }
    private val btnJoin: Button by lazy { findViewById<Button>(R.id.btn_join) }
    private val btnCease: Button by lazy { findViewById<Button>(R.id.btn_cease) }

    // 临时信息
    private val lytPrepare: ViewGroup by lazy { findViewById<ViewGroup>(R.id.lyt_prepare) }
    private val svgPlayer: SVGAPlayer by lazy { findViewById<SVGAPlayer>(R.id.svg_player) }

    /**
     * This is the wall-clock millis when timeout was last assigned. The countdown measures elapsed
     * and remaining time from it.
     */
    private var startTime: Long = 0
    private val disposables = CompositeDisposable()
    /**
     * This holds the current countdown so a new timeout, or isDoing becoming true, can dispose it.
     * The same disposable is also in disposables, so detach stops it too.
     */
    private var countdownTimer: Disposable? = null

    /**
     * 总赢取的金币数
     */
    var coin: Int by Delegates.observable(0) { _, _, newValue -> txtGoldcoin.text = newValue.toString() }
    /**
     * 是否可以[参与]转动
     */
    var isJoinEnabled: Boolean by Delegates.observable(true) { _, _, _ -> updateButtons() }
    /**
     * 是否可以[开始]转动(当参与人数少于三人时不可以点击开始)
     */
    var isStartEnabled: Boolean by Delegates.observable(true) { _, _, _ -> updateButtons() }
    /**
     * 是否可以[终止]转动
     */
    var isCeaseEnabled: Boolean by Delegates.observable(true) { _, _, _ -> updateButtons() }
    /**
     * 当前用户是否是管理员
     */
    var isAdmin: Boolean by Delegates.observable(false) { _, _, newValue ->
        lytAdmin.visibility = if (newValue) View.VISIBLE else View.GONE
        // The admin flag also picks the action page (2 for admins), so the buttons must be
        // recomputed.
        updateButtons()
    }
    /**
     * 当前是否在转动中
     */
    var isDoing: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue) {
            // Once the round is running, the countdown stops. updateButtons then hides the title
            // that showed it.
            countdownTimer?.dispose()
        }
        updateButtons()
    }
    /**
     * 转动的倒计时
     */
    var timeout: Int by Delegates.observable(0) { _, _, _ ->
        countdownTimer?.dispose()
        // Delegates.observable fires on every assignment, so setting the same timeout again still
        // restarts the countdown from now.
        startTime = System.currentTimeMillis()
        startCountdown()
    }
    /**
     * 最多参与转动的人数，达到此数量后不能再参与
     */
    var utmost: Int by Delegates.observable(3) { _, _, _ -> updateUsers() }
    /**
     * 已经参与转动的用户
     */
    var users: List<UserInfo>? by Delegates.observable(null) { _, _, _-> updateUsers() }

    /**
     * The joined count is capped at utmost, so 5 users with utmost 3 pass 3 and 3 to the format
     * string. The sector count is at least 1, so an empty list still draws one sector. A single
     * sector starts at 90 degrees, more start at -90.
     */
    private fun updateUsers() {
        val users = users
        val joined = Math.min(users?.size ?: 0, utmost)
        txtJoined.text = ResourceUtils.getFormattedString(R.string.percentage, joined, utmost)

        val count = Math.max(joined, 1)
        lytSector.count = count
        lytSector.startAngle = if (count == 1) 90 else -90

        avtAvatars.withIndex().forEach { (i, avatar) ->
            val user = users?.getOrNull(i)
            if (user != null) {
                avatar.visibility = View.VISIBLE
                avatar.loadAvatar(user.profile_image)
                // The listener captures this user. Clicks are ignored while a round is doing.
                avatar.setOnClickListener {
                    if (isDoing.not()) elementListener?.onUserClicked(user)
                }
            } else {
                avatar.visibility = View.GONE
            }
        }

        // The user count changes join and start availability, so the buttons are refreshed after
        // every user update.
        updateButtons()
    }

    /**
     * The central background's drawable level is switched between 1 while doing and 0 otherwise,
     * and the title is hidden while doing.
     */
    private fun updateButtons() {
        if (isDoing) {
            txtTitle.visibility = View.INVISIBLE
            lytCentral.background?.level = 1
        } else {
            txtTitle.visibility = View.VISIBLE
            lytCentral.background?.level = 0
        }
        // If the current user is already in users, join is off whatever isJoinEnabled says.
        // Otherwise it needs room left: with utmost 3, two users allow it and three do not.
        val enableJoin = if (users?.find { UserManager.isCurrentUser(it.uid.toString()) } != null) {
            false
        } else {
            // A null list counts as 1 user here, so join is allowed only when utmost is above 1.
            isJoinEnabled && ((users?.size ?: 1) < utmost)
        }
        imbJoin.isEnabled = enableJoin
        btnJoin.isEnabled = enableJoin
        // Start needs at least 3 users. A null list counts as 1, so start stays disabled.
        val enableStart = (users?.size ?: 1) >= 3 && isStartEnabled
        imbStart.isEnabled = enableStart
        val enableCease = isCeaseEnabled
        btnCease.isEnabled = enableCease

        // Action page 0 shows while doing, 2 for admins and 1 for other users.
        if (isDoing) {
            lytAction.displayedChild = 0
        } else {
            if (isAdmin) {
                lytAction.displayedChild = 2
            } else {
                lytAction.displayedChild = 1
            }
        }
    }

    init {
        // The layout must be inflated before any lazy view below is touched, since each lazy runs
        // findViewById on first access.
        View.inflate(context, R.layout.layout_multi_turntable_panel, this)
        txtIntroduce.movementMethod = ScrollingMovementMethod.getInstance()
        imbDesc.setOnClickListener(this)
        imbMini.setOnClickListener(this)
        imbJoin.setOnClickListener(this)
        imbStart.setOnClickListener(this)
        btnJoin.setOnClickListener(this)
        btnCease.setOnClickListener(this)

        avtAvatars.forEach {
            it.setBorder(R.color.white, 1f)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (imgFlash.drawable as? Animatable)?.start()
    }

    override fun onDetachedFromWindow() {
        // clear() disposes the countdown and the overlay timer but keeps the container usable, so
        // subscriptions added after a re-attach still work.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    var elementListener: ElementListener? = null

    override fun onClick(view: View) {
        if (view == imbDesc) {
            // The description button toggles lytContent between page 0 and page 1 and swaps its
            // icon to match.
            if (lytContent.displayedChild == 0) {
                showDescBack()
            } else {
                showDescContent()
            }
        } else if (view == imbMini) {
            elementListener?.onMiniClick()
        } else if (view == imbJoin || view == btnJoin) {
            // The flag is cleared before the listener is called, so a second tap is ignored.
            // updateRoom sets it back to true when its isDoing argument is false.
            isJoinEnabled = false
            elementListener?.onJoinClicked()
            reportJoin()
        } else if (view == imbStart) {
            isStartEnabled = false
            elementListener?.onStartClicked()
            reportBegin()
        } else if (view == btnCease) {
            // Cease leaves isCeaseEnabled unchanged, so the button stays enabled after the click.
            elementListener?.onCeaseClicked()
            reportClose()
        }
    }

    private fun showDescContent() {
        imbDesc.setImageResource(R.drawable.ic_multi_turntable_panel_desc)
        if (lytContent.displayedChild != 0) lytContent.displayedChild = 0
    }

    private fun showDescBack() {
        imbDesc.setImageResource(R.drawable.ic_multi_turntable_panel_back)
        if (lytContent.displayedChild != 1) lytContent.displayedChild = 1
    }

    fun show(animate: Boolean = true) {
        // A call while already visible does nothing, so repeated show() calls never restart the
        // animation.
        if (visibility == View.VISIBLE) return
        visibility = View.VISIBLE
        // The animation is skipped when the window is not visible. The scale pivots on the view's
        // centre, taken from its current width and height.
        if (animate && windowVisibility == View.VISIBLE) {
            val animation = AnimationSet(false).apply {
                duration = 300
                addAnimation(ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, width / 2f, height / 2f))
                addAnimation(AlphaAnimation(0f, 1f))
            }
            animation.restartAnimation(onStart = { visibility = View.VISIBLE })
            startAnimation(animation)
        }
    }

    fun hide(animate: Boolean = true) {
        // Only a visible panel is hidden. The visibility change happens at once, whether or not
        // the animation runs.
        if (visibility != View.VISIBLE) return
        visibility = View.INVISIBLE
        if (animate && windowVisibility == View.VISIBLE) {
            val animation = AnimationSet(false).apply {
                duration = 300
                addAnimation(ScaleAnimation(1f, 0.8f, 1f, 0.8f, width / 2f, height / 2f))
                addAnimation(AlphaAnimation(1f, 0f))
            }
            animation.restartAnimation(onEnd = { visibility = View.INVISIBLE })
            startAnimation(animation)
        }
    }

    /**
     * The scale factor is the target size over the current size: width 600 with targetWidth 60
     * shrinks to 0.1. toX and toY are pixel offsets from the panel's own position, and alpha ends
     * at 0.1.
     */
    fun animateHideTo(toX: Float, toY: Float, targetWidth: Float, targetHeight: Float) {
        if (visibility != View.VISIBLE) return
        visibility = View.INVISIBLE
        if (windowVisibility == View.VISIBLE) {
            val animation = AnimationSet(false).apply {
                duration = 300
                addAnimation(ScaleAnimation(1f, targetWidth / width, 1f, targetHeight / height, width / 2f, height / 2f))
                addAnimation(TranslateAnimation(0f, toX, 0f, toY))
                addAnimation(AlphaAnimation(1f, 0.1f))
            }
            startAnimation(animation)
        }
    }

    /**
     * This mirrors animateHideTo. The panel grows from the target size back to full at the given
     * offset while fading in from 0.1.
     */
    fun animateShowFrom(fromX: Float, fromY: Float, targetWidth: Float, targetHeight: Float) {
        if (visibility == View.VISIBLE) return
        visibility = View.VISIBLE
        if (windowVisibility == View.VISIBLE) {
            val animation = AnimationSet(false).apply {
                duration = 300
                addAnimation(ScaleAnimation(1f * targetWidth / width, 1f, 1f * targetHeight / height, 1.0f, width / 2f, height / 2f))
                addAnimation(TranslateAnimation(fromX, 0f, fromY, 0f))
                addAnimation(AlphaAnimation(0.1f, 1f))
            }
            startAnimation(animation)
        }
    }

    fun showTemporarily() {
        // Join and cease are disabled before the overlay appears, and nothing here re-enables
        // them.
        isJoinEnabled = false
        isCeaseEnabled = false
        // Shows the prepare overlay and its SVGA animation for 3 seconds, then fades it out.
        // doOnDispose hides the overlay even if it is disposed early, for example on detach.
        val disposable = Observable.just(Unit)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    lytPrepare.visibility = View.VISIBLE
                    AlphaAnimation(0f, 1f).apply {
                        duration = 400
                        lytPrepare.startAnimation(this)
                    }
                    // The SVGA player is rewound to its first frame with the play flag set, so it
                    // replays on each call.
                    svgPlayer.stepToFrame(0, true)
                }
                .delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose {
                    lytPrepare.visibility = View.INVISIBLE
                    lytPrepare.clearAnimation()
                }
                .subscribe({
                    // The fade-out runs only when the panel and its window are both visible.
                    // Otherwise the overlay is hidden at once, with no animation.
                    if (visibility == View.VISIBLE && windowVisibility == View.VISIBLE) {
                        AlphaAnimation(1f, 0f).apply {
                            duration = 500
                            restartAnimation(onEnd = {
                                lytPrepare.visibility = View.INVISIBLE
                            })
                            lytPrepare.startAnimation(this)
                        }
                    } else {
                        lytPrepare.visibility = View.INVISIBLE
                        lytPrepare.clearAnimation()
                    }
                }, {
                })
        disposables.add(disposable)
    }

    fun highlightUser(user: UserInfo, degrees: Long) {
        isJoinEnabled = false
        isCeaseEnabled = false
        // The target index is the user's position in users, matched by uid. If users is null,
        // index 0 is used.
        lytSector.animateToSector(degrees, 2, users?.indexOfFirst { it.uid == user.uid }
                ?: 0)
    }

    /**
     * Each assignment fires its observer, so updateUsers and updateButtons run several times
     * during one call.
     */
    fun updateRoom(utmost: Int, coin: Int, users: List<UserInfo>?, isDoing: Boolean) {
        this.utmost = utmost
        this.coin = coin
        this.users = users
        this.isDoing = false
        // The sector rotation is reset on every room update, whatever the round state.
        lytSector.resetRotation()
        // When the isDoing argument is false, all three action flags are restored and the
        // description page is shown again.
        if (isDoing.not()) {
            isJoinEnabled = true
            isStartEnabled = true
            isCeaseEnabled = true
            showDescContent()
        }
    }

    private fun startCountdown() {
        // Ticks start at the seconds already elapsed since startTime, with no initial delay and
        // one per second, for timeout + 5 ticks. For example, timeout 10 set just now gives ticks
        // 0 to 14.
        val disposable = Observable.intervalRange((System.currentTimeMillis() - startTime) / 1000, (timeout + 5).toLong(), 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // lastTime is the remaining millis. Because of the -1000 check, the countdown
                    // text is shown until one second past expiry. At -1000 or below the title is
                    // blank.
                    val lastTime = startTime + timeout * 1000 - System.currentTimeMillis()
                    txtTitle.text = if (lastTime > -1000) {
                        DateFormatUtils.formatCountdown(lastTime)
                    } else ""
                }, {
                }, {
                    // The title is cleared when the tick range completes.
                    txtTitle.text = ""
                })
        countdownTimer = disposable
        disposables.add(disposable)
    }

    /**
     * The Boolean results of these callbacks are ignored by this panel.
     */
    interface ElementListener {
        fun onMiniClick(): Boolean

        fun onJoinClicked(): Boolean

        fun onStartClicked(): Boolean

        fun onCeaseClicked(): Boolean

        fun onUserClicked(userInfo: UserInfo): Boolean
    }

    companion object {
    }

    /**
     * players is the current user count, or 0 when users is null. bonus is the current coin total.
     */
    private fun reportBegin() {
        buildLogParams().apply {
            this.put("players", users?.size ?: 0)
            this.put("bonus", coin)
        }.sendLog("super_winner_begin")
    }

    private fun reportClose() {
        buildLogParams().apply {
            this.put("players", users?.size ?: 0)
            this.put("bonus", coin)
        }.sendLog("super_winner_close")
    }

    private fun reportJoin() {
        buildLogParams().apply {
            // The admission fee is the gold value from the room's turntable status, or 0 if there
            // is no status.
            val turntableStatus = KtvRoomManager.getRoomState().turntableStatus
            this.put("admission_fee", turntableStatus?.gold ?: 0)
        }.sendLog("super_winner_join")

    }

    /**
     * Every report starts from this map. user_id is an empty string when no user is signed in.
     */
    private fun buildLogParams(): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            val userId = UserManager.getCurrentUserId()
            this.put("user_id", userId ?: "")
        }
    }

    /**
     * Nothing is logged when the room state has no logExtras or pageRecord. Exceptions are printed
     * and swallowed, so the click handling that called this still finishes.
     */
    private fun Map<String, Any>.sendLog(eventId: String) {
        try {
            val roomTraceBean: RoomTraceBean = KtvRoomManager.getRoomState().logExtras ?: return
            val pageRecord = roomTraceBean.pageRecord ?: return
            EventLogger.getInstance().logEvent(pageRecord.page, eventId, pageRecord.source, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
