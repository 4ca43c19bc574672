/*
 * Shows animated danmu over a layout. addDanMu builds a DanMuAnimBean, scores its priority and
 * routes it by type to a DanMuAnimController, which reports back through onEvent. onEvent turns
 * each report into a message on a main-looper Handler. That handler either builds a view with
 * DanMuViewFactory and lets DanMuAnimUtils slide it across this layout, or wraps the bean in an
 * AnimItem for the 64dp strip pinned to the bottom. clear() stops the controller, the strip and
 * the handler together. mDanMuSource chooses the factory's view variant and only affects views
 * built after it is set.
 */
package com.lorrenia.quasato.online.view.anim.danmu

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.quasato.online.bean.GiftBroadcast
import com.lorrenia.quasato.online.bean.RoomAllNotifyBean
import com.lorrenia.quasato.online.bean.RoomSystemDanmuBean
import com.lorrenia.quasato.online.bean.TaskEnergyReward
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.view.anim.AnimItem
import com.lorrenia.quasato.online.view.anim.AnimContainerLayout
import com.lorrenia.quasato.online.view.anim.EnterViewBinder
import com.lorrenia.quasato.online.view.anim.danmu.item.BaseDanMuView
import com.lorrenia.quasato.online.view.anim.danmu.item.BaseDanMuView.DanMuSource
import com.lorrenia.quasato.online.view.anim.danmu.item.DanMuViewFactory

class DanMuAnimPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), DanMuAnimController.DanMuAnimListener {

    /**
     * Created on first use by setupEnterAnimLayout during init, so it exists before any message is
     * handled.
     */
    private val enterAnimLayout by lazy {
        AnimContainerLayout(context)
    }

    /**
     * The controller gets this view as its listener, which is how its events reach onEvent.
     */
    private val playDanMuVisitor by lazy {
        DanMuAnimController(this)
    }

    var mDanMuSource: DanMuSource = DanMuSource.KTV
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread calls
     * onEvent.
     */
    private var handler: Handler? = null

    var danMuAnimListener : OnDanMuAnimClickListener? = null

    init {
        setup()
    }

    fun setEnterAnimLayoutTranslationY(transY: Float) {
        enterAnimLayout.translationY = transY
    }

    /**
     * Drops every pending message, delayed ones included, so queued danmu are never shown;
     * clearAnimation only touches this view's own animation, not the AnimatorSets already running
     * on child views.
     */
    fun clear() {
        playDanMuVisitor.stop()
        enterAnimLayout.clear()
        handler?.removeCallbacksAndMessages(null)
        clearAnimation()
    }

    override fun onEvent(danMuType: Int, data: DanMuAnimBean) {
        // The value passed as danMuType becomes msg.what and must equal one of the companion
        // constants; any other value reaches handleMessage and is ignored.
        postMessage(danMuType, data, 0)
    }

    @JvmOverloads
    fun addDanMu(danMuType: Int, userInfo: UserInfo? = null, msg: String = "", isGuard: Boolean = false, giftBroadcast: GiftBroadcast? = null, systemDanmakuBean: RoomSystemDanmuBean? = null, roomAllNotifyBean: RoomAllNotifyBean? = null,taskEnergyReward : TaskEnergyReward? = null) {
        val danMuAnimBean = DanMuAnimBean()
        danMuAnimBean.text = msg
        // The id comes from elapsed milliseconds, so two beans built in the same millisecond share
        // an id.
        danMuAnimBean.id = SystemClock.elapsedRealtime()
        danMuAnimBean.userInfo = userInfo
        danMuAnimBean.danMuType = danMuType
        danMuAnimBean.isGuardUser = isGuard
        danMuAnimBean.giftBroadcast = giftBroadcast
        danMuAnimBean.allNotifyBean = roomAllNotifyBean
        danMuAnimBean.roomSystemDanMuBean = systemDanmakuBean
        danMuAnimBean.taskEnergyReward = taskEnergyReward
        // Score example: a VIP user at level 70 who is a guard scores 1 + 1 + 2 = 4. Without
        // userInfo the score stays 0 even when isGuard is true.
        var score = 0
        userInfo?.let {
            if (it.vipLevel > 0) {
                score++
            }
            if (it.level >= 70) {
                score++
            }
            if (isGuard) {
                score += 2
            }

        }
        // Scroll types get 10 added, so the example above becomes 14, ranking every scroll danmu
        // above all others.
        danMuAnimBean.priority = if (DanMuAnimUtils.isScrollType(danMuType)) score + 10 else score
        dispatchDanMu(danMuAnimBean)
    }

