package com.lorrenia.quasato.nativead

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.bean.AdConfigBean
import com.lorrenia.quasato.bean.AdItemBean
import com.lorrenia.quasato.nativead.bean.NativeAdBean

/**
 * Inserts ads from one loaded NativeAd into a list; randomMode picks ad units at random, otherwise
 * in sequence from the page's config.
 */
class NativeAdInserter(private val randomMode: Boolean = false) {
    companion object Factory {
        fun createRandom(): NativeAdInserter {
            return NativeAdInserter(true)
        }

        fun createSequential(): NativeAdInserter {
            return NativeAdInserter(false)
        }
    }

    /**
     * Must be set through bindPage before refresh, load, retry or preloadAdUnits, or the lateinit
     * read throws.
     */
    private lateinit var page: String
    private var adConfig: AdConfigBean? = null
    private var recyclerView: RecyclerView? = null
    private var adLoader: NativeAd? = null
    /**
     * -1 means no pending retry, 0 means a normal load was deferred, 1 means a refresh was
     * deferred; retry only acts on 0 or 1.
     */
    private var loadState = -1
    private var lastInsertIndex = 0
    private var startIndex = 0
    private var skipCount = 0

    /**
     * 绑定广告位
     * */
    fun bindPage(page: String) {
        this.page = page
        adConfig = NativeAdManager.findAdConfig(page)
        adConfig?.let {
            // Without a config for the page, start and skip stay 0, so every ad lands at position
            // 0 and the insert loops never advance.
            startIndex = it.start
            skipCount = it.skip
        }
    }

    fun setRecyclerView(rl: RecyclerView) {
        this.recyclerView = rl
    }

    /**
     * 强制刷新广告
     */
    fun refresh(callBack: (Boolean) -> Unit, isInterruptAdLoad: () -> Boolean) {
        // Dropping the current ad makes the later validity check in loadAd pass, so a new ad is
        // always requested.
        adLoader = null
        if (randomMode) {
            adConfig?.resetAdUnitRandomList()
        } else {
            adConfig?.resetAdUnitIndex()
        }
        // While another load is running, the refresh is recorded as state 1 so retry can replay it
        // with random set to true.
        if (NativeAdManager.loading) {
            setLoadState(1)
            return
        }
        loadAd(true, callBack, isInterruptAdLoad)
    }

    /**
     * 是否需要加载新数据，如果广告已有效则认定不需要加载
     */
    fun load(callBack: (Boolean) -> Unit, isInterruptAdLoad: () -> Boolean) {
        adLoader?.let {
            if (it.isValid()) return
        }
        if (NativeAdManager.loading) {
            setLoadState(0)
            return
        }
        loadAd(false, callBack, isInterruptAdLoad)
    }

    /**
     * 重试加载
     * */
    fun retry(callBack: (Boolean) -> Unit, isInterruptAdLoad: () -> Boolean) {
        if (!isLoadable()) return
        // State 1 came from refresh, so the callback then reports true just as a direct refresh
        // would.
        loadAd(loadState == 1, callBack, isInterruptAdLoad)
    }


    private fun loadAd(
        random: Boolean,
        callBack: (Boolean) -> Unit,
        isInterruptAdLoad: () -> Boolean
    ) {
        adLoader?.let {
            if (it.isValid()) return
        }
        val item = if (randomMode) {
            adConfig?.getRandomAdUnit()
        } else {
            adConfig?.getNextAdUnitItem()
        }
        item?.let {
            // Clears any pending retry state before a request starts.
            setLoadState(-1)
            NativeAdManager.loadAd(
                it,
                page,
                NativeAdManager.resolveAdType(adConfig!!),
                object : AdLoadCallback {
                    override fun onAdLoaded(result: NativeAd) {
                        // The index advances only on success, so in sequential mode a failed unit
                        // is requested again next time.
                        adConfig?.addIndex()
                        adLoader = result
                        callBack(random)
                    }

                    override fun onAdLoadFailed(errorCode: Int, sdkType: AdNetwork) {
                    }
                }, it.adCount, AdInterruptChecker(isInterruptAdLoad)
            )
        }
    }

    /**
     * 插入广告
     * @return true 如果有插入广告
     */
    fun insertAds(sourceList: MutableList<Any>, refresh: Boolean): Boolean {
        if (adLoader == null) return false
        var result = false
        if (refresh) adLoader?.markShown()
        val index = getFirstVisiblePosition()
        // The configured start is 1-based; start 3 gives list index 2.
        var start = if (startIndex > 0) startIndex - 1 else 0
        var size = sourceList.size
        var insertPosition = 0
        if (!refresh) {
            //从首个可见位置后skipCount处开始，且与上次插入位置至少间隔skipCount
            if (index + skipCount > lastInsertIndex) {
                insertPosition =
                    if ((index + skipCount - lastInsertIndex) < skipCount) (index + skipCount + (skipCount - (index + skipCount - lastInsertIndex))) else index + skipCount
            } else {
                insertPosition = lastInsertIndex + skipCount
            }
            // Each insert grows the list, yet size is not updated, so the last slots are judged
            // against the original length.
            while (insertPosition <= size) {
                val bean = adLoader?.getBean() ?: break
                // An index equal to the size appends, since add(index, item) also allows it.
                if (insertPosition == size) {
                    sourceList.add(bean)
                } else {
                    sourceList.add(insertPosition, bean)
                }

                lastInsertIndex = insertPosition
                insertPosition += (skipCount)
                result = true
            }
        } else {
            // Old ads are removed first so a refresh rebuilds positions from start on a list
            // holding only content.
            removeAds(sourceList)
            size = sourceList.size
            lastInsertIndex = 0
            while (start <= size) {
                val bean = adLoader?.getBean() ?: break
                if (start == size) {
                    sourceList.add(bean)
                } else {
                    sourceList.add(start, bean)
                }

                lastInsertIndex = start
                start += skipCount
                result = true
            }
        }
        return result
    }


    private fun removeAds(list: MutableList<*>): Boolean {
        val it = list.iterator()
        var result = false
        while (it.hasNext()) {
            val item = it.next()
            if (item is NativeAdBean) {
                result = true
                it.remove()
            }
        }
        return result
    }

    fun preloadAdUnits() {
        adConfig?.getAdUnitIds()?.forEach {
            NativeAdManager.releaseAd(it.id ?: "", page)
        }
    }

    private fun getFirstVisiblePosition(): Int {
        var index = 0
        recyclerView?.let {
            val rl = it.layoutManager
            if (rl != null && rl is LinearLayoutManager) {
                index = rl.findFirstVisibleItemPosition()
            }
        }
        return index
    }

    private fun isLoadable(): Boolean {
        return loadState == 1 || loadState == 0
    }

    private fun setLoadState(state: Int) {
        loadState = state
    }

    class AdInterruptChecker(private val interruptLoad: () -> Boolean) : AdLoadInterrupt {
        override fun isInterruptAdLoad(): Boolean = interruptLoad()
    }
}
