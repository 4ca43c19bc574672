package com.lorrenia.quasato.element

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.gridlayout.widget.GridLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.extensions.isActivityAlive
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.ImageRespBean
import java.util.ConcurrentModificationException

/**
 * The picture grid of an image post (feed row, detail page, repost detail): up to nine pictures,
 * one picture alone, two or four in two columns, any other count in three columns.
 *
 * GIFs play one at a time, in grid order, one loop each; when one ends the next starts, and
 * after the last the first plays again. While a GIF is not playing its cell shows a "GIF" label.
 */
class ImagesElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GridElement<ImageRespBean>(context, attrs, defStyle) {

    /** Loaded GIFs by grid position; guarded by its own monitor where it is written. */
    private val gifs = SparseArray<GifDrawable>()

    /** Grid position of the GIF now playing, or -1. */
    private var playingPosition = -1

    /** Height to width of each cell; 0 lets a single picture take the size given by setWidth/setHeight. */
    private var aspect = 0

    private val imageLoader = ImageLoader()

    init {
        bridger = ImageBridger()
    }

    /**
     * Fixes the shape of every cell: 1 makes each cell square, a single picture included.
     */
    fun setAspect(aspect: Int) {
        if (this.aspect != aspect) {
            this.aspect = aspect
            if (cachedData != null) {
                stopGifs()
                synchronized(gifs) { gifs.clear() }
                layoutCells()
            }
        }
    }

    @JvmName("setOnItemClickListenerOf")
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /** Sets the grid's own width in px. */
    fun setWidth(width: Int) {
        val params = layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = width
        layoutParams = params
    }

    /** Sets the grid's own height in px (a single picture fills it). */
    fun setHeight(height: Int) {
        val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        params.height = height
        layoutParams = params
    }

    override fun onDataChanged(data: List<ImageRespBean>) {
        stopGifs()
        synchronized(gifs) { gifs.clear() }
        // Several pictures size themselves from the width, so a height left from a single picture
        // bound earlier to this row is dropped.
        if (data.size != 1 && aspect == 0) {
            layoutParams?.let { if (it.height >= 0) { it.height = ViewGroup.LayoutParams.WRAP_CONTENT; layoutParams = it } }
        }
        super.onDataChanged(data)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateGifVisibility()
    }

    override fun onDetachedFromWindow() {
        stopGifs()
        super.onDetachedFromWindow()
    }

    /** Stops every GIF and shows all GIF labels. */
    private fun stopGifs() {
        synchronized(gifs) {
            for (i in 0 until gifs.size()) gifs.valueAt(i).stop()
            playingPosition = -1
        }
        post(GifVisibilityTask())
    }

    /** Starts the first loaded GIF when none is playing. */
    private fun updateGifVisibility() {
        synchronized(gifs) {
            if (playingPosition >= 0 || gifs.size() == 0 || !isAttachedToWindow) return
            playAt(0)
        }
    }

    /** Plays the GIF at index (into gifs) and marks it playing. Call with gifs locked. */
    private fun playAt(index: Int) {
        val key = gifs.keyAt(index)
        playingPosition = key
        post(GifVisibilityUpdater(Pair(key, gifs.valueAt(index))))
    }

    /** Called when the playing GIF finished its loop: the next one (in grid order) starts. */
    private fun onGifEnded(gif: GifDrawable) {
        synchronized(gifs) {
            val index = gifs.indexOfValue(gif)
            if (index < 0 || gifs.keyAt(index) != playingPosition) return
            playAt((index + 1) % gifs.size())
        }
    }

    class GifItemTag(val cover: ImageView, val gifLabel: View?)