    /**
     * Type 1 goes to showNormalDanMu and type 6 to showEnterAnim. Types that match no check, such
     * as 4, are dropped. Any exception from the controller is swallowed, so that danmu is silently
     * skipped.
     */
    private fun dispatchDanMu(data: DanMuAnimBean?) = try {
        data?.let { danMuAnim ->
            when {
                DanMuAnimUtils.isScrollType(danMuAnim.danMuType) -> {
                    playDanMuVisitor.showSpecialDanMu(danMuAnim)
                }
                DanMuAnimUtils.isEnterType(danMuAnim.danMuType) -> {
                    playDanMuVisitor.showNormalDanMu(danMuAnim)
                }
                DanMuAnimUtils.isSpecialType(danMuAnim.danMuType) -> {
                    playDanMuVisitor.showEnterAnim(danMuAnim)
                }
            }
        }
        // Unit gives the try expression the same type as its empty catch branch.
        Unit
    } catch (e: Exception) {
    }

    /**
     * 初始化
     */
    private fun setup() {
        // With clipping off, children placed outside this layout's bounds by translation, such as
        // a moved bottom strip, are still drawn.
        clipChildren = false
        clipToPadding = false
        setupEnterAnimLayout()
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // Both values take the same path; which view is built depends on the bean's
                    // danMuType, not on the message value.
                    PORTRAIT_ANIM_WHAT, LANDSCAPE_ANIM_WHAT -> {
                        if (msg.obj is DanMuAnimBean) {
                            // A new factory and view are built for every message, and
                            // DanMuAnimUtils adds the view to this layout.
                            DanMuAnimUtils.startAnimation(this@DanMuAnimPlayView, msg.obj as DanMuAnimBean?, createDanMuView(msg.obj as DanMuAnimBean?))
                        }
                    }
                    ENTER_ANIM_WHAT -> {
                        if (msg.obj is DanMuAnimBean) {
                            val item = AnimItem()
                            val tmp = msg.obj as DanMuAnimBean
                            // The bean's type is overwritten with 2 before binding, whatever it
                            // held before.
                            tmp.type = 2
                            item.setData(tmp)
                            // The item's tag holds the danmu text.
                            item.tag = tmp.text
                            enterAnimLayout.showItem(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置进场动画视图,布局在最底部
     */
    private fun setupEnterAnimLayout() {
        // The strip spans the full width at a fixed 64dp height.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(64F))
        params.addRule(ALIGN_PARENT_BOTTOM)
        enterAnimLayout.layoutParams = params
        addView(enterAnimLayout)
        enterAnimLayout.setCacheStuffer(EnterViewBinder(context))
    }

    /**
     * 根据DanMuAnimBean创建弹幕视图
     */
    private fun createDanMuView(danMuAnimBean: DanMuAnimBean?): BaseDanMuView? {

        // A null bean yields -1, which isPrimaryType rejects, so it gets no click listener.
        val danMuType = danMuAnimBean?.danMuType ?: -1
        val factory = DanMuViewFactory(context, mDanMuSource)
        factory.showDanMu(danMuType, danMuAnimBean)
        // Only types 3, 5 and 7 become clickable. A click passes the type and bean to
        // danMuAnimListener, and nothing happens while that listener is null.
        if (DanMuTypes.isPrimaryType(danMuType)) {
            factory.setClickListener(View.OnClickListener {
                danMuAnimListener?.onDanMuAnimClick(danMuType,danMuAnimBean)
            })
        }
        return factory.currentView
    }

    /**
     * Nothing is sent while handler is null, which only happens before setup has assigned it.
     */
    private fun postMessage(what: Int, obj: DanMuAnimBean?, delayMillis: Long) {
        handler?.apply {
            val message = obtainMessage()
            message.what = what
            message.obj = obj
            sendMessageDelayed(message, delayMillis)
        }
    }

    companion object {
        /**
         * These values are matched against msg.what in setup's handler.
         */
        const val ENTER_ANIM_WHAT = 3
        const val LANDSCAPE_ANIM_WHAT = 1
        const val PORTRAIT_ANIM_WHAT = 2
    }

    interface OnDanMuAnimClickListener {
        fun onDanMuAnimClick(danMuType : Int,data: DanMuAnimBean?)
    }

}
