/*
 * Shows a swipeable set of photos, one page per string in the "photos" argument, starting at the
 * "current" position, with an "n/total" indicator. newInstance packs both values into the
 * arguments Bundle and onCreate reads them back. onViewCreated then builds the adapter, attaches
 * it and jumps to the start page. The inner adapter creates an ImageView per page and has Glide
 * load the photo string into it. A page-change listener keeps the indicator text in step with the
 * selected page.
 */
package com.lorrenia.quasato.reported

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R

class AlbumBrowserFragment2() : BaseFragment2() {

    /**
     * Photo strings handed to Glide; null when the "photos" argument is missing, and then the
     * adapter reports zero pages.
     */
    private var mTotalPhotos: java.util.ArrayList<String>? = null
    /**
     * getInt yields 0 when the "current" key is absent, so only a null Bundle leaves this null.
     */
    private var currentIndex: Int? = 0
    private var pagerAdapter: androidx.viewpager.widget.PagerAdapter? = null

    private val mArguments: Bundle? by lazy { arguments }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        mTotalPhotos = mArguments?.getStringArrayList("photos")
        currentIndex = mArguments?.getInt("current")
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): View = inflater.inflate(R.layout.fragment_album_browser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        mPhotoPager.adapter = pagerAdapter
        // There is no animation, so the start page appears directly; for example, current 4 with 6
        // photos opens on the fifth page.
        mPhotoPager.setCurrentItem(currentIndex ?: 0, false)
        // onPageSelected does not fire when the page is already selected, so show the first position here.
        if ((pagerAdapter?.count ?: 0) > 0) updateIndicator(mPhotoPager.currentItem)
    }

    private fun setupPager() {
        mChooseTv.visibility = View.GONE
        pagerAdapter = PhotoPagerAdapter()
        // Keeps up to three pages on each side of the current one attached, so nearby photos are
        // not rebuilt while swiping.
        mPhotoPager.offscreenPageLimit = 3
        mPhotoPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }
        })
    }

    /**
     * Turns the 0-based position into a 1-based count over the page total; index 2 with 5 photos
     * gives "3/5".
     */
    private fun updateIndicator(index: Int) {
        // Called from onViewCreated and onPageSelected, both after the adapter is set in onViewCreated.
        mTxtIndicator.text = java.lang.String.format(java.util.Locale.ENGLISH, "%1\$d/%2\$d", index + 1, pagerAdapter!!.count)
    }

    private inner class PhotoPagerAdapter : androidx.viewpager.widget.PagerAdapter() {
        override fun getCount(): Int = mTotalPhotos?.size ?: 0

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(container.context)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            val photo = mTotalPhotos!![position]
            // The view must be in the container before it is returned, because the pager only
            // tracks the returned key object.
            container.addView(view)
            GlideSdk.getRequestManager(container.context).load(photo).into(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * The key returned by instantiateItem is the page view itself, so an identity check
         * matches a page to its view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
    }

    private val mChooseTv: TextView by bindView(R.id.album_browser_choose_tv)
    private val mPhotoPager: ViewPager by bindView(R.id.album_browser_view_pager)
    private val mTxtIndicator: TextView by bindView(R.id.album_browser_indicator_tv)

    companion object {
        // Stores the list under "photos" and the start index under "current", the keys onCreate
        // reads back.
        fun newInstance(mPhotos: java.util.ArrayList<String>, i: Int): AlbumBrowserFragment2 {
            val args = android.os.Bundle()
            args.putStringArrayList("photos", mPhotos)
            args.putInt("current", i)
            val g1 = AlbumBrowserFragment2()
            g1.arguments = args
            return g1
        }
    }
}
