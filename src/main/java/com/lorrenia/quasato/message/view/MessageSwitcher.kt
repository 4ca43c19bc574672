/*
 * A two-child ViewSwitcher that cycles through a list of models every four seconds, reusing the
 * same two holders. The first non-empty bindModels builds those holders and the animations from
 * the adapter, so the adapter must be set before that. A bind either hides and resets the
 * switcher, or reloads the adapter and fills the displayed holder. When there are at least two
 * models, it also starts the interval. Each tick advances the index with wrap-around, flips to the
 * other child and binds the new model into it.
 */
package com.lorrenia.quasato.message.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ViewSwitcher
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 消息中心使用的 ViewSwitcher
 */
class MessageSwitcher<M, H : MessageSwitcher.SwitcherHolder> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewSwitcher(context, attrs) {

    /**
     * Prevents a second interval from starting while one is running; stopAutoSwitch clears it.
     */
    private var autoSwitching = false

    /**
     * 当前位置的下标
     */
    private var currentIndex: Int = 0

    /**
     * 动画设置是否初始化
     */
    private var animationsInitialized = false

    /**
     * 第一个 View
     */
    private var firstView: H? = null

    /**
     * 第二个 View
     */
    private var secondView: H? = null

    private var adapter: SwitcherAdapter<M, H>? = null

    private var switchDisposable: Disposable? = null

    fun setAdapter(adapter: SwitcherAdapter<M, H>?) {
        this.adapter = adapter
    }

    /**
     * 显示数据
     */
    fun bindModels(models: List<M>?) {
        // Null and empty lists both take the hide path, so the !! below relies on isEmpty treating
        // null as empty.
        if (CollectionUtils.isEmpty(models)) {
            hideAndReset()
        } else {
            showModels(models!!)
        }
    }

    /**
     * 隐藏切换器，并且重置状态
     */
    fun hideAndReset() {
        visibility = View.GONE
        currentIndex = 0
        adapter?.clear()
        // reset() hides both children; showModels later makes the displayed child visible again.
        this.reset()
        stopAutoSwitch()
    }

    private fun showModels(models: List<M>) {
        visibility = View.VISIBLE
        // Runs once per switcher, and the two holders added here are reused by every later bind.
        if (!animationsInitialized) {
            setupAnimations()
            animationsInitialized = true
        }
        if (autoSwitching) {
            stopAutoSwitch()
        }
        // 修改显示当前 item 的索引
        currentIndex = 0
        adapter?.clear()
        adapter?.addModels(models)

        // 刷新当前 Model 的 View
        refreshCurrentView()
        // reset() 会隐藏所有子 View，这里重新显示当前的子 View
        if (currentView?.visibility != View.VISIBLE) {
            // Assigning displayedChild to itself reruns ViewAnimator's show logic, which makes the
            // current child visible again after a reset.
            displayedChild = displayedChild
        }

        if (shouldAutoSwitch()) {
            startAutoSwitch()
        }
    }

    private fun setupAnimations() {
        adapter?.createInAnimation(context)?.let {
            inAnimation = it
        }

        adapter?.createOutAnimation(context)?.let {
            outAnimation = it
        }
        firstView = adapter?.createHolder(context)
        secondView = adapter?.createHolder(context)
        addView(firstView?.itemView)
        addView(secondView?.itemView)
    }

    fun startAutoSwitch() {
        if (!shouldAutoSwitch()) {
            return
        }
        if (autoSwitching) {
            return
        }
        autoSwitching = true
        // The first tick comes four seconds after subscribing, then one every four seconds until
        // disposed.
        switchDisposable = Observable.interval(4L, TimeUnit.SECONDS)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe {
                showNextItem()
            }
    }

    private fun showNextItem() {
        // With three models, the index goes 1, 2, 0, 1, wrapping after the last.
        currentIndex++
        if (currentIndex >= (adapter?.getCount() ?: 0)) {
            currentIndex = 0
        }
        // showNext flips displayedChild before the bind, so the model goes into the holder that is
        // animating in.
        showNext()
        refreshCurrentView()
    }

    fun stopAutoSwitch() {
        autoSwitching = false
        switchDisposable?.dispose()
    }

    private fun shouldAutoSwitch(): Boolean {
        return adapter?.hasMultipleModels() ?: false
    }

    /**
     * 获取当前的 View，并且根据 [currentIndex] 刷新数据
     */
    fun refreshCurrentView() {
        val model = adapter?.getModel(currentIndex)
        if (model != null) {
            // Child 0 is firstView, since setupAnimations adds it first.
            if (displayedChild == 0) {
                firstView?.let {
                    adapter?.bindHolder(model, it)
                }
            } else {
                secondView?.let {
                    adapter?.bindHolder(model, it)
                }
            }
        }
    }

    abstract class SwitcherAdapter<M, H : SwitcherHolder> {
        private val mSwitcherModels: MutableList<M> by lazy { ArrayList<M>() }

        /**
         * 创建入场动画
         */
        open fun createInAnimation(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.up_in)
        }

        /**
         * 创建离场动画
         */
        open fun createOutAnimation(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.up_out)
        }

        /**
         * 创建 View Holder
         */
        abstract fun createHolder(context: Context): H

        /**
         * 绑定数据到 ViewHolder
         */
        abstract fun bindHolder(model: M, holder: H)

        /**
         * 是否是多个消息
         */
        fun hasMultipleModels(): Boolean {
            // Rotation needs at least two models; a single model stays static.
            return mSwitcherModels.size >= 2
        }

        fun getCount(): Int {
            return mSwitcherModels.size
        }

        fun clear() {
            mSwitcherModels.clear()
        }

        fun getModel(index: Int): M? {
            // An out-of-range index gives null, which refreshCurrentView treats as nothing to
            // bind.
            return mSwitcherModels.getOrNull(index)
        }

        fun addModels(modelList: List<M>) {
            mSwitcherModels.addAll(modelList)
        }
    }

    /**
     * Carries only the item view, which the switcher adds as one of its two children.
     */
    open class SwitcherHolder(val itemView: View) {

    }


}
