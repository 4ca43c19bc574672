package com.lorrenia.quasato.general.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.bean.BannerBean

/**
 * A row of banner images that pages on by itself every three seconds between start and pause.
 * Each banner brought into view is reported through onBannerShow, a tap through onBannerClick.
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private var banners: List<BannerBean> = emptyList()
    private var listener: BannerViewListener? = null
    private val advance = Runnable {
        if (banners.size > 1) {
            pager.currentItem = (pager.currentItem + 1) % banners.size
        }
        scheduleNext()
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = BannerAdapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                banners.getOrNull(position)?.let { listener?.onBannerShow(it) }
            }
        })
    }

    fun setBanner(list: List<BannerBean>) {
        banners = list
        pager.adapter?.notifyDataSetChanged()
        banners.getOrNull(pager.currentItem)?.let { listener?.onBannerShow(it) }
    }

    fun setListener(listener: BannerViewListener?) {
        this.listener = listener
    }

    fun start() {
        removeCallbacks(advance)
        scheduleNext()
    }

    fun pause() {
        removeCallbacks(advance)
    }

    private fun scheduleNext() {
        postDelayed(advance, INTERVAL_MS)
    }

    override fun onDetachedFromWindow() {
        pause()
        super.onDetachedFromWindow()
    }

    private inner class BannerAdapter : PagerAdapter() {
        override fun getCount(): Int = banners.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val banner = banners[position]
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            GlideSdk.with(image).load(banner.bannerImage).into(image)
            image.setOnClickListener { listener?.onBannerClick(banner) }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }

    interface BannerViewListener {
        fun onBannerShow(model: BannerBean)
        fun onBannerClick(model: BannerBean)
    }

    companion object {
        private const val INTERVAL_MS = 3000L
    }
}
