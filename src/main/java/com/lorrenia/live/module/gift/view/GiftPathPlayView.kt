/*
 * Plays gift animations one at a time along paths across this layout and holds the GiftPlayModel
 * instances that are waiting in a queue. enqueueGift adds a model and, when nothing is playing,
 * calls playNextGift. playNextGift polls models until one passes the listener's canShow and
 * canStart checks. startAnimation then builds an AnimatorSet: a scale-and-move to the start
 * position, a bounce, and then moves to one or several targets. The playing flag is the shared
 * state: it is set when an animation starts and cleared when a delayed cleanup, a cancel, or a
 * missing view or path ends it. Each delayed cleanup removes all child views and calls
 * playNextGift, which keeps the queue draining.
 */
package com.lorrenia.live.module.gift.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.live.R
import com.lorrenia.live.gift.GiftAnimationHelper
import com.lorrenia.live.gift.ImageUtils
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.quasato.user.UserManager
import java.util.concurrent.ConcurrentLinkedQueue

class GiftPathPlayView : RelativeLayout {

    val TAG = "GiftPathPlayView"

    /**
     * Uses a concurrent queue, so offers and polls from different threads do not corrupt it. The
     * queue is created on first access.
     */
    private val mPathGiftQueue: ConcurrentLinkedQueue<GiftPlayModel> by lazy {
        ConcurrentLinkedQueue<GiftPlayModel>()
    }

    /**
     * Stays true from the start of an animation until its cleanup runs. While it is true,
     * enqueueGift only queues the model.
     */
    private var playing = false
    var pathGiftPlayListener: PathGiftPlayListener? = null

