/*
 * Shows the state of a random PK round as a bar that starts hidden and has a status label, a
 * countdown and one action button. The view listens to LiveRandomPkRoundManager rounds. It
 * registers in init and again on attach, and passes null on detach. Each round callback maps to
 * one show method that rewrites the bar, and onReset hides it. onTick writes the remaining time
 * only while the countdown label is visible.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.pk.LiveRandomPkRoundManager

/**
 * Display live random pk round information.
 */
class LiveRandomPkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr),
        LiveRandomPkRoundManager.RoundListener {

    /**
     * Resolved from the layout that init inflates into this view.
     */
    private val mRandomPkStatusTxv: TextView by bindView(R.id.live_random_pk_status_txv)
    private val mRandomPkActionTxv: TextView by bindView(R.id.live_random_pk_action_txv)
    private val mRandomPkTimeTxv: TextView by bindView(R.id.live_random_pk_times_txv)

    init {
        LayoutInflater.from(context).inflate(R.layout.live_random_pk_layout, this, true)
        // Stays hidden until the manager reports a round state.
        visibility = View.GONE

        // This one button is labelled leave, join or quit depending on the state shown, but every
        // label leads to the same retryPending call.
        mRandomPkActionTxv.setOnClickListener {
            LiveRandomPkRoundManager.instance.retryPending()
        }

        // Registered here as well as on attach, so callbacks that arrive before the first attach
        // still update the view.
        LiveRandomPkRoundManager.instance.setListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LiveRandomPkRoundManager.instance.setListener(this)
    }

    override fun onDetachedFromWindow() {
        // Cleared before the superclass detach, so the manager no longer calls into this view.
        LiveRandomPkRoundManager.instance.setListener(null)
        super.onDetachedFromWindow()
    }

    /**
     * Shows the timer and hides the button, leaving the button's last text and background
     * untouched.
     */
    private fun showStartCountdown() {
        this.visibility = View.VISIBLE
        mRandomPkActionTxv.visibility = View.GONE
        mRandomPkTimeTxv.visibility = View.VISIBLE
        mRandomPkStatusTxv.text = ResourceUtils.getString(R.string.live_random_pk_start_in)
    }

    private fun showQueueing() {
        this.visibility = View.VISIBLE
        mRandomPkActionTxv.setBackgroundResource(R.drawable.live_random_pk_quit_btn_bg)
        mRandomPkActionTxv.visibility = View.VISIBLE
        mRandomPkTimeTxv.visibility = View.GONE
        mRandomPkStatusTxv.text = ResourceUtils.getString(R.string.live_random_pk_in_queue)
        mRandomPkActionTxv.text = ResourceUtils.getString(R.string.live_random_pk_leave)
    }

    /**
     * This is the only state that uses the join background and shows both the timer and the
     * button.
     */
    private fun showFinishCountdown() {
        this.visibility = View.VISIBLE
        mRandomPkActionTxv.setBackgroundResource(R.drawable.live_random_pk_join_btn_bg)
        mRandomPkActionTxv.visibility = View.VISIBLE
        mRandomPkTimeTxv.visibility = View.VISIBLE
        mRandomPkStatusTxv.text = ResourceUtils.getString(R.string.live_random_pk_finish_in)
        mRandomPkActionTxv.text = ResourceUtils.getString(R.string.live_random_pk_join)
    }

    private fun showSearching() {
        this.visibility = View.VISIBLE
        mRandomPkActionTxv.setBackgroundResource(R.drawable.live_random_pk_quit_btn_bg)
        mRandomPkActionTxv.visibility = View.VISIBLE
        mRandomPkTimeTxv.visibility = View.GONE
        mRandomPkStatusTxv.text = ResourceUtils.getString(R.string.live_random_pk_search)
        mRandomPkActionTxv.text = ResourceUtils.getString(R.string.live_random_pk_quit)
    }

    override fun onJoined() {
        showQueueing()
    }

    override fun onReset() {
        this.visibility = View.GONE
    }

    override fun onQueuing() {
        showStartCountdown()
    }

    override fun onQueueLeft() {
        showFinishCountdown()
    }

    override fun onMatchStarted() {
        showSearching()
    }

    override fun onLeaveDone() {
    }

    override fun onTick(until: Long) {
        // Ticks during queueing or searching, where the timer is hidden, are dropped.
        if (mRandomPkTimeTxv.visibility == View.VISIBLE) {
            // until is taken as seconds and scaled to milliseconds; formatTime divides it back.
            mRandomPkTimeTxv.text = formatTime(until * 1000)
        }
    }

    /**
     * Formats a millisecond duration as hours, minutes and seconds, each padded to two digits. For
     * example, 3725000 ms gives 3725 s, then 5 s and 62 minutes, then 1 hour 2 minutes, so
     * 01:02:05. Hours of 100 or more print with three or more digits.
     */
    private fun formatTime(ms: Long): String {
        // Zero and negative durations render as 00:00:00.
        if (0 >= ms) {
            return "00:00:00"
        }
        val allSecond = ms / 1000
        // Durations of 1 to 999 ms truncate to 0 s and also render as zeros.
        if (0L == allSecond) {
            return "00:00:00"
        }
        val second = allSecond % 60
        val allMinute = allSecond / 60
        val secS = StringBuilder().apply { if (second < 10) append('0') else append("") }.append(second).toString()
        // Below one hour the hour field is fixed at 00, so 125 s gives 00:02:05.
        if (60 > allMinute) {
            val minS = StringBuilder().apply { if (allMinute < 10) append('0') else append("") }.append(allMinute).toString()
            return "00:$minS:$secS"
        }
        val minute = allMinute % 60
        val hour = allMinute / 60
        val minS = StringBuilder().apply { if (minute < 10) append('0') else append("") }.append(minute).toString()
        val hourS = StringBuilder().apply { if (hour < 10) append('0') else append("") }.append(hour).toString()
        return "$hourS:$minS:$secS"
    }
}