    inner class ImageBridger : CellBridger<ImageRespBean>() {

        override fun getColumnCount(count: Int): Int = when (count) {
            1 -> 1
            2, 4 -> 2
            else -> 3
        }

        override fun getCell(count: Int, index: Int): Cell =
            Cell(index / getColumnCount(count), 1, index % getColumnCount(count), 1)

        override fun createView(count: Int, index: Int, parent: GridLayout, item: ImageRespBean): View {
            val cellView = LayoutInflater.from(context).inflate(R.layout.item_images_element_image, parent, false)
            val tag = GifItemTag(cellView.findViewById(R.id.img_cover), cellView.findViewById(R.id.tv_gif))
            cellView.tag = tag
            val inner = cellView as AspectFrameLayout
            if (count == 1 && aspect == 0) {
                // A single picture fills the size the host gave the grid.
                val params = GridLayout.LayoutParams()
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                cellView.layoutParams = params
                inner.setAspectRatio(0f)
            } else {
                val params = GridLayout.LayoutParams()
                params.width = 0
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                cellView.layoutParams = params
                inner.setAspectRatio(if (aspect > 0) 1f / aspect else 1f)
            }
            tag.gifLabel?.visibility = if (item.isGif) View.VISIBLE else View.INVISIBLE
            imageLoader.load(item, index, tag)
            return cellView
        }
    }

    internal inner class ImageLoader {

        fun load(bean: ImageRespBean, position: Int, tag: GifItemTag) {
            if (!isActivityAlive(context)) return
            val url = bean.url ?: bean.thumbnailUrl
            Glide.with(tag.cover).load(url)
                .placeholder(R.drawable.bg_trend_image_place_holder)
                .error(R.drawable.bg_trend_image_place_holder)
                .into(GifTarget(tag.cover, bean, position, tag))
        }

        // Stops each loaded GIF after one loop and records it by its grid position
        inner class GifTarget(view: ImageView?, private val bean: ImageRespBean, private val position: Int, private val tag: GifItemTag) : DrawableImageViewTarget(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                super.onResourceReady(resource, transition)
                // Only animated drawables are paused and tracked; static images fall through.
                if (resource is GifDrawable) {
                    resource.stop()
                    resource.setLoopCount(1)
                    resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            onGifEnded(resource)
                        }
                    })
                    // gifs is shared with the Runnables below, so writes are guarded by its own
                    // monitor.
                    synchronized(gifs) {
                        gifs.put(position, resource)
                        updateGifVisibility()
                    }
                }
            }
        }
    }

    internal inner class GifVisibilityTask : Runnable {
        override fun run() {
            try {
                val size = gifs.size()
                for (index in 0 until size) {
                    // The runnables read gifs without locking; a size change mid-loop aborts the
                    // pass, and the catch logs it.
                    if (size != gifs.size()) throw ConcurrentModificationException()
                    val key = gifs.keyAt(index)
                    // Keys are grid positions, so the child at that index is the cell the GIF
                    // belongs to.
                    val child = grdLayout.getChildAt(key)
                    // Cells without a GifItemTag have no label to toggle and are skipped.
                    val tag = child?.tag as? GifItemTag ?: continue
                    tag.gifLabel?.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                AppLog.warn(e.toString())
            }
        }
    }

    /** Starts entry's GIF (position to drawable) and hides its label; other GIF cells show theirs. */
    internal inner class GifVisibilityUpdater(private val entry: Pair<Int, GifDrawable>) : Runnable {
        override fun run() {
            try {
                entry.second.start()
                val size = gifs.size()
                for (index in 0 until size) {
                    if (size != gifs.size()) throw ConcurrentModificationException()
                    val key = gifs.keyAt(index)
                    val child = grdLayout.getChildAt(key)
                    val tag = child?.tag as? GifItemTag ?: continue
                    val gifLabel = tag.gifLabel ?: continue
                    // The entry whose GIF is now playing gets a null bean, hiding its label; every
                    // other cell shows its label only if its cached bean is a GIF.
                    val bean: ImageRespBean? = if (key != entry.first) cachedData?.getOrNull(key) else null
                    gifLabel.visibility = if (bean?.isGif == true) View.VISIBLE else View.INVISIBLE
                }
            } catch (e: Exception) {
                AppLog.warn(e.toString())
            }
        }
    }
}
