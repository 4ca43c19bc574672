/*
 * Rotates through a list of models inside a two-child ViewSwitcher, binding each model into
 * whichever child is currently displayed. setModels either hides and empties the switcher or shows
 * it. Showing creates the two holders and the animations once, replaces the adapter's models,
 * binds index 0 and, when there are two or more models, starts a 4-second interval. Each tick
 * advances the index with wraparound, flips the displayed child and binds the new model into it.
 * The adapter must be set before the first non-empty setModels, because initViews runs only on
 * that first display.
 */
package com.lorrenia.quasato.profile.family

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ViewSwitcher
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class ProfileFamilySwitcher<M, H : ProfileFamilySwitcher.ViewHolder> : ViewSwitcher {

    private var adapter: Adapter<M, H>? = null

    private var firstHolder: H? = null

    private var secondHolder: H? = null

    private var timer: Disposable? = null

    /**
     * Set after the first initViews call, so holders and animations are never created again, even
     * for later lists.
     */
    private var animationsInitialized = false

    /**
     * Guards startAutoPlay so repeated calls never stack a second interval subscription.
     */
    private var autoPlaying = false

    /**
     * Position in the adapter's model list of the model being shown; reset to 0 on every clear and
     * display.
     */
    private var currentIndex = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : super(context, set)

    fun setAdapter(adapter: Adapter<M, H>?) {
        this.adapter = adapter
    }

    /**
     * A null or empty list hides the view and stops rotation; any other list restarts display from
     * its first model.
     */
    fun setModels(models: List<M>?) {
        if (models.isNullOrEmpty()) {
            clear()
        } else {
            display(models)
        }
    }

    fun clear() {
        visibility = GONE
        currentIndex = 0
        adapter?.clearModels()
        reset()
        stopAutoPlay()
    }

    private fun display(list: List<M>) {
        visibility = VISIBLE
        if (!animationsInitialized) {
            initViews()
            animationsInitialized = true
        }
        // Disposes the old interval before the models are replaced, so a new list never runs two
        // timers.
        if (autoPlaying) {
            stopAutoPlay()
        }
        currentIndex = 0
        adapter?.clearModels()
        adapter?.addModels(list)
        refreshCurrent()
        // A single model gives hasMultiple false, so it is shown statically with no timer.
        if (canAutoPlay()) {
            startAutoPlay()
        }
    }

    private fun initViews() {
        adapter?.createInAnimation(context)?.let {
            inAnimation = it
        }
        adapter?.createOutAnimation(context)?.let {
            outAnimation = it
        }
        firstHolder = adapter?.createHolder(context)
        secondHolder = adapter?.createHolder(context)
        // firstHolder is added first and so is child 0; refreshCurrent depends on this order.
        addView(firstHolder?.itemView)
        addView(secondHolder?.itemView)
    }

    fun startAutoPlay() {
        // Does nothing with fewer than two models or while a timer is already running.
        if (canAutoPlay() && !autoPlaying) {
            autoPlaying = true
            timer = Observable.interval(4L, TimeUnit.SECONDS)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(Consumer<Long> {
                        advance()
                    })
        }
    }

    private fun advance() {
        // Wraps past the end, e.g. with 3 models index 2 becomes 3, which is >= 3, so it resets to
        // 0.
        currentIndex++
        val count = adapter?.getModelCount() ?: 0
        if (currentIndex >= count) {
            currentIndex = 0
        }
        // showNext switches displayedChild before refreshCurrent runs, so the bind goes to the
        // incoming child, not the one animating out.
        showNext()
        refreshCurrent()
    }

    fun stopAutoPlay() {
        autoPlaying = false
        timer?.dispose()
    }

    private fun canAutoPlay(): Boolean {
        // No adapter counts as nothing to rotate.
        return adapter?.hasMultiple() ?: false
    }

    // Binds the current model to whichever of the two holders is displayed.
    fun refreshCurrent() {
        val currentAdapter = adapter ?: return
        val model = currentAdapter.getModel(currentIndex)
        // An out-of-range index yields null from getModel, so nothing is bound.
        if (model != null) {
            if (displayedChild == 0) {
                firstHolder?.let {
                    currentAdapter.bindHolder(model, it)
                }
            } else {
                secondHolder?.let {
                    currentAdapter.bindHolder(model, it)
                }
            }
        }
    }

    open class ViewHolder(val itemView: View)

    abstract class Adapter<M, H : ViewHolder> {
        /**
         * Created on first access and reused; clearModels empties it instead of replacing it.
         */
        private val mSwitcherModels: MutableList<M> by lazy { ArrayList<M>() }

        abstract fun createHolder(context: Context): H

        abstract fun bindHolder(model: M, holder: H)

        open fun createInAnimation(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.up_in)
        }

        open fun createOutAnimation(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.up_out)
        }

        fun hasMultiple(): Boolean {
            return mSwitcherModels.size >= 2
        }

        fun getModelCount(): Int {
            return mSwitcherModels.size
        }

        fun clearModels() {
            mSwitcherModels.clear()
        }

        fun getModel(index: Int): M? {
            return mSwitcherModels.getOrNull(index)
        }

        fun addModels(modelList: List<M>) {
            mSwitcherModels.addAll(modelList)
        }
    }
}
