/*
 * Shows a red-packet overlay with an SVGA animation and a countdown label, driven by the type
 * passed to showRedPacket. Type 0 counts down the bean's delay and at zero switches itself to type
 * 1. Type 1 plays the grab animation, may show a one-time tip popup, and counts down the bean's
 * display time before hiding. Countdowns are Rx interval subscriptions held in one companion-level
 * disposable, which hide and onDetachedFromWindow dispose. The listener is told true when either
 * phase starts, and false when the display phase ends or an idle type is requested.
 */
package com.lorrenia.quasato.online.view.redpacket

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.online.badge.OnlineStore
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean
import com.lorrenia.quasato.onlinelib.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit

class RPCountDownView @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    interface CountDownViewListener {
        fun onIsShowingRPView(showingRP: Boolean)
    }

    private val svga by lazy {
        findViewById<SVGAImageView>(R.id.svga_image)
    }

    private val countDownTv by lazy {
        findViewById<TextView>(R.id.tv_count_down)
    }

    /**
     * Holds the last type passed to showRedPacket. It is reset to 2 when the display countdown
     * ends or the else branch runs, while type 3 leaves it at 3.
     */
    var mCurrentType = 2

    var mRpTipPopupWindow: TipPopupWindow? = null

    var countDownViewListener: CountDownViewListener? = null

    companion object {
        /**
         * Lives in the companion, so every instance shares it: starting a countdown in any view
         * disposes the one running in another.
         */
        private var countDownDisposable: Disposable? = null
        private var grabSvgaPath = "svga/rp_start_grab.svga"
        private var countDownSvgaPath = "svga/rp_count_down.svga"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_rp_count_down, this, true)

    }

    /**
     * With a null bean or delay, the label shows "00:00" and the countdown emits 0 after one
     * second, so the view moves straight to type 1.
     */
    fun showRedPacket(type: Int = 2, bean: RedEnvelopeMsgBean? = null, workType: Int = 2) {
        mCurrentType = type
        when (type) {
            // 只播放svga动画+倒计时
            0 -> {
                visibility = View.VISIBLE
                playSvga(countDownSvgaPath)
                countDownViewListener?.onIsShowingRPView(true)
                countDownTv.text = formatTime(bean?.delay?.toLong() ?: 0)
                countDownTv.visibility = View.VISIBLE

                countDownDisposable?.dispose()
                countDownDisposable = startCountDown(bean?.delay?.toLong() ?: 0) { time ->
                    countDownTv.text = formatTime(time)
                    if (0L == time) {
                        // hide disposes this countdown and dismisses the popup before phase 1
                        // starts its own. It also sets GONE, which is why visibility is restored
                        // on the next line.
                        this.hide() // 倒计时结束,播放闪闪红包
                        this.visibility = View.VISIBLE
                        showRedPacket(1, bean, workType)
                    }
                }
            }
            // 只播放svga动画+点击抢
            1 -> {
                // The tip appears only while OnlineStore.rpTipsStore is true. The flag is cleared
                // right after, so later calls skip the popup until the store flag is set again.
                if (mRpTipPopupWindow == null && OnlineStore.rpTipsStore) {
                    mRpTipPopupWindow = TipPopupWindow(context)
                    // A workType of 1 places the tip to the right of this view; any other value
                    // places it to the left.
                    if (workType == 1) {
                        mRpTipPopupWindow?.showRightOfAnchor(this)
                    } else {
                        mRpTipPopupWindow?.showLeftOfAnchor(this)
                    }
                    // Dismissal runs on the main thread after 5 seconds and is skipped if the
                    // activity is no longer alive. Any exception thrown there is swallowed.
                    AndroidSchedulers.mainThread().scheduleDirect({
                        try {
                            if (ActivityUtils.isActivityAlive(context)) {
                                mRpTipPopupWindow?.dismiss()
                                mRpTipPopupWindow = null
                            }
                        } catch (e: Exception) {
                        }
                    }, 5, TimeUnit.SECONDS)
                    OnlineStore.rpTipsStore = false
                }
                countDownTv.visibility = View.VISIBLE
                countDownViewListener?.onIsShowingRPView(true)
                countDownTv.text = formatTime(bean?.display?.toLong() ?: 0)
                visibility = View.VISIBLE

                playSvga(grabSvgaPath)

                countDownDisposable?.dispose()
                countDownDisposable = startCountDown(bean?.display?.toLong() ?: 0) { time ->
                    countDownTv.text = formatTime(time)
                    if (0L == time) {
                        countDownViewListener?.onIsShowingRPView(false)
                        mCurrentType = 2
                        hide()
                    }
                }
            }
            // 抢红包结束
            3 -> {
                // Hides without notifying the listener or resetting mCurrentType.
                hide()
            }
            else -> {
                countDownViewListener?.onIsShowingRPView(false)
                mCurrentType = 2
                hide()
            }
        }
    }

    /**
     * interval first emits 0 after 1000 ms, so with seconds = 3 the callback gets 3, 2, 1, 0 at 1,
     * 2, 3 and 4 s. take(1 + seconds) stops right after 0, the value callers check to finish a
     * phase.
     */
    fun startCountDown(seconds: Long, countDown: (Long) -> Unit): Disposable {
        return Observable.interval(1000, TimeUnit.MILLISECONDS)
                .take(1 + seconds)
                .compose(RxCache.getWriteThroughTransformer())
                .map {
                    seconds - it
                }.subscribe {
                    LogUtils.warn("rplog==timer===" + it)
                    countDown(it)
                }
    }

    fun hide() {
        svga.d()
        countDownDisposable?.dispose()
        mRpTipPopupWindow?.dismiss()
        this@RPCountDownView.visibility = View.GONE
    }

    /**
     * Disposing here keeps countdown callbacks from touching a detached view.
     */
    override fun onDetachedFromWindow() {
        countDownDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    private fun playSvga(path: String, callback: SVGACallback? = null, loops: Int = 0) {
        if (svga == null) return

        // Callback and loops are applied only while the view has no callback. The callers here
        // pass none, so loops is set to 0 on every call.
        if (svga?.callback == null) {
            svga?.callback = callback
            svga?.loops = loops
        }

        if (TextUtils.isEmpty(path)) {
            callback?.c()
            return
        }
        // The companion paths are relative names that SVGAParser resolves with the application
        // context; the result arrives in ParseCompletion.
        val parser = SVGAParser(App.INSTANCE)
        parser.parse(path, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                try {
                    val drawable = SVGADrawable(videoItem)
                    svga?.setImageDrawable(drawable)
                    svga?.c()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                    System.gc()
                    callback?.c()
                } catch (e: Exception) {
                    callback?.c()
                }
            }

            override fun onError() {
                callback?.c()
            }
        })
    }

    /**
     * 格式化时间
     */
    private fun formatTime(millisecond: Long): String {
        // The value is treated as seconds. Below 60 it gives "00:SS" (45 -> "00:45"). The middle
        // branch can only match above 3599, since values below 60 were already taken, giving
        // "HH:MM:SS" (3725 -> "01:02:05"). Values from 60 to 3599 give "MM:SS" (125 -> "02:05").
        return try {
            when {
                millisecond < 3600 / 60 -> String.format(Locale.US, "00:%02d", millisecond % 60)
                3600 / 60 > millisecond || 3599 < millisecond -> String.format(Locale.US, "%02d:%02d:%02d", millisecond / 3600, millisecond % 3600 / 60, millisecond % 60)
                else -> String.format(Locale.US, "%02d:%02d", millisecond / 60, millisecond % 60)
            }
        } catch (e: Exception) {
            ""
        }
    }
}
