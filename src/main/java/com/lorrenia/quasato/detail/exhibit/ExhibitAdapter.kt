/*
 * Displays rows built from a TweetContainerBean in a RecyclerView holder. The holder-creating
 * override installs click, touch and seek listeners once, and they forward user actions with the
 * item's container to an ExhibitInteraction. The binding override copies counts, like state and
 * availability into the views whenever a model is assigned. Playback, scroll, control, summary and
 * loading state arrive as events on the shared RxBus; each holder subscribes while attached and
 * drops the subscriptions when it detaches. Every attached holder receives every event, so each
 * handler compares the event position with the holder's adapter position before changing views.
 */
package com.lorrenia.quasato.detail.exhibit

import android.animation.ValueAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.utils.share.ShareAppChecker
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.framework.utils.extensions.listen
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.detail.params.ExhibitPlayerLoadingEvent as PlayerLoadingEvent
import com.lorrenia.quasato.playdetail.event.ExhibitControlDisplayEvent
import com.lorrenia.quasato.playdetail.event.ExhibitProgressEvent
import com.lorrenia.quasato.playdetail.event.ExhibitScrollEvent
import com.lorrenia.quasato.playdetail.event.ExhibitSummaryDisplayEvent
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.util.TextFormatter
import com.lorrenia.quasato.view.STSeekBar
import com.lorrenia.quasato.view.animView.HeartView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * V is the concrete holder and M the model it displays. fixedParams is copied into every
 * impression log entry. interaction receives all user actions and answers isAvailable.
 */
abstract class ExhibitAdapter<V : ExhibitAdapter.ExhibitHolder<M>, M : ExhibitAdapter.ExhibitModel>(protected val context: Context, protected val fixedParams: Map<String, Any?>, protected open val interaction: ExhibitInteraction) : com.quavarex.lego.e<V, M>() {

    /**
     * This is the shared default bus, so events for all positions reach every attached holder and
     * each handler must filter by adapterPosition.
     */
    private val rxBus: RxBus = RxBus.getDefault()


