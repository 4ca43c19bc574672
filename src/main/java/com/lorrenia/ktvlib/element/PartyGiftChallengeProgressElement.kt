/*
 * A vertical panel for a running gift challenge, showing a progress bar, an "actual of target"
 * label, a countdown and, for the room founder, a button to close the challenge early.
 * setChallengeProgress turns each update into a fraction of PB_MAX and animates the bar over 800
 * ms. Updates that arrive while an animation runs are queued, and each animation's end callback
 * plays the next one in order. setTimer redraws the countdown at most once per whole second.
 * Hiding the view dismisses the closure dialog and resets the bar, queue, animation and counts.
 */
package com.lorrenia.ktvlib.element

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.addAnimatorListener
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.GiftChallengeManagerActivity
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.utils.leftCountdown
import java.util.LinkedList
import java.util.Queue

class PartyGiftChallengeProgressElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {
        /**
         * The bar's range is 0 to 10000, so fractional progress keeps its detail: 3 of 7 gives
         * 0.4286, which becomes 4285.
         */
        private const val PB_MAX = 10000
    }

    /**
     * Starts at 1 so the division in setChallengeProgress has a nonzero divisor before any target
     * arrives. It is reset to 1 when the view is hidden.
     */
    var target = 1
        private set
    var actual = 0
        private set

    /**
     * A queued snapshot whose progress is already scaled to the 0..PB_MAX range.
     */
    class ProgressUpdate(val target: Int, val actual: Int, val progress: Int)

    private val lytExplain by bindView<ViewGroup>(R.id.party_lyt_challenge_explain)
    private val pgbProgress by bindView<ProgressBar>(R.id.party_pgb_challenge_progress)
    private val txtProgress by bindView<TextView>(R.id.party_txt_challenge_progress)
    private val txtCountdown by bindView<TextView>(R.id.party_txt_challenge_countdown)
    private val btnClosure by bindView<Button>(R.id.party_btn_challenge_closure)

    private var dialog: Dialog? = null

    // Updates that arrive while the progress animation is still running.
    private var pendingQueue: Queue<ProgressUpdate> = LinkedList()
    private var animator: ValueAnimator? = null
    /**
     * The last whole second drawn, used by setTimer to skip redraws within the same second.
     */
    private var lastSeconds = 0

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_party_gift_challenge_progress, this)
        pgbProgress.max = PB_MAX
        lytExplain.setOnClickListener(this)
        btnClosure.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view) {
            lytExplain -> {
                KtvRoomManager.roomState.room?.let {
                    GiftChallengeManagerActivity.start(it.id.toString(), context)
                }
            }
            btnClosure -> {
                showClosureDialog()
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Skips work until the layout has been inflated, because the bound child views do not
        // exist before that.
        if (childCount == 0) return
        if (changedView == this && visibility == View.VISIBLE) {
            if (KtvRoomManager.roomState.isFounder()) {
                btnClosure.visibility = View.VISIBLE
            } else {
                btnClosure.visibility = View.GONE
            }
        }
        // The queue is cleared before the animator is cancelled. If cancelling fires the end
        // callback, it then finds no update to chain.
        if (changedView == this && visibility != View.VISIBLE) {
            dialog?.dismiss()
            pgbProgress.progress = 0
            pendingQueue.clear()
            animator?.cancel()
            txtCountdown.clearAnimation()
            target = 1
            actual = 0
        }
    }

    /**
     * remain is in milliseconds. Calls in the same whole second return early, so 12,345 and 12,001
     * both draw 12 only once. Above 10,000 ms the text is white, normal and formatted by
     * leftCountdown. At or below 10,000 ms it is bold yellow plain seconds with a pulse animation
     * each second. At 0 the animation is cleared.
     */
    fun setTimer(remain: Long) {
        val seconds = remain / 1000
        if (seconds.toInt() == lastSeconds) return
        lastSeconds = seconds.toInt()
        // The check uses remain, not seconds: 10,500 ms gives seconds 10 but still takes the
        // normal branch, while exactly 10,000 ms shows a bold "10".
        if (remain > 10 * 1000) {
            txtCountdown.setTypeface(null, Typeface.NORMAL)
            txtCountdown.setTextColor(0xFFFFFFFF.toInt())
            txtCountdown.text = remain.leftCountdown()
        } else {
            txtCountdown.setTypeface(null, Typeface.BOLD)
            txtCountdown.setTextColor(0xFFFFD143.toInt())
            txtCountdown.text = seconds.toString()
            if (seconds == 0L) {
                txtCountdown.clearAnimation()
                return
            }
            val anim = AnimationUtils.loadAnimation(context, R.anim.ktv_gift_challenge_couttime_anim)
            txtCountdown.startAnimation(anim)
        }
    }

    /**
     * A null target keeps the previous one. Progress is actual/target capped at 1, so target 200
     * with actual 50 gives 0.25, or 2500 on the bar, and actual 300 gives the full 10000.
     */
    fun setChallengeProgress(target: Int?, actual: Int) {
        target?.run { this@PartyGiftChallengeProgressElement.target = this }
        this.actual = actual
        val progress = minOf(actual * 1.0f / this.target, 1.0f)
        // While an animation runs, the update waits in the queue. Otherwise the bar animates at
        // once from wherever it currently stands.
        if (animator?.isRunning == true) {
            pendingQueue.offer(ProgressUpdate(this.target, actual, (PB_MAX * progress).toInt()))
        } else {
            animateProgress(pgbProgress.progress, (PB_MAX * progress).toInt(), this.target, actual)
        }
    }

    private fun animateProgress(from: Int, to: Int, target: Int, actual: Int) {
        // The label jumps straight to the new numbers, while the bar moves gradually. Each call
        // replaces the stored animator, which is the one that hiding cancels.
        txtProgress.text = ResourceUtils.getFormattedString(R.string.percentage, actual, target)
        animator = ValueAnimator.ofInt(from, to.coerceIn(0, PB_MAX))
        animator?.apply {
            duration = 800
            addUpdateListener {
                pgbProgress.progress = it.animatedValue as Int
            }
            // Continue with the next queued update once this animation ends.
            addAnimatorListener(onEnd = {
                if (pendingQueue.size > 0) {
                    // Each queued update starts from the bar's current value, so consecutive
                    // animations join without a jump.
                    val update = pendingQueue.poll()
                    animateProgress(pgbProgress.progress, update.progress, update.target, update.actual)
                }
            })
            start()
        }
    }

    private fun showClosureDialog() {
        // The dialog is kept in a field so that hiding the view can dismiss it.
        dialog = createTwoButtonDialog(
            context = context,
            title = null,
            message = ResourceUtils.getString(R.string.party_room_challenge_progress_closure_confirm_message),
            positiveText = ResourceUtils.getString(R.string.yes),
            positiveListener = ClosureConfirmListener,
            negativeText = ResourceUtils.getString(R.string.no),
            negativeListener = CancelClickListener
        )
        dialog?.show()
    }
}
