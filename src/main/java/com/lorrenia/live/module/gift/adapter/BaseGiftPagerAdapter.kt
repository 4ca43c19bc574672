/*
 * Splits a gift list into grid pages of eight and gives each page to a ViewPager as its own
 * RecyclerView. pages, adapters and pageViews are parallel lists indexed by page number; loadGifts
 * rebuilds them together and reverses them together for right-to-left layouts. A selection is
 * tracked as a page index plus a position inside that page, so onPageSelected must be wired to the
 * pager for clicks to land on the visible page. Subclasses supply the per-page adapter and the
 * model wrapped around each gift.
 */
package com.lorrenia.live.module.gift.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quavarex.lego.d
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.live.GiftManager
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.callback.GiftActionListener
import com.lorrenia.live.module.gift.callback.GiftItemClickListener
import com.lorrenia.live.module.gift.model.BaseGiftComponentModel

abstract class BaseGiftPagerAdapter(
    private var context: Context? = null,
    private var listener: GiftActionListener? = null,
    val useBackpack: Boolean = false
) : PagerAdapter(), ViewPager.OnPageChangeListener, GiftItemClickListener {

    var isLoaded: Boolean = false
        private set
    /**
     * This is the index of the page the pager shows, set by onPageSelected and used by onItemClick
     * as the page of the clicked item.
     */
    private var currentPage = 0
    private val columnCount = 4  //一行显示几个
    private val rowCount = 2 //显示几行
    /**
     * These three lists are filled, cleared and reversed together, so one page index addresses the
     * view, its adapter and its models.
     */
    private val pageViews = arrayListOf<RecyclerView>()
    private val adapters = arrayListOf<d>()
    private val pages = arrayListOf<MutableList<BaseGiftComponentModel>>()
    private var selectedPosition = -1 //当前页选中位置
    var selectedPage = -1 //当前选中的页码
        private set

    fun loadGifts(giftList: List<GiftInfoModel>) {
        clearPages()
        // Each page holds columnCount * rowCount = 8 gifts; for example, 10 gifts give one page of
        // 8 and one page of 2.
        val pageSize = columnCount * rowCount
        val listSize = giftList.size
        var current = 0
        while (current < listSize) {
            val currentPage = arrayListOf<GiftInfoModel>()
            for (i in 0 until pageSize) {
                if (current >= listSize) {
                    break
                }
                currentPage.add(giftList[current])
                current++
            }
            val adapter = createAdapter(context)
            val recyclerView = RecyclerView(context!!)
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            recyclerView.isFocusableInTouchMode = false
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            recyclerView.layoutManager = GridLayoutManager(context, columnCount)
            recyclerView.itemAnimator = com.quavarex.lego.util.c()
            recyclerView.layoutParams = layoutParams
            // createAdapter must return a GiftGroupAdapter, because the next line casts it to
            // register this class as its click listener.
            recyclerView.adapter = adapter
            (adapter as GiftGroupAdapter).listener = this

            // The same component list is stored in pages, and the selection and count code below
            // edits these models in place before notifying the page adapter.
            val components = arrayListOf<BaseGiftComponentModel>()
            currentPage.forEach {
                components.add(createComponentModel(it))
            }
            adapter.c(components)

            pages.add(components)
            adapters.add(adapter)
            pageViews.add(recyclerView)
        }

        // In right-to-left layouts the page order is flipped, so index 0 holds the last gifts and
        // the final index holds the first.
        if (ResourceUtils.isLayoutRtl()) {
            adapters.reverse()
            pageViews.reverse()
            pages.reverse()
        }

        // All page views are new, and because getItemPosition returns POSITION_NONE, the pager
        // drops its old pages and instantiates these ones.
        notifyDataSetChanged()
        isLoaded = true
        listener?.onDismiss()
    }

    private fun clearPages() {
        pageViews.clear()
        pages.clear()
        adapters.clear()
        selectedPosition = -1
        selectedPage = -1
        currentPage = 0
    }

    override fun getCount(): Int = pageViews.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        try {
            container.removeView(`object` as View)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        try {
            container.addView(pageViews[position])
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return pageViews[position]
    }

    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        this.currentPage = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * position is the index inside the page as reported by the item component, and the page comes
     * from currentPage, so a repeat click on the same item does nothing.
     */
    override fun onItemClick(data: GiftInfoModel, position: Int) {
        if (selectedPage == currentPage && selectedPosition == position) {
            return
        }

        // The earlier selection is cleared across its whole page and that page is redrawn before
        // the new mark is set.
        if (selectedPage != -1) {
            pages[selectedPage].filter { it.isSelected }.forEach {
                it.isSelected = false
            }
            adapters[selectedPage].notifyDataSetChanged()
        }

        // Every model on the current page whose gift isSameGift as the clicked one is marked, not
        // only the model at position.
        pages[currentPage].forEach {
            if (it.gift.isSameGift(data))
                it.isSelected = true
        }
        adapters[currentPage].notifyDataSetChanged()

        this.selectedPosition = position
        this.selectedPage = currentPage

        if (data.isLuckyCoins()) {
            listener?.onGiftUsed(data)
        } else {
            listener?.onGiftSelected(data)
        }
    }

    fun refreshAdapters() {
        adapters.forEach {
            it.notifyDataSetChanged()
        }
    }

    /**
     * return@forEachIndexed ends only that one lambda call, so the last matching page is redrawn,
     * and page 0 is redrawn when no page matches.
     */
    fun refreshGiftById(giftId: Int) {
        var currentPage = 0
        pages.forEachIndexed { index, components ->
            if (components.any { it.gift.gift_id == giftId }) {
                currentPage = index
                return@forEachIndexed
            }
        }
        if (currentPage < adapters.size) {
            adapters[currentPage].notifyDataSetChanged()
        }

    }

    /**
     * Both finders scan the pages in order and return the first match or null; findByGift compares
     * with isSameGift, while findByGiftId compares gift_id only.
     */
    fun findByGift(gift: GiftInfoModel): BaseGiftComponentModel? {
        pages.forEach { components ->
            components.forEach {
                if (it.gift.isSameGift(gift))
                    return it
            }
        }
        return null
    }

    fun findByGiftId(giftId: Int): BaseGiftComponentModel? {
        pages.forEach { components ->
            components.forEach {
                if (it.gift.gift_id == giftId)
                    return it
            }
        }
        return null
    }

    /**
     * 创建gift model
     */
    abstract fun createComponentModel(gift: GiftInfoModel): BaseGiftComponentModel

    /**
     * 创建 component adpater
     */
    abstract fun createAdapter(context: Context?): d?

    private fun isValidKtvGift(model: GiftInfoModel?): Boolean {
        // Lucky-coin gifts are checked against the "KTV" scene and all other gifts against no
        // scene name, and the gift counts as valid when GiftManager.canShowNormalDanmu returns
        // false.
        val scene = if (model != null && model.isLuckyCoins()) "KTV" else ""
        return !GiftManager.canShowNormalDanmu(scene)
    }

    /**
     * 选择默认礼物
     */
    fun selectDefaultGift() {
        // 0 is default position. and 1 will select default position when use KTV scene.
        if (pages.isEmpty()) {
            return
        }

        val position: Int
        if (ResourceUtils.isLocaleRtl()) {
            position = pages.size - 1
        } else {
            position = 0
        }

        if (position >= pages.size || pages[position].isEmpty()) {
            return
        }

        var defaultPosition = 0
        var result = pages[position][defaultPosition]

        // The gift at index 0 is marked if isValidKtvGift accepts it; otherwise index 1 of the
        // same page is marked unchecked, so that page needs at least two entries in this case.
        if (isValidKtvGift(result.gift)) {
            result.isSelected = true
        } else {
            defaultPosition = 1
            result = pages[position][defaultPosition]
            result.isSelected = true
        }

        selectedPage = position
        if (position < adapters.size) {
            adapters[position].notifyDataSetChanged()
        }

        // The callback reports the gift that was marked, at index 0 or index 1.
        if (result.gift.isLuckyCoins()) {
            listener?.onGiftUsed(result.gift)
        } else {
            listener?.onGiftSelected(result.gift)
        }
    }

    /**
     * 切换礼物
     *
     * @param giftInfoModel 目标礼物
     */
    fun selectGift(giftInfoModel: GiftInfoModel) {
        // Every model matching giftInfoModel on any page is marked and all others are unmarked;
        // when several pages match, the last one becomes selectedPage.
        var result: GiftInfoModel? = null
        var selectPosition = 0
        pages.forEachIndexed { position, components ->

            components.forEachIndexed { index, it ->
                if (it.gift.isSameGift(giftInfoModel)) {
                    it.isSelected = true
                    result = it.gift
                    selectPosition = position
                } else {
                    it.isSelected = false
                }
            }
        }

        // The previously selected page is redrawn so its old mark disappears, unless it is the
        // page being selected, which is redrawn just below.
        if (selectedPage != -1 && selectedPage != selectPosition && selectedPage < adapters.size) {
            adapters[selectedPage].notifyDataSetChanged()
        }
        selectedPage = selectPosition
        if (selectPosition < adapters.size) {
            adapters[selectPosition].notifyDataSetChanged()
        }
        if (result != null) {
            if (result!!.isLuckyCoins()) {
                listener?.onGiftUsed(result!!)
            } else {
                listener?.onGiftSelected(result!!)
            }
        } else {
            // When no loaded gift matches, every mark has already been cleared above, and the
            // selection falls back to the default gift.
            selectDefaultGift()
        }
    }

}
