/*
 * Pager adapter for a full-screen image preview. setModels fills the image list and notifies the
 * pager. For each position, createPage inflates a page, forwards taps and swipes, and starts a
 * Glide load whose PreviewImageTarget drives the page's loading and retry views. Each page is a
 * plain view that is returned as the page object and removed again in destroyItem, and every page
 * is rebuilt on each data change.
 */
package com.lorrenia.quasato.detail.exhibit

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.GlideRequest as GlideRequestBuilder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.photoalbum.internal.view.ImageViewTouchBase
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.ImageRespBean

class PreviewPagerAdapter : PagerAdapter() {

    /**
     * The adapter's own copy of the images shown; its size is the page count, and it is indexed by
     * pager position.
     */
    private val models: MutableList<ImageRespBean> by lazy { mutableListOf<ImageRespBean>() }

    private var singleTapListener: ImageViewTouch.SingleTapListener? = null

    private var swipeListener: ImageViewTouch.SwipeListener? = null

    fun setSingleTapListener(listener: ImageViewTouch.SingleTapListener?) {
        singleTapListener = listener
    }

    fun setSwipeListener(listener: ImageViewTouch.SwipeListener?) {
        swipeListener = listener
    }

    override fun getCount(): Int {
        return models.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return createPage(container, position)
    }

    fun createPage(container: ViewGroup, position: Int): View {
        val itemView = View.inflate(container.context, R.layout.item_preview, null)
        val photoView = itemView.findViewById<ImageViewTouch>(R.id.imt_preview)
        val loadingView = itemView.findViewById<STLoadingView>(R.id.loading)
        val retryLayout = itemView.findViewById<LinearLayout>(R.id.ll_retry)
        photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        // The listeners are read from the adapter fields at tap time, so setting or clearing them
        // after pages exist still takes effect.
        photoView.setSingleTapListener { singleTapListener?.onSingleTap() }
        photoView.setSwipeListener { swipeListener?.onSwipe(it) }
        loadImage(container.context, position, photoView, retryLayout, loadingView)
        // Tapping the retry layout repeats the same load for the same position into the same
        // views.
        retryLayout.setOnClickListener {
            loadImage(container.context, position, photoView, retryLayout, loadingView)
        }
        container.addView(itemView)
        return itemView
    }

    private fun loadImage(context: Context, position: Int, photoView: ImageViewTouch, retryLayout: LinearLayout, loadingView: STLoadingView) {
        val model = models[position]
        // The full image is loaded with all disk caching. A thumbnail request for the same URL,
        // with the width option taken from getColumnWidth for the current image count, can show
        // until the full image is ready.
        applySize(GlideSdk.getRequestManager(context).load(model.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(GlideSdk.getRequestManager(context)
                        .asDrawable()
                        .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(context, models.size))
                        .load(model.url)), model)
                .into(PreviewImageTarget(retryLayout, loadingView, photoView))
    }

    // GIFs keep their own size, other images are scaled to the real screen size
    private fun applySize(request: GlideRequestBuilder<Drawable>, model: ImageRespBean): GlideRequestBuilder<Drawable> {
        return if (!model.isGif) {
            request.override(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight())
        } else request
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes notifyDataSetChanged in setModels drop and recreate every page,
        // instead of keeping pages bound to old models.
        return PagerAdapter.POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The identity check works because instantiateItem returns the inflated page view itself.
        return view === obj
    }

    fun setModels(models: List<ImageRespBean>?) {
        this.models.clear()
        // A null argument leaves the list empty. Both a null and a non-null list notify the
        // pager.
        models?.let {
            this.models.addAll(it)
        }
        notifyDataSetChanged()
    }
}