    /**
     * Creates a holder through createItemHolder and installs its listeners once. Handlers read
     * holder.model only when they fire, so after a rebind they act on the current item. A listener
     * that fires before the first bind would hit the uninitialized lateinit model.
     */
    override open fun f(parent: ViewGroup): V {
        return (createItemHolder(parent)).also { holder ->
            holder.lytExhibit.setOnClickListener { interaction.onItemClicked(holder.model.container) }
            holder.tglMedia.let { currentCheckerChanged ->
                // Each check change rebinds the click handler with the new checked state.
                currentCheckerChanged.setOnCheckedChangeListener { _, isChecked ->
                    currentCheckerChanged.setOnClickListener { interaction.onMediaToggled(holder.model.container, isChecked) }
                }
            }
            // Keeps both time labels in step with the bar and brackets each drag with
            // onSeekStarted and onSeekStopped.
            holder.skbSeeker.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Runs for user drags and for programmatic progress changes alike, so the
                    // labels also follow playback events. Progress and max are passed to
                    // CommonUtils.formatDuration as longs, in the bar's own unit.
                    holder.txtCurrent.text = CommonUtils.formatDuration(progress.toLong())
                    holder.txtDuration.text = CommonUtils.formatDuration(seekBar.max.toLong())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // Marks the drag so that onProgressChanged stops applying playback events
                    // while the finger moves the bar.
                    holder.isBound = true
                    interaction.onSeekStarted(holder.model.container)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // Reports the final position before clearing the flag, so playback updates
                    // resume only after the seek has been sent.
                    interaction.onSeekStopped(holder.model.container, seekBar.progress)
                    holder.isBound = false
                }
            })
            holder.lytSummary.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    interaction.onSummaryTouched(holder.model.container)
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // gets the gesture; this hook only reports the initial press.
                return@setOnTouchListener false
            }

            holder.lytSummary.setOnClickListener { interaction.onSummaryClicked(holder.model.container) }

            holder.lytRepost.setOnClickListener {
                // getLocationInWindow fills x and then y, so index 1 is the top edge of the repost
                // layout in window coordinates. It is passed together with the layout's height.
                val top = IntArray(2)
                holder.lytRepost.getLocationInWindow(top)
                interaction.onRepostClicked(holder.model.container, top[1], holder.lytRepost.height)
            }

            holder.lytComment.setOnClickListener { interaction.onCommentClicked(holder.model.container) }

            holder.lytLike.setOnClickListener {
                // The like toggles only when RxLoginHelper emits true; a false emission leaves
                // everything unchanged.
                RxLoginHelper(context).requestLogin(false, LoginTips.loginTipLike).subscribe { login ->
                    if (login) {
                        toggleLike(holder)
                    }
                }
            }


            holder.lytShareWhatsApp.setOnClickListener {
                val top = IntArray(2)
                holder.lytRepost.getLocationInWindow(top)
                interaction.onShareWhatsApp(holder.model.container, top[1], holder.lytRepost.height, holder.adapterPosition)
            }

        }
    }

    abstract fun createItemHolder(parent: ViewGroup): V

    /**
     * Flips the like state on the model and views before notifying interaction. For example, a
     * liked tweet with likeNum 5 becomes unliked with 4. One liked at 1 drops to 0, so the label
     * falls back to the plain like string.
     */
    private fun toggleLike(holder: V) {
        if (holder.model.container.tweetBean?.isLiked == true) {
            holder.csmLike.setLikeState(HeartView.LikeState.UNLIKE, true)
            val likeCount = (holder.model.container.tweetBean?.likeNum ?: 0) - 1
            holder.model.container.tweetBean?.isLiked = false
            holder.model.container.tweetBean?.likeNum = likeCount
        } else {
            holder.csmLike.setLikeState(HeartView.LikeState.LIKE, true)
            val likeCount = (holder.model.container.tweetBean?.likeNum ?: 0) + 1
            holder.model.container.tweetBean?.isLiked = true
            holder.model.container.tweetBean?.likeNum = likeCount
        }
        holder.txtLike.text = (holder.model.container.tweetBean?.let { tweetBean ->
            if (tweetBean.likeNum > 0) {
                TextFormatter.formatCompactNumber(tweetBean.likeNum.toDouble())
            } else {
                ResourceUtils.getString(R.string.detail_action_content_like)
            }
        })
        // Called after the local change, so the callee receives a container whose isLiked and
        // likeNum are already updated.
        interaction.onLikeToggled(holder.model.container)
    }

    /**
     * Assigns the model and refreshes every model-dependent view. Holders are recycled, so each
     * view touched here is reset explicitly rather than left with the previous item's state.
     */
    override open fun f(holder: V, model: M) {
        holder.model = model

        // The logged flag lives on the model, so each model is logged at most once however often
        // it is rebound. The context must implement LogParamsInterface, or the cast throws.
        if (!holder.model.logged) {
            holder.model.logged = true
            // toMutableMap works on a copy, so the per-item index and sm_id never end up in the
            // shared fixedParams.
            EventLogger.getInstance().log((context as LogParamsInterface).currentPageName, "recording", context.source2, fixedParams.toMutableMap().apply {
                put("index", holder.adapterPosition)
                put("sm_id", holder.model.container.tweetBean?.tweetId)
            })
        }
        // Set the value of exhibit layout
        if (interaction.isAvailable(holder.model.container)) {
            holder.lytExhibit.alpha = 1f
        } else {
            // Unavailable items are dimmed with the mask fraction, the same alpha the scroll and
            // summary handlers use for inactive rows.
            holder.lytExhibit.alpha = ResourceUtils.getFractionOfOne(R.fraction.exhibit_mask_alpha)
        }
        holder.skbSeeker.run {
            // Clears progress left from the previous item; the next ExhibitProgressEvent for this
            // position supplies real values.
            progress = 0
            indicatorProgress = 0
        }
        holder.pgbProgress.run {
            progress = 0
            indicatorProgress = 0
        }
        // Shows the compact count when it is positive. A zero count or a missing tweetBean falls
        // back to the repost label, and the comment and like texts below follow the same rule.
        holder.txtRepost.text = holder.model.container.tweetBean?.let { tweetBean ->
            if (tweetBean.repostNum > 0) {
                TextFormatter.formatCompactNumber(tweetBean.repostNum.toDouble())
            } else {
                ResourceUtils.getString(R.string.detail_action_content_repost)
            }
        } ?: ResourceUtils.getString(R.string.detail_action_content_repost)

        holder.txtComment.text = holder.model.container.tweetBean?.let { tweetBean ->
            if (tweetBean.commentNum > 0) {
                TextFormatter.formatCompactNumber(tweetBean.commentNum.toDouble())
            } else {
                ResourceUtils.getString(R.string.detail_action_content_comment)
            }
        } ?: ResourceUtils.getString(R.string.detail_action_content_comment)
        // A null tweetBean shows the heart as unliked.
        if (holder.model.container.tweetBean?.isLiked == true) {
            holder.csmLike.setLikeState(HeartView.LikeState.LIKE, false)
        } else {
            holder.csmLike.setLikeState(HeartView.LikeState.UNLIKE, false)
        }
        holder.txtLike.text = holder.model.container.tweetBean?.let { tweetBean ->
            if (tweetBean.likeNum > 0) {
                TextFormatter.formatCompactNumber(tweetBean.likeNum.toDouble())
            } else {
                ResourceUtils.getString(R.string.detail_action_content_like)
            }
        } ?: ResourceUtils.getString(R.string.detail_action_content_like)

        // The share entry is hidden when the app is not installed, and the icon choice repeats the
        // same check.
        holder.lytShareWhatsApp.visibility = if (ShareAppChecker.isWhatsappInstalled()) View.VISIBLE else View.GONE
        holder.ivShareWhatsApp.setImageResource(if (ShareAppChecker.isWhatsappInstalled()) R.drawable.icon_feed_share_whatsapp else R.drawable.icon_feed_share_common)
    }

    /**
     * Subscribes the holder to the exhibit events of the bus.
     */
    override open fun onViewAttached(holder: V) {
        super.onViewAttached(holder)
        // Each subscription is stored in the holder's CompositeDisposable so that onViewDetached
        // can end them all together. Every attach subscribes again, which is why detaching must
        // clear them.
        rxBus.toObservable(ExhibitProgressEvent::class.java).subscribe {
            onProgressChanged(holder, it)
        }.addDisposable(holder)
        rxBus.toObservable(ExhibitScrollEvent::class.java).subscribe {
            onScrollChanged(holder, it)
        }.addDisposable(holder)
        rxBus.toObservable(ExhibitControlDisplayEvent::class.java).subscribe {
            onControlDisplayed(holder, it)
        }.addDisposable(holder)
        rxBus.toObservable(ExhibitSummaryDisplayEvent::class.java).subscribe {
            onSummaryDisplayed(holder, it)
        }.addDisposable(holder)
        // Only the holder at the event position shows the spinner, and only while loading; every
        // other holder hides it, so one event also clears stale spinners elsewhere.
        rxBus.toObservable(PlayerLoadingEvent::class.java).subscribe {
            if (it.position == holder.adapterPosition && it.loading) {
                holder.csmLoading.visibility = View.VISIBLE
            } else {
                holder.csmLoading.visibility = View.GONE
            }
        }.addDisposable(holder)
    }

    /**
     * Drops the event subscriptions of the holder.
     */
    override open fun onViewDetached(holder: V) {
        // clear disposes the subscriptions but leaves the CompositeDisposable usable for the next
        // attach, whereas dispose would make later additions dispose at once.
        holder.disposables.clear()
        super.onViewDetached(holder)
    }

    //region Event Listener
    /**
     * 播放进度改变时的回调，包括视频播放与用户滑块滑动，分成两条链路处理。
     *
     * @param holder this holder of exhibit.
     * @param event change with exhibit progress.
     */
    protected open fun onProgressChanged(holder: V, event: ExhibitProgressEvent) {
        // An event for another position leaves this holder with its toggle visible and unchecked.
        if (event.position == holder.adapterPosition) {
            // Skipped during a user drag so that playback updates do not pull the thumb away from
            // the finger.
            if (!holder.isBound) {
                // The toggle copies the control layout's visibility, so it stays hidden while the
                // controls are hidden.
                holder.tglMedia.visibility = holder.lytControl.visibility
                holder.tglMedia.isChecked = event.playing
                holder.skbSeeker.run {
                    // max is set before progress because the bar clamps progress to max; a
                    // progress above the old max would otherwise be cut off.
                    max = event.duration
                    progress = event.progress
                }
                holder.pgbProgress.run {
                    max = event.duration
                    progress = event.progress
                }
            }
        } else {
            holder.tglMedia.visibility = View.VISIBLE
            holder.tglMedia.isChecked = false
        }
    }

    /**
     * 滚动显存当前项变换时的回调
     *
     * @param holder this holder of exhibit.
     * @param event change with exhibit display.
     */
    protected open fun onScrollChanged(holder: V, event: ExhibitScrollEvent) {
        // Example: with expected 3 and position 2, the holder at 3 gets exhibit and summary at 1f,
        // while the holder at 2 is masked, hides its controls and zeroes both bars.
        if (event.expected == holder.adapterPosition) {
            holder.lytExhibit.alpha = 1f
            if (event.position != event.expected) {
                holder.lytSummary.alpha = 1f
            }
        } else {
            holder.lytExhibit.alpha = ResourceUtils.getFractionOfOne(R.fraction.exhibit_mask_alpha)
            holder.lytSummary.alpha = ResourceUtils.getFractionOfOne(R.fraction.exhibit_mask_alpha)
            holder.lytControl.visibility = View.INVISIBLE
            holder.skbSeeker.progress = 0
            holder.pgbProgress.progress = 0
        }
    }

    /**
     * 控制栏显示状态切换时的回调
     *
     * @param holder this holder of exhibit.
     * @param event change with control display.
     */
    protected open fun onControlDisplayed(holder: V, event: ExhibitControlDisplayEvent) {
        if (holder.adapterPosition == event.position) {
            // Showing fades the controls in and the thin progress bar out; hiding does the
            // reverse, and both directions share one update listener.
            val animator: ValueAnimator
            if (event.display) {
                animator = ValueAnimator.ofFloat(0f, 1f).apply {
                    // On show, the controls are made visible at alpha 0 so the fade starts from
                    // nothing, and the progress bar is hidden only after the fade ends.
                    listen(onStart = {
                        holder.tglMedia.visibility = View.VISIBLE
                        holder.tglMedia.alpha = 0f
                        holder.lytControl.visibility = View.VISIBLE
                        holder.lytControl.alpha = 0f
                    }, onEnd = {
                        holder.pgbProgress.visibility = View.INVISIBLE
                    })
                }
            } else {
                animator = ValueAnimator.ofFloat(1f, 0f).apply {
                    // On hide, the progress bar becomes visible first so it can fade in while the
                    // controls fade out. At the end the controls turn INVISIBLE, which keeps their
                    // layout space.
                    listen(onStart = {
                        holder.pgbProgress.visibility = View.VISIBLE
                        holder.pgbProgress.alpha = 1f
                    }, onEnd = {
                        holder.tglMedia.visibility = View.INVISIBLE
                        holder.tglMedia.alpha = 0f
                        holder.lytControl.visibility = View.INVISIBLE
                        holder.lytControl.alpha = 0f
                    })
                }
            }
            animator.apply {
                addUpdateListener {
                    val value = it.animatedValue as Float
                    holder.tglMedia.alpha = value
                    holder.lytControl.alpha = value
                    // The progress bar's alpha is the complement, so at value 0.25 the controls
                    // are at 0.25 and the progress bar at 0.75.
                    holder.pgbProgress.alpha = 1f - value
                }
                start()
            }
        }
    }

    /**
     * 概要显示状态切换时的回调
     *
     * @param holder this holder of exhibit.
     * @param event change with summary display.
     */
    protected open fun onSummaryDisplayed(holder: V, event: ExhibitSummaryDisplayEvent) {
        if (holder.adapterPosition == event.position) {
            holder.lytExhibit.alpha = 1f
            // Hiding lowers the summary to the mask fraction and showing restores 1f; the matching
            // row's exhibit is set opaque either way.
            val newAlpha = if (!event.display) ResourceUtils.getFractionOfOne(R.fraction.exhibit_mask_alpha) else 1f
            // Starts from the summary's current alpha rather than a fixed value, so a new fade
            // begins wherever the view currently stands.
            ValueAnimator.ofFloat(holder.lytSummary.alpha, newAlpha).apply {
                addUpdateListener {
                    holder.lytSummary.alpha = it.animatedValue as Float
                }
                start()
            }
        }
    }
    //endregion Event Listener


    private fun Disposable.addDisposable(holder: V) {
        holder.disposables.add(this)
    }

    /**
     * Holder of a single exhibit.
     *
     * @property lytExhibit the background view of single exhibit;
     * @property tglMedia the button of start/pause, used by operate the audio;
     * @property lytControl the layout of control, used by media layout;
     * @property txtCurrent the duration of video has been play, used by seek progress;
     * @property txtDuration the duration of video, used by seek progress;
     * @property skbSeeker the seek bar of video, used by seek;
     * @property pgbProgress the progress of video, used by display progress;
     * @property csmLoading the progress bar of video, used by loading;
     * @property lytSummary the part of model's summary;
     * @property lytRepost the layout of repost click;
     * @property txtRepost the repost count value;
     * @property lytComment the layout of comment click;
     * @property txtComment the comment count value;
     */
    abstract class ExhibitHolder<T : ExhibitModel>(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Set on every bind and read by all listeners; reading it before the first bind throws.
         */
        lateinit var model: T
        /**
         * Holds the bus subscriptions of the current attachment; it is filled in onViewAttached
         * and cleared in onViewDetached.
         */
        val disposables = CompositeDisposable()
        /**
         * True only between onStartTrackingTouch and onStopTrackingTouch of skbSeeker, the span
         * during which playback progress events are ignored.
         */
        var isBound = false
        //region View-related
        val lytExhibit by findView<EnhancedRelativeLayout>(R.id.lyt_exhibit)

        val tglMedia by findView<ToggleButton>(R.id.tgl_media)

        val csmLoading by findView<STLoadingView>(R.id.csm_loading)

        val lytControl by findView<ViewGroup>(R.id.lyt_control)

        val skbSeeker by findView<STSeekBar>(R.id.skb_seeker)

        val txtCurrent by findView<TextView>(R.id.txt_current)

        val txtDuration by findView<TextView>(R.id.txt_duration)

        val pgbProgress by findView<STSeekBar>(R.id.pgb_progress)

        val lytSummary by findView<ViewGroup>(R.id.lyt_summary)

        val lytRepost by findView<LinearLayout>(R.id.lyt_repost)

        val txtRepost by findView<TextView>(R.id.txt_repost)

        val lytComment by findView<LinearLayout>(R.id.lyt_comment)

        val txtComment by findView<TextView>(R.id.txt_comment)

        val lytLike by findView<LinearLayout>(R.id.lyt_like)

        val csmLike by findView<HeartView>(R.id.csm_like)

        val txtLike by findView<TextView>(R.id.txt_like)

        val lytShareWhatsApp by findView<LinearLayout>(R.id.lyt_share_whatsapp)

        val ivShareWhatsApp by findView<ImageView>(R.id.img_share_whatsapp)
        //end region
    }

    /**
     * logged is mutable and exposed as a plain field so the adapter can mark the model after its
     * first impression log.
     */
    abstract class ExhibitModel(val container: TweetContainerBean, @JvmField var logged: Boolean)

    /**
     * Receives user actions from the holders, each with the item's TweetContainerBean, and through
     * isAvailable decides whether a row is drawn at full alpha.
     */
    interface ExhibitInteraction {

        fun onSummaryClicked(container: TweetContainerBean)

        fun onCommentClicked(container: TweetContainerBean)

        fun onItemClicked(container: TweetContainerBean)

        fun onSeekRequested(container: TweetContainerBean, progress: Int)

        fun onSeekStarted(container: TweetContainerBean)

        fun onSummaryTouched(container: TweetContainerBean)

        fun onSeekStopped(container: TweetContainerBean, progress: Int)

        fun onRepostClicked(container: TweetContainerBean, top: Int, height: Int)

        fun onShareWhatsApp(container: TweetContainerBean, top: Int, height: Int, position: Int)

        fun onMediaToggled(container: TweetContainerBean, isChecked: Boolean)

        fun isAvailable(container: TweetContainerBean): Boolean

        fun onLikeToggled(container: TweetContainerBean)

        fun onDownloadClick(container: TweetContainerBean, position: Int)

    }

    /**
     * Pairs the creation and destruction of a Surface with the container it belongs to.
     */
    interface ExhibitSurfaceListener {
        fun onSurfaceCreated(container: TweetContainerBean, surface: Surface)

        fun onSurfaceDestroyed(container: TweetContainerBean, surface: Surface)

    }

}
