/*
 * Shows a full-width notification banner at the top of the host activity, and the banner closes
 * itself after a delay. bind fills in the title, avatar, message and action button, then either
 * shows the banner or, if it is already showing, restarts the auto-dismiss timer. Every timed
 * dismissal is an MSG_DISMISS message on a Handler that calls back into handleMessage. Touches
 * arrive through SwipeGestureDetector: pressing down cancels the pending dismissal, dragging up
 * moves the window, and lifting the finger either settles the banner away or back and re-arms the
 * timer. Taps and button clicks go to the NotifyListener first, and the open hooks onNotifyClick
 * and onAction run only when the listener does not return true.
 */
package com.lorrenia.quasato.notify

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.AnimatorUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.SwipeGestureDetector
import kotlin.math.abs

open class NotifyPopup(
    val context: Context,
    var callback: NotifyListener? = null
) : PopupWindow(
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
), Handler.Callback, SwipeGestureDetector.SwipeListener {

    /**
     * The popup handles its own messages, so every MSG_DISMISS posted here ends in dismissSafely
     * on the looper of the thread that built the popup.
     */
    private val handler = Handler(this)

    /**
     * These lazy lookups read contentView, so none of them may be touched before init assigns it;
     * init reaches btnAction only after the inflate.
     */
    protected val lytWindow: ViewGroup by lazy { contentView.findViewById(R.id.lyt_window) }
    protected val lytTitle: ViewGroup by lazy { contentView.findViewById(R.id.lyt_title) }
    protected val avtIcon: AvatarView by lazy { contentView.findViewById(R.id.avt_icon) }
    protected val txtTitle: TextView by lazy { contentView.findViewById(R.id.txt_title) }
    protected val txtMessage: TextView by lazy { contentView.findViewById(R.id.txt_message) }
    protected val btnAction: Button by lazy { contentView.findViewById(R.id.btn_action) }

    /**
     * This is cleared on every dismiss, so subscriptions that subclasses add end when the popup
     * closes.
     */
    protected val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * The value is read once at construction and used as the y offset in showAtTop.
     */
    private val titlePaddingTop = ResourceUtils.getDimension(R.dimen.top_bar_padding_top).toInt()

    init {
        animationStyle = R.style.PopupWindow_Notify
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_notify, null)

        val gestureDetector = SwipeGestureDetector(context, this)

        contentView.setOnTouchListener(gestureDetector)

        btnAction.setOnClickListener { onActionClick(it as Button) }
    }

    interface NotifyListener {
        fun onDismissRequested(popup: NotifyPopup): Boolean
        fun onActionRequested(popup: NotifyPopup, button: Button): Boolean
    }

    override fun dismiss() {
        // Pending auto-dismiss messages are dropped so that none of them fires after this explicit
        // close.
        handler.removeMessages(MSG_DISMISS)
        disposables.clear()
        super.dismiss()
    }

    /**
     * This is true only between an upward scroll and the end of that gesture, and null otherwise,
     * which lets onSwipeEnd tell a drag from a plain touch.
     */
    private var pendingSettle: Boolean? = null

    override fun onSwipeFling(
        direction: Int,
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return when (direction) {
            // upward swipe
            8 -> {
                // An upward fling dismisses the banner at once instead of waiting for the timer.
                hide(0)
                true
            }
            else -> false
        }
    }

    override fun onSwipeScroll(
        direction: Int,
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        when (direction) {
            // upward swipe
            8 -> {
                // Subtracting distanceY shifts the window, and coerceAtMost(0f) keeps translationY
                // at zero or above its resting place, never below it.
                lytWindow.translationY = (lytWindow.translationY - distanceY).coerceAtMost(0f)
                pendingSettle = true
                return true
            }
            else -> return false
        }
    }

    override fun onSwipeEnd(e1: MotionEvent, e2: MotionEvent) {
        if (pendingSettle == true) {
            // The banner settles away once it is dragged past 30% of its height. With a height of
            // 200 the threshold is 60, so a translationY of -80 animates to -200 and dismisses at
            // once, while -40 springs back to 0 and waits the full window delay.
            val settleUp = abs(lytWindow.translationY) > lytWindow.height * 0.3f

            val animator = ValueAnimator.ofFloat(
                lytWindow.translationY, if (settleUp) -lytWindow.height.toFloat() else 0f
            ).setDuration(100)

            animator.addUpdateListener { lytWindow.translationY = it.animatedValue as Float }

            AnimatorUtils.addListener(animator, onEnd = {
                hide(if (settleUp) 0 else DURATION_WINDOW)
            })

            animator.start()
        } else {
            // No drag happened, so the timer that onDown cancelled is re-armed with the full
            // delay.
            hide(DURATION_WINDOW)
        }

        pendingSettle = null
    }

    override fun onDown(event: MotionEvent): Boolean {
        // While a finger rests on the banner it cannot close, until the gesture ends and
        // onSwipeEnd re-arms the timer.
        handler.removeMessages(MSG_DISMISS)
        return super.onDown(event)
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        onTapAction()
        return true
    }

    override fun handleMessage(msg: Message): Boolean {
        // Unknown message codes return false so that the handler treats them as unhandled.
        when (msg.what) {
            MSG_DISMISS -> dismissSafely()
            else -> return false
        }
        return true
    }

    private fun dismissSafely() {
        // Any exception thrown by dismiss when it runs from a delayed message is swallowed here.
        try {
            dismiss()
        } catch (ignored: Exception) {
        }
    }

    // Called on a tap that the callback did not handle
    open fun onNotifyClick() {

    }

    open fun onAction(view: Button) {
        // Unless a subclass overrides it, an action click closes the banner 2 seconds later.
        hide(DURATION_BUTTON)
    }

    fun bind(title: String?, message: String?, actionText: String?, avatarUrl: String?) {
        // Resetting the translation and the enabled state lets the same popup be bound again after
        // an earlier drag.
        lytWindow.translationY = 0f
        btnAction.isEnabled = true

        // The title row is hidden only when both the avatar and the title are empty; with only an
        // avatar, the row stays and the title text is set to the null or empty title.
        if (avatarUrl.isNullOrEmpty() && title.isNullOrEmpty()) {
            lytTitle.visibility = View.GONE
        } else {
            lytTitle.visibility = View.VISIBLE

            if (avatarUrl.isNullOrEmpty()) {
                avtIcon.visibility = View.GONE
            } else {
                avtIcon.visibility = View.VISIBLE
                avtIcon.loadAvatar(avatarUrl)
            }

            txtTitle.text = title
        }

        txtMessage.text = message

        if (actionText.isNullOrEmpty()) {
            btnAction.visibility = View.GONE
        } else {
            btnAction.visibility = View.VISIBLE
            btnAction.text = actionText
        }

        // When the banner is already visible only its content changes: the timer restarts at 10
        // seconds, and an update event is logged instead of showing the banner again.
        if (isShowing) {
            handler.removeMessages(MSG_DISMISS)
            handler.sendEmptyMessageDelayed(MSG_DISMISS, DURATION_WINDOW)

            EventLogger.getInstance().logUpdate(
                null, NOTIFICATION, null, buildParams()
            )
        } else {
            showAtTop()
            hide(DURATION_WINDOW)
        }
    }

    fun hide(delay: Long = DURATION_BUTTON) {
        // Earlier pending messages are not removed here, so the soonest of them decides when the
        // popup closes.
        handler.sendEmptyMessageDelayed(MSG_DISMISS, delay)
    }

    protected fun onTapAction() {
        // A callback that returns true has handled the tap, while null or false falls back to
        // onNotifyClick; the tap is logged in both cases.
        if (callback?.onDismissRequested(this) != true) {
            onNotifyClick()
        }

        EventLogger.getInstance().log(null, NOTIFICATION, null, buildParams())
    }

    protected fun onActionClick(view: Button) {
        if (callback?.onActionRequested(this, view) != true) {
            onAction(view)
        }
    }

    /**
     * Subclasses can add pairs here; the calls in this class pass none, so the base map is empty.
     */
    protected open fun buildParams(vararg pairs: Pair<String, Any?>): Map<String, Any?> = pairs.toMap()

    private fun showAtTop() {
        // If no activity or content view is found, the banner is not shown, although bind still
        // posts the dismiss message.
        ActivityUtils.findActivity(context)?.findViewById<View>(android.R.id.content)?.let {
            try {
                // The y argument is passed titlePaddingTop, a top-bar padding dimension, as a
                // vertical offset.
                showAtLocation(it, Gravity.TOP, 0, titlePaddingTop)
            } catch (ignored: Exception) {
            }
        }
    }

    companion object {
        private const val MSG_DISMISS = 0x01

        private const val NOTIFICATION = "overall_notification"

        /**
         * Both delays are in milliseconds, as passed to sendEmptyMessageDelayed.
         */
        const val DURATION_WINDOW = 10_000L
        const val DURATION_BUTTON = 2_000L
    }
}
