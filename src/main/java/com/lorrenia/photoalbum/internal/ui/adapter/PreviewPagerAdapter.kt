/*
 * ViewPager adapter that builds one zoomable ImageViewTouch page per image path. Each page
 * forwards taps and swipes to the adapter's listeners. It is loaded through GlideSdk at a column
 * width derived from the item count. Non-GIF paths also get a bitmap load sized to the display,
 * and its result is set on the same view.
 */
package com.lorrenia.photoalbum.internal.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.photoalbum.internal.view.ImageViewTouchBase

/**
 * Adapter for preview ViewPager.
 */
class PreviewPagerAdapter : PagerAdapter() {

    private val mModels: MutableList<String> by lazy { mutableListOf<String>() }

    private var singleTapListener: ImageViewTouch.SingleTapListener? = null
    private var swipeListener: ImageViewTouch.SwipeListener? = null

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val imageViewTouch: ImageViewTouch
        imageViewTouch = ImageViewTouch(container.context)
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        // The wrappers read the adapter fields on each event, so a listener set after pages exist
        // still receives events.
        imageViewTouch.setSingleTapListener(object : ImageViewTouch.SingleTapListener {
            override fun onSingleTap() {
                singleTapListener?.onSingleTap()
            }
        })
        imageViewTouch.setSwipeListener(object : ImageViewTouch.SwipeListener {
            override fun onSwipe(isLeft: Boolean) {
                swipeListener?.onSwipe(isLeft)
            }
        })
        GlideSdk.getRequestManager(container.context)
                .load(mModels[position])
                .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(container.context, mModels.size))
                .into(imageViewTouch)
        // GIFs skip the bitmap load, which would yield a still frame.
        if (!isGif(mModels[position])) {
            val windowManager = container.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            val displayMetrics = DisplayMetrics()
            // getRealMetrics includes the system bar areas. If the service or display is null, the
            // metrics stay at 0 by 0.
            windowManager?.defaultDisplay?.getRealMetrics(displayMetrics)

            GlideSdk.getRequestManager(container.context).asBitmap()
                    .load(mModels[position])
                    .override(displayMetrics.widthPixels, displayMetrics.heightPixels)
                    .into(BitmapImageTarget(imageViewTouch))
        }
        // The page must be added to the container before it is returned, because ViewPager matches
        // it to the returned key through isViewFromObject.
        container.addView(imageViewTouch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return imageViewTouch
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key returned by instantiateItem is the view itself, so it can be removed directly.
        container.removeView(`object` as View)
    }

    fun setSingleTapListener(listener: ImageViewTouch.SingleTapListener?) {
        singleTapListener = listener
    }

    fun setItems(items: List<String>?) {
        // getItemPosition is not overridden, so existing pages are kept rather than rebuilt after
        // the list changes.
        mModels.clear()
        if (items != null) {
            mModels.addAll(items)
        }
        notifyDataSetChanged()
    }

    private fun isGif(path: String): Boolean {
        // Only the extension is checked, ignoring case. A path such as a.GIF counts, but one with
        // a query string after .gif does not.
        return path.toLowerCase().endsWith(".gif")
    }

    override fun getCount(): Int {
        return mModels.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    internal class BitmapImageTarget(private val touchView: ImageViewTouch) : SimpleTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            touchView.setImageBitmap(resource)
        }
    }
}
