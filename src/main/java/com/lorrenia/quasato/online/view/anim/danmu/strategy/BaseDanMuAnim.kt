/*
 * Plays danmu animations one at a time. enqueue adds a bean to a bounded queue and starts it only
 * while the playing flag is clear. A subclass's dispatch hands the bean to the bitmap loader.
 * onReady, the loader-listener callback, sends a type code to the renderer and starts a timer;
 * when the timer ends it clears playing and pulls the next bean. The playing flag and pendingTask
 * are shared across these calls, and reset clears both.
 */
package com.lorrenia.quasato.online.view.anim.danmu.strategy

import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.view.anim.danmu.DanMuAnimController
import com.lorrenia.quasato.online.view.anim.danmu.DanMuAnimUtils
import com.lorrenia.quasato.online.view.anim.danmu.DanMuBitmapLoader
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * 弹幕动画通用类
 */
abstract class BaseDanMuAnim : DanMuBitmapLoader.DanMuLoadListener {

    companion object

    var renderer: DanMuAnimController.DanMuAnimListener? = null
    // 缓存动画消息队列
    protected val mDanMuQueue by lazy { ConcurrentLinkedQueue<DanMuAnimBean>() }
    // 用于下载弹幕所需的图片
    protected val danMuDownBmpManager by lazy { DanMuBitmapLoader(this) }
    /**
     * Delay that ends the current danmu's display. reset disposes it so an old timer cannot clear
     * playing after a reset.
     */
    private var pendingTask: Disposable? = null
    private var playing: Boolean = false
    private fun playNext() {
        // If poll returns null because the queue emptied in the meantime, playing stays false.
        if (!mDanMuQueue.isEmpty() && !playing) {
            val danMuAnimBean = mDanMuQueue.poll()
            if (danMuAnimBean != null) {
                playing = true
                dispatch(danMuAnimBean)
            }
        }
    }

    open fun reset() {
        mDanMuQueue.clear()
        if (pendingTask?.isDisposed != true) {
            pendingTask?.dispose()
        }
        danMuDownBmpManager.dispose()
        playing = false
    }

    protected abstract fun dispatch(danMuAnimBean: DanMuAnimBean)

    fun enqueue(danMuAnimBean: DanMuAnimBean) {
        addToQueue(danMuAnimBean)
        playNext()
    }

    protected open fun addToQueue(danMuAnimBean: DanMuAnimBean) {
        // Drops the oldest bean once more than 100 are queued. With 101 queued, poll leaves 100
        // and add brings it back to 101.
        if (mDanMuQueue.size > 100) {
            mDanMuQueue.poll()
        }
        mDanMuQueue.add(danMuAnimBean)
    }

    override fun onReady(danMuBean: DanMuAnimBean) {
        var duration = 5L
        var type = 1
        // Checks run in order, so a bean that matches both the special and scroll checks gets type
        // 3. Only the enter type shows for 7 seconds; all others show for 5.
        if (DanMuAnimUtils.isSpecialType(danMuBean.danMuType)) {
            type = 3
        } else if (DanMuAnimUtils.isScrollType(danMuBean.danMuType)) {
            type = 2
        } else if (DanMuAnimUtils.isEnterType(danMuBean.danMuType)) {
            duration = 7L
            type = 1
        } else {
            type = 4
        }
        renderer?.onEvent(type, danMuBean)
        // 展示时长结束后再播放下一条
        pendingTask = Single.just("").delay(duration, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { t ->
            playing = false
            playNext()
        }
    }

}
