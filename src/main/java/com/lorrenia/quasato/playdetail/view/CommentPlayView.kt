/*
 * Plays a rolling ticker of comments in a three-row list: every 1.5 seconds the top row is removed
 * and the next queued item is appended at the bottom. sourceComments holds the comments last
 * passed to setCommontData, commentPlayList is the queue still waiting to scroll in, and
 * adapterData is what the adapter currently shows, starting as three blank placeholder rows.
 * showComments refills the queue from sourceComments and starts the timer, and window visibility
 * changes pause and resume it. The view takes every touch event, so it is display only.
 */
package com.lorrenia.quasato.playdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.common.view.spacing.SpacingDecoration
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.bean.CommentItemBean
import com.lorrenia.quasato.playdetail.adapter.PlayDetailAdapter
import com.lorrenia.framework.utils.extensions.CollectionUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class CommentPlayView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val adapter = PlayDetailAdapter()

    // Queue of CommentItemState items waiting to scroll in; one is removed per tick.
    private val commentPlayList = ArrayList<Any>()
    // Rows on screen; it starts with three placeholders, and each successful tick removes one row
    // and adds one, so its size stays at three.
    private val adapterData = ArrayList<Any>()

    // Comments last passed to setCommontData, kept so that showComments can replay them after a
    // reset.
    private val sourceComments = ArrayList<Any>()

    private var circleDisposable: Disposable? = null

    private val customRecyclerView: RecyclerView by bindView(R.id.customRecyclerView)
    private val intervalMillis: Long = 1500L

    init {
        View.inflate(context, R.layout.only_recycleview, this)
        val view: RecyclerView = findViewById(R.id.customRecyclerView)
        val layoutParams = view.layoutParams ?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val params = layoutParams as LayoutParams
        params.marginStart = ResourceUtils.dpToPx(6)
        view.layoutParams = layoutParams

        // Three blank rows fill the list until comments are shown.
        fillPlaceholders(adapterData)

        customRecyclerView.isClickable = false
        customRecyclerView.isFocusable = false
        customRecyclerView.addItemDecoration(SpacingDecoration(0, 0, 0, ResourceUtils.dpToPx(5)))
        customRecyclerView.layoutManager = LinearLayoutManager(context)
        customRecyclerView.adapter = adapter
        adapter.c(adapterData)
    }

    // Replaces the stored comments, wrapping each as a visible CommentItemState, and starts
    // playback only when the saved show-state preference is on.
    fun setCommontData(comments: List<CommentItemBean>?) {
        if (!CollectionUtils.isEmpty(sourceComments)) {
            sourceComments.clear()
        }
        comments?.forEach {
            if (it is CommentItemBean) {
                sourceComments.add(CommentItemState(true, it))
            }
        }

        if (AppPreferences2.getPlayCommentShowState2()) {
            showComments()
        }
    }

    fun reset() {
        resetComments(false)
    }

    // Restarts playback from the first stored comment. Three placeholders follow the comments in
    // the queue, so every real comment scrolls fully out. For two comments the queue holds five
    // items, which take five ticks (7.5 s); the sixth tick finds the queue empty and stops the
    // timer.
    fun showComments() {
        if (CollectionUtils.isEmpty(sourceComments)) return

        if (commentPlayList.isNotEmpty()) {
            commentPlayList.clear()
        }
        disposeTimer()

        commentPlayList.addAll(sourceComments)

        if (!CollectionUtils.isEmpty(commentPlayList)) {
            fillPlaceholders(commentPlayList)
            startCircleTimer()
        }
    }

    // Stops playback and restores three blank rows; stored comments are kept unless cleanCache is
    // true, so showComments can start again.
    fun resetComments(cleanCache: Boolean) {
        if (cleanCache && !CollectionUtils.isEmpty(sourceComments)) {
            sourceComments.clear()
        }
        disposeTimer()
        adapterData.clear()
        fillPlaceholders(adapterData)
        commentPlayList.clear()
        adapter.c(adapterData)
    }

    // On each tick the oldest shown row is dropped and the next queued comment is appended
    private fun startCircleTimer() {
        // No timer runs while the queue is empty or while this view itself is not VISIBLE.
        if (CollectionUtils.isEmpty(commentPlayList) || visibility != View.VISIBLE) {
            return
        }
        disposeTimer()
        circleDisposable = Observable.interval(intervalMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _: Long ->
                    if (!CollectionUtils.isEmpty(commentPlayList)) {
                        try {
                            // The top row is removed before one is appended, so the row count
                            // stays constant while the list moves one step.
                            adapterData.removeAt(0)
                            adapter.notifyItemRemoved(0)
                            val data = commentPlayList[0]
                            commentPlayList.removeAt(0)
                            adapterData.add(data)

                            adapter.setData(adapterData)
                            adapter.notifyItemInserted(adapter.getData().size - 1)
                        } catch (e: Exception) {
                            // On failure the timer is disposed and recreated, so the next tick
                            // tries again.
                            AppLog.error("performCircleCommentData subscribe error", e)
                            startCircleTimer()
                        }
                    } else {
                        // With the queue drained, the last rows stay on screen and the timer
                        // stops.
                        disposeTimer()
                    }
                }, CommentErrorConsumer, NoOpAction)
    }

    private fun disposeTimer() {
        // Only a live subscription is disposed, so a second call does nothing.
        circleDisposable.takeIf { it?.isDisposed == false }?.let {
            it.dispose()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        // Pauses the ticker while the window is hidden and resumes it with the remaining queue
        // when the window shows again.
        if (visibility == View.VISIBLE) {
            startCircleTimer()
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            disposeTimer()
        }
    }

    // Puts the new comment at the front of the queue and restarts the timer, so the comment
    // scrolls in on the next tick. With fewer than three queued items, placeholders are added
    // until the queue holds four. From an empty queue the bean makes one item, and the loop runs
    // for i = 2, 1, 0, adding three placeholders.
    fun addComment(bean: CommentItemBean) {
        if (CollectionUtils.isEmpty(commentPlayList) || commentPlayList.size < 3) {
            commentPlayList.add(0, CommentItemState(true, bean))
            for (i in 3 - commentPlayList.size downTo 0) {
                commentPlayList.add(CommentItemState(false, null))
            }
        } else {
            commentPlayList.add(0, CommentItemState(true, bean))
        }
        disposeTimer()
        startCircleTimer()
    }

    private fun fillPlaceholders(list: ArrayList<Any>) {
        list.add(CommentItemState(false, null))
        list.add(CommentItemState(false, null))
        list.add(CommentItemState(false, null))
    }

    // Always takes touch events, so the child rows never receive taps or scrolls.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }
}
