/*
 * Keeps the queue in sorted order. Each added bean is merged with the current queue into snapshot,
 * sorted, and the result replaces the queue. Only type 6 beans are dispatched, to loadEnterDanMu.
 */
package com.lorrenia.quasato.online.view.anim.danmu.strategy

import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 入队时对队列重新排序的弹幕动画
 */
class SortedDanMuAnim : BaseDanMuAnim() {
    /**
     * Scratch list rebuilt on every add. Only its contents after refreshSnapshot matter.
     */
    private val snapshot = CopyOnWriteArrayList<DanMuAnimBean>()

    override fun dispatch(danMuAnimBean: DanMuAnimBean) {
        handleSorted(danMuAnimBean)
    }

    private fun handleSorted(danMuAnimBean: DanMuAnimBean?) {
        if (danMuAnimBean?.danMuType == 6) {
            danMuDownBmpManager.loadEnterDanMu(danMuAnimBean)
        }
    }

    override fun reset() {
        super.reset()
        snapshot.clear()
    }

    override fun addToQueue(danMuAnimBean: DanMuAnimBean) {
        appendAndTrim(danMuAnimBean)
    }

    private fun appendAndTrim(danMuAnimBean: DanMuAnimBean) {
        // The queue is cleared and refilled from the sorted snapshot. When the bean is null, the
        // snapshot keeps its previous contents.
        refreshSnapshot(danMuAnimBean)
        if (mDanMuQueue.size > 100) {
            mDanMuQueue.poll()
        }
        mDanMuQueue.clear()
        mDanMuQueue.addAll(snapshot)
    }

    private fun refreshSnapshot(danMuAnimBean: DanMuAnimBean?) {
        if (danMuAnimBean == null) {
            return
        }
        snapshot.clear()
        // Snapshot is the current queue plus the new item; it is sorted before it replaces
        // the queue.
        snapshot.addAll(mDanMuQueue)
        snapshot.add(danMuAnimBean)
        // Sorts by DanMuAnimBean's natural order, so the head of the queue is the bean that sorts
        // first.
        snapshot.sort()
    }

}