    private val layoutResId
        get() = R.layout.layout_gift_path_play_view

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        // Turning off clipping lets the animated icons draw beyond this layout's bounds and
        // padding.
        clipChildren = false
        clipToPadding = false
        inflateLayout()
        setup()
    }

    private fun inflateLayout() {
        View.inflate(context, layoutResId, this)
    }


    private fun setup() {

    }

    /**
     * A null model is not queued, but it still triggers playNextGift when idle, so it can restart
     * a queue that was left waiting.
     */
    fun enqueueGift(giftModel: GiftPlayModel?) {
        giftModel?.let {
            addToQueue(it)
        }
        if (!playing) {
            playNextGift()
        }
    }

    private fun playNextGift() {
        LogUtils.w(TAG, "playNextGift:${mPathGiftQueue.isEmpty()}")
        // A model that is refused by canShow or canStart is polled and thrown away, and the next
        // queued model is tried.
        if (!mPathGiftQueue.isEmpty()) {
            val model = mPathGiftQueue.poll()
            if (model != null) {
                // Models for all seat guests skip canShow. The == true check makes a missing
                // listener count as a refusal. With no listener set, every model is polled and
                // dropped: at canShow, or for all-seat models at canStart.
                val canShow = if (!model.isAllSeatGuests) {
                    pathGiftPlayListener?.canShow(model) == true
                } else {
                    true
                }
                if (canShow) {
                    val canStart = pathGiftPlayListener?.canStart(model) == true
                    if (canStart) {
                        playing = true
                        // The anchor view is created with this layout as the parent.
                        // startAnimation handles a null result.
                        val animView = GiftAnimationHelper.createAnchorView(context, this)
                        startAnimation(model, animView)
                    } else {
                        playNextGift()
                    }
                } else {
                    playNextGift()
                }
            }
        }
    }

    /**
     * 队列最大容量为 30，超过后，将前面的礼物顶掉
     */
    private fun addToQueue(model: GiftPlayModel) {
        // A gift from the current user jumps the queue. For example, [A, B] is copied, the queue
        // is cleared, the own gift is offered, and A and B are appended, giving [own, A, B]. This
        // path applies no size limit.
        if (TextUtils.equals(UserManager.currentUserId, model.fromUser.userID)) {
            //自己送的礼物放到队列首位
            val list = ArrayList(mPathGiftQueue)
            mPathGiftQueue.clear()
            mPathGiftQueue.offer(model)
            mPathGiftQueue.addAll(list)
        } else {
            // Traced: at size 30 the model is simply offered, giving 31. At size 31 the head is
            // polled before the offer, so gifts from other users hold the queue at 31.
            if (mPathGiftQueue.size > 30) {
                mPathGiftQueue.poll()
            }
            mPathGiftQueue.offer(model)
        }
    }

    /**
     * Also drops the listener. From then on, every model is refused until a new listener is
     * assigned.
     */
    fun reset() {
        clearQueue()
        pathGiftPlayListener = null
        playing = false
    }

    fun clearQueue() {
        mPathGiftQueue.clear()
    }

    private fun startAnimation(model: GiftPlayModel, animView: ImageView?) {
        // Returning here clears playing and moves on to the next queued gift.
        if (animView == null || model.pathAnimBean == null) {
            playing = false
            playNextGift()
            return
        }
        // The start position feeds the first scale-and-move animator.
        val startPosition = model.pathAnimBean.fromPosition
        animView.visibility = View.VISIBLE
        // A lucky-box gift with a non-empty box icon shows that icon. Every other gift shows the
        // gift's own icon.
        if (model.isFromLuckyBox && !TextUtils.isEmpty(model.boxIcon)) {
            ImageUtils.loadBitmap(animView, model.boxIcon)
        } else {
            ImageUtils.loadBitmap(animView, model.gift.iconUrl)
        }

        val startAnimator = AnimatorSet()

        //两个合并的动画(出现放大+位移)
        val waitStart = GiftAnimationHelper.createScaleMoveAnimator(animView, startPosition)
        //弹起、落下动画
        val waitAnimator = GiftAnimationHelper.createScaleBounceAnimator(animView)
        // Orders the sequence as scale-and-move first, then bounce. appendAnimations then hangs
        // the target moves after the bounce.
        startAnimator.play(waitStart).before(waitAnimator)


        //此处可以给不同动画添加不同的动画
        appendAnimations(model, animView, startAnimator, waitAnimator)

        //添加监听
        startAnimator.addListener(PathAnimatorListener(model, animView))
        //启动动画
        startAnimator.start()

    }

    /**
     * Reports start and end to the listener and picks the cleanup path. The lucky-box cleanup
     * waits 4000 ms and the seat cleanup waits 2000 ms before the next gift.
     */
    private inner class PathAnimatorListener(val model: GiftPlayModel, val animView: ImageView?) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            pathGiftPlayListener?.onGiftStart(model)
        }

        override fun onAnimationEnd(animation: Animator) {
            pathGiftPlayListener?.onGiftEnd(model)
            if (model.isFromLuckyBox) {
                cleanupDelayed()
            } else {
                cleanupSeatsDelayed()
            }
        }

        /**
         * For all-seat gifts, the gift is shown at each visible ImageView tagged 100, which are
         * the per-seat views made in appendMultiSeatAnimations. Otherwise it is shown at the
         * single anchor view.
         */
        private fun cleanupSeatsDelayed() {
            if(model.isAllSeatGuests) {
                var animView: View?
                for (i in 0 until childCount) {
                    animView = getChildAt(i)
                    if (animView is ImageView &&
                            animView.visibility == View.VISIBLE &&
                            animView.tag is Int &&
                            100 == animView.tag) {
                        GiftAnimationHelper.showGiftAtView(context, this@GiftPathPlayView, model, animView)
                    }
                }
            } else {
                GiftAnimationHelper.showGiftAtView(context, this@GiftPathPlayView, model, animView)
            }
            // After 2000 ms this clears the anchor's images, resets the path's start and end
            // animations, drops every child view, clears playing and plays the next queued gift.
            postDelayed({
                animView?.background = null
                animView?.setImageDrawable(null)
                animView?.visibility = View.GONE
                //释放当前的start和end，防止影响下一次的动画
                model.pathAnimBean?.resetStartAndEndAnim()
                playing = false
                removeAllViews()
                playNextGift()
            }, 2000)
        }

        override fun onAnimationCancel(animation: Animator) {
            // Only clears playing and does not call playNextGift, so queued gifts wait for the
            // next enqueueGift.
            playing = false
        }

        override fun onAnimationRepeat(animation: Animator) {

        }

        /**
         * The anchor is hidden right after showGiftBox is called. The 4000 ms delay then does the
         * same teardown as the seat path before moving on.
         */
        private fun cleanupDelayed() {
            GiftAnimationHelper.showGiftBox(context, this@GiftPathPlayView, model, animView)
            animView?.visibility = View.GONE
            postDelayed({
                animView?.background = null
                animView?.setImageDrawable(null)
                animView?.visibility = View.GONE
                //释放当前的start和end，防止影响下一次的动画
                model.pathAnimBean?.resetStartAndEndAnim()
                playing = false
                removeAllViews()
                playNextGift()
            }, 4000)
        }
    }

    /**
     * 循环结束后，对于不同的动画，还可以继续添加后续的动画效果
     */
    private fun appendAnimations(model: GiftPlayModel?, animView: ImageView, startAnimator: AnimatorSet, waitAnimator: AnimatorSet) {
        // A single target gets one move animator chained after the bounce, played on the anchor
        // view itself.
        if (hasSingleTarget(model)) {
            model?.pathAnimBean?.toPosition?.forEach {
                startAnimator.play(waitAnimator).before(GiftAnimationHelper.createMoveAnimator(animView, it))
            }
        } else {
            appendMultiSeatAnimations(model, animView, waitAnimator, startAnimator)
        }
    }

    /**
     * Each target gets its own anchor view tagged 100, loaded with the gift icon and given a move
     * animator. All of these moves play together after the bounce. The 2080 ms timers start when
     * this runs, which is before startAnimator.start(). The seat views are not made visible until
     * their timer fires.
     */
    private fun appendMultiSeatAnimations(model: GiftPlayModel?, animView: ImageView, waitAnimator: AnimatorSet, startAnimator: AnimatorSet) {
        val seatMoveAnimator = AnimatorSet()
        val allMoveAnimator = ArrayList<Animator>()
        model?.pathAnimBean?.toPosition?.forEach {
            val animImageView = GiftAnimationHelper.createAnchorView(context, this)
            animImageView.tag = 100
            ImageUtils.loadBitmap(animImageView, model.gift.iconUrl)
            allMoveAnimator.add(GiftAnimationHelper.createMoveAnimator(animImageView, it))
            // 移动需要时间，延迟后再显示目标位置上的礼物
            this.postDelayed(DelayedViewRunnable(animImageView, this, model, allMoveAnimator, animView), 2080)
        }
        seatMoveAnimator.playTogether(allMoveAnimator)
        startAnimator.play(waitAnimator).before(seatMoveAnimator)
    }

    /**
     * A null model, path or target list gives null, which is not 1. That sends the model down the
     * multi-seat path, where forEach on null adds nothing and leaves the seat animator empty.
     */
    private fun hasSingleTarget(model: GiftPlayModel?): Boolean = model?.pathAnimBean?.toPosition?.size == 1

    /**
     * 从队列中获取旧元素，出错时返回 null
     */
    private fun getOldElementFromQueue(): GiftPlayModel? {
        return try {
            mPathGiftQueue.first()
        } catch (e: Exception) {
            null
        }

    }

    /**
     * When run, this shows one seat's view and hides the shared anchor view.
     */
    private class DelayedViewRunnable(private val animImageView: ImageView,
                                      private val parent: GiftPathPlayView,
                                      private val model: GiftPlayModel,
                                      private val allMoveAnimator: ArrayList<Animator>,
                                      private val animView: ImageView?) : Runnable {

        override fun run() {
            animImageView.visibility = View.VISIBLE
            animView?.visibility = View.GONE
        }
    }

    /**
     * canShow is consulted only for models that are not for all seat guests. canStart is consulted
     * for every model that is shown. onGiftStart and onGiftEnd come from the AnimatorSet's start
     * and end events.
     */
    interface PathGiftPlayListener {
        fun canShow(giftModel: GiftPlayModel): Boolean
        fun canStart(giftModel: GiftPlayModel): Boolean
        fun onGiftStart(giftModel: GiftPlayModel)
        fun onGiftEnd(giftModel: GiftPlayModel)
    }

    companion object
}
