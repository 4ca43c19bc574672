/*
 * Shows album photos full screen in a ViewPager. instantiateItem inflates a zoomable page,
 * forwards its tap and swipe events to listeners set on the adapter, and starts the load.
 * loadPhoto requests the full url with all disk caching and the cover as a thumbnail, then renders
 * through a PhotoPreviewTarget that toggles the loading indicator and retry row. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes the pager rebuild its
 * pages.
 */
package com.lorrenia.quasato.familylib.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.GlideRequest
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.photoalbum.internal.view.ImageViewTouchBase
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.AlbumPhotoAdapter.FamilyAlbumPhotoItem

class PhotoPreviewAdapter : PagerAdapter() {
    /**
     * The single backing list; getCount, loadPhoto and getItem all read it by position.
     */
    private val items = ArrayList<FamilyAlbumPhotoItem>()
    /**
     * Both listeners are read when an event fires, so setting them after pages exist still takes
     * effect, and null drops the event.
     */
    private var singleTapListener: ImageViewTouch.SingleTapListener? = null
    private var swipeListener: ImageViewTouch.SwipeListener? = null

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Removes only the first equal entry; a model not in the list leaves it unchanged but still
     * notifies the pager.
     */
    public fun removeItem(model: FamilyAlbumPhotoItem) {
        items.remove(model)
        notifyDataSetChanged()
    }

    /**
     * Returns -1 when the item is absent.
     */
    public fun indexOfItem(item: FamilyAlbumPhotoItem): Int {
        return items.indexOf(item)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view = View.inflate(
            container.context,
            R.layout.item_family_photo_preview,
            null
        )
        val photoView = view.findViewById<ImageViewTouch>(R.id.imt_preview)
        val loading = view.findViewById<STLoadingView>(R.id.loading)
        val llRetry = view.findViewById<LinearLayout>(R.id.ll_retry)
        photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        photoView.setSingleTapListener(object : ImageViewTouch.SingleTapListener {
            override fun onSingleTap() {
                singleTapListener?.onSingleTap()
            }
        })
        photoView.setSwipeListener(object : ImageViewTouch.SwipeListener {
            override fun onSwipe(close: Boolean) {
                if (swipeListener != null) {
                    swipeListener!!.onSwipe(close)
                }
            }
        })

        loadPhoto(container.context, position, photoView, llRetry, loading)
        // Retry reruns the same load on the same views and position, building a fresh target each
        // time.
        llRetry.setOnClickListener { loadPhoto(container.context, position, photoView, llRetry, loading) }
        container.addView(view)
        return view
    }

    private fun loadPhoto(
        context: Context,
        position: Int,
        touch: ImageViewTouch,
        layout: LinearLayout,
        view: STLoadingView
    ) {
        // The same view is passed twice: once so the target can reach it as an ImageViewTouch, and
        // once as the ImageView Glide draws into.
        val target = PhotoPreviewTarget(layout, view, touch, touch)
        val item = items[position]
        // The cover thumbnail is sized with UrlWidthOptions.getColumnWidth for the current item
        // count, and it shows while the full url loads.
        val thumbnailRequest = GlideSdk.getRequestManager(context)
            .asDrawable()
            .set(
                UrlWidthOptions.urlWidthOption,
                UrlWidthOptions.getColumnWidth(
                    context,
                    items.size
                )
            )
            .load(item.cover)
        val request = GlideSdk.getRequestManager(context).load(item.url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .thumbnail(thumbnailRequest)
        overrideIfNeeded(
            request,
            item
        ).into(target)
    }

    // Limits the decoded size to the real screen size unless the item is a GIF.
    private fun overrideIfNeeded(
        request: GlideRequest<Drawable>,
        item: FamilyAlbumPhotoItem
    ): GlideRequest<Drawable> {
        // GIF items skip the override, so they decode at their own size.
        return if (!item.isGif) {
            request.override(
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getRealScreenHeight()
            )
        } else request
    }

    /**
     * The object here is the view that instantiateItem returned, which is also why
     * isViewFromObject compares by identity.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    public fun setSingleTapListener(listener: ImageViewTouch.SingleTapListener?) {
        singleTapListener = listener
    }

    public fun setSwipeListener(listener: ImageViewTouch.SwipeListener?) {
        swipeListener = listener
    }

    /**
     * Positions at or past the end return null, but a negative position still indexes the list
     * directly.
     */
    public fun getItem(position: Int): FamilyAlbumPhotoItem? {
        if (position >= items.size) {
            return null
        }
        return items[position]
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    public fun setItems(list: List<FamilyAlbumPhotoItem>?) {
        // The list is cleared even when null is passed, and the pager is told of the change
        // either way.
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Unlike setItems, a null list is ignored entirely and the pager is not notified.
     */
    public fun addItems(list: List<FamilyAlbumPhotoItem>?) {
        if (list != null) {
            items.addAll(list)
            notifyDataSetChanged()
        }
    }

}
