/*
 * Keeps a process-wide singleton of asset counts (diamonds, beans, gifts, coins), a cached
 * backpack response and bag selection state. The diamond, beans and gift setters are synchronized
 * on the object. Each of them publishes an event with the old and new values through CacheManager,
 * so listeners see every change. Coin changes emit nothing. The load methods subscribe to
 * GiftRepository streams, and the update methods patch the first matching entry of the cached
 * backpack in place.
 */
package com.lorrenia.live.backpack

import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.live.backpack.event.BeansChangedEvent
import com.lorrenia.live.backpack.event.DiamondChangedEvent
import com.lorrenia.live.backpack.event.GiftCountChangedEvent
import com.lorrenia.live.model.response.GiftBackpackResponse
import com.lorrenia.live.model.response.StatisticsAssetsResponse
import com.lorrenia.live.network.GiftRepository
import io.reactivex.Observer

/**
 * 虚拟礼物背包缓存
 */
object GiftBackpackCache {
    /**
     * Lets Java callers reach the singleton as a static field instead of going through INSTANCE.
     */
    @JvmField
    val instance: GiftBackpackCache = this

    var bagId: Long = 0
    var bagType = 0
    var isLoaded = false
    var backpack: GiftBackpackResponse? = null

    /**
     * 恢复状态
     */
    fun restoreState() {
        bagId = diamondCount
        bagType = giftCount
    }

    /**
     * 重置背包状态
     */
    fun resetBagState() {
        bagId = 0
        bagType = 0
    }

    /**
     * Writes the private counts directly rather than through the setters, so a reset emits no
     * change events.
     */
    fun reset() {
        beansCount = 0
        diamondCount = 0
        giftCount = 0
        coinCount = 0
        isLoaded = false
        resetBagState()
        backpack = null
    }

    private var diamondCount: Long = 0
    private var beansCount: Long = 0
    private var giftCount: Int = 0
    private var coinCount: Int = 0

    @Synchronized
    fun setDiamondCount(diamondCount: Long) {
        // The old value is captured before the write so the event reports the transition; for
        // example, 5 then 8 emits DiamondChangedEvent(5, 8), and an unchanged value still emits.
        val oldCount = this.diamondCount
        this.diamondCount = diamondCount
        CacheManager.getInstance()
                .emit(DiamondChangedEvent(oldCount, diamondCount))
    }

    @Synchronized
    fun getDiamondCount(): Long {
        return diamondCount
    }

    @Synchronized
    fun setBeansCount(beansCount: Long) {
        val oldCount = this.beansCount
        this.beansCount = beansCount
        CacheManager.getInstance()
                .emit(BeansChangedEvent(oldCount, beansCount))
    }

    @Synchronized
    fun getBeansCount(): Long {
        return beansCount
    }

    @Synchronized
    fun setCoinCount(coinCount: Int) {
        // Unlike the diamond, beans and gift setters, this emits no change event.
        this.coinCount = coinCount
    }

    @Synchronized
    fun getCoinCount(): Int {
        return coinCount
    }

    @Synchronized
    fun setGiftCount(giftCount: Int) {
        val oldCount = this.giftCount
        this.giftCount = giftCount
        CacheManager.getInstance()
                .emit(GiftCountChangedEvent(oldCount, giftCount))
    }

    @Synchronized
    fun getGiftCount(): Int {
        return giftCount
    }

    fun loadStatistics(observer: Observer<in StatisticsAssetsResponse>? = null) {
        // A null observer is replaced by NoOpObserver, so the request still runs and its result is
        // dropped.
        val target: Observer<in StatisticsAssetsResponse> = observer ?: NoOpObserver<StatisticsAssetsResponse>()
        GiftRepository.currentGoldAssets
                .subscribe(target)
    }

    fun loadBackpack() {
        GiftRepository.starlightAssets
                .subscribe(NoOpObserver<StatisticsAssetsResponse>())
    }

    fun refreshStatistics() {
        loadStatistics()
    }

    fun updateFreeGiftCount(giftId: Int, count: Int) {
        // Only the first entry with this gift_id changes; a null backpack, a null list or no match
        // leaves everything untouched.
        backpack?.free_gifts?.firstOrNull { it.gift_id == giftId }?.gift_num = count
    }

    fun updatePropsCount(propsId: Int, expireTime: Long, count: Int) {
        // Entries match on both props_id and expire_time, so the same prop with a different expiry
        // is a separate entry.
        backpack?.user_backpack?.firstOrNull { it.props_id == propsId && it.expire_time == expireTime }?.props_num = count
    }

    fun updateOtherGiftCount(giftId: Int, expireTime: Long, count: Int) {
        backpack?.other_gifts?.firstOrNull { it.gift_id == giftId && it.expire_time == expireTime }?.gift_num = count
    }

    fun getFreeGiftCount(giftId: Int): Int {
        // Returns 0 when no backpack is cached, when it has no free gifts, or when no entry has
        // this giftId.
        return backpack?.free_gifts?.firstOrNull { it.gift_id == giftId }?.gift_num ?: 0
    }

}
