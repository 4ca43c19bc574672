/*
 * Grid of up to nine square photo cells. At construction, nine cell views are inflated ahead of
 * time and cached in an ImageBridger, so later cell creation reuses them. The bridger picks the
 * column count and the row and column for each position, and it loads each photo into its cell
 * with Glide. A tap opens the image preview at the tapped photo and then tells the optional item
 * listener.
 */
package com.lorrenia.quasato.trend.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.gridlayout.widget.GridLayout
import com.bumptech.glide.GenericTransitionOptions
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.extensions.isActivityAlive
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.glidesdk.okhttp.ImageUrlBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.element.GridElement
import com.lorrenia.quasato.element.GridElement.Cell
import com.lorrenia.quasato.element.GridElement.CellBridger
import com.lorrenia.quasato.element.GridElement.OnItemClickListener
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.lofter.post.activity.PostPreviewImageActivity

class TrendAudioImagesElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GridElement<UserAlbum.UserAlbumPhoto>(context, attrs, defStyle) {
    /**
     * This listener is called after the preview is opened, and it receives the tapped view and its
     * raw position.
     */
    var onImageItemClickListener: OnItemClickListener? = null

    override fun onCellClick(view: View, position: Int) {
        val data = this.cachedData
        if (data != null) {
            val images = ArrayList<String>()
            // Photos without a cloudUrl are skipped, so the start index counts only the earlier
            // photos that have one.
            data.forEach { image -> image.cloudUrl?.let { cloudUrl -> images.add(cloudUrl) } }
            PostPreviewImageActivity.start(context, images, data.take(position).count { image -> image.cloudUrl != null })
        }
        onImageItemClickListener?.onItemClick(view, position)
    }

    init {
        val bridger = ImageBridger()
        // Inflates cells 0 through 8 into the cache. Only nine views are kept, matching the size
        // of viewCache.
        0.rangeTo(8).forEach { index -> bridger.getOrCreateView(context, index, grdLayout) }
        this.bridger = bridger
    }

    private class ImageViewHolder(view: View) {
        val innerLayout: AspectFrameLayout = view.findViewById(R.id.lyt_inner)
        val cover: ImageView = view.findViewById(R.id.img_cover)
    }

    inner class ImageBridger : CellBridger<UserAlbum.UserAlbumPhoto>() {

        override val orientation get() = count

        /**
         * A single photo uses 2 columns, and any other count uses 3.
         */
        override fun getColumnCount(photoSize: Int): Int {
            return when (photoSize) {
                1 -> 2
                else -> 3
            }
        }

        override fun getCell(photoSize: Int, position: Int): Cell {
            // The cell's first field is the row and its third is the column. For example, position
            // 4 with 3 columns gives row 1 and column 1.
            return Cell(position / getColumnCount(photoSize), 1, position % getColumnCount(photoSize), 1)
        }

        private var count = 0
        private val viewCache = arrayOfNulls<View>(9)

        fun getOrCreateView(context: Context, position: Int, parent: ViewGroup): View {
            // For an index of 9 or more, getOrNull returns null. A new view is then inflated on
            // every call and is never cached.
            return viewCache.getOrNull(position) ?: LayoutInflater.from(context).inflate(R.layout.item_trend_social_images_image, parent, false).apply {
                if (position < viewCache.size) viewCache[position] = this
            }
        }

        override fun createView(photoSize: Int, index: Int, parent: GridLayout, item: UserAlbum.UserAlbumPhoto): View {
            val context = this@TrendAudioImagesElement.context
            val cellView = getOrCreateView(context, index, parent)
            val holder = ImageViewHolder(cellView)
            // Keeps the holder on the view so the cell's inner views can be reached from it.
            cellView.tag = holder
            // Image loading is skipped when isActivityAlive reports the context's activity as
            // gone. The aspect ratio is still set.
            if (isActivityAlive(context)) {
                // The URL is resized to the cover's width only after the cover has been measured;
                // before that, the raw URL is used. A thumbnail at the capped width loads first.
                GlideSdk.with(holder.cover).load(item.cloudUrl?.let { url -> if (holder.cover.width > 0) ImageUrlBuilder.resizeUrl(url, holder.cover.width) else url })
                        .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(App.INSTANCE, cachedData?.size ?: 0))
                        .transition(GenericTransitionOptions.with(R.anim.feed_fade_in))
                        .thumbnail(GlideSdk.with(holder.cover).load(item.cloudUrl?.let(ImageUrlBuilder::capWidth)))
                        .placeholder(R.drawable.drawable_video_hold)
                        .error(R.drawable.drawable_video_hold)
                        .into(holder.cover)
            }
            // Makes each cell square.
            holder.innerLayout.setAspectRatio(1.0f)
            return cellView
        }
    }
}
