package com.lorrenia.quasato.element

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.int_.d
import com.bumptech.glide.try_.do_.a
import com.bumptech.glide.try_.if_.e
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.general.bean.tweet.ImageRespBean
import java.util.ConcurrentModificationException
import kotlin.q

class ImagesElement {

    internal inner class ImageLoader {

        // Stops each loaded GIF after one loop and records it by its grid position
        inner class GifTarget(view: ImageView?, private val bean: ImageRespBean, private val position: Int, private val tag: GifItemTag) : a(view) {
            public override fun f(resource: Drawable, transition: e<in Drawable>?) {
                super.f(resource, transition)
                // Only animated drawables of type d are paused and tracked; static images fall
                // through.
                if (resource is d) {
                    resource.stop()
                    resource.f(1)
                    // gifs is shared with the Runnables below, so writes are guarded by its own
                    // monitor.
                    synchronized (gifs) {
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
                for ((index) in (0 until size).withIndex()) {
                    // The runnables read gifs without locking; a size change mid-loop aborts the
                    // pass, and the catch logs it.
                    if (size != gifs.size()) throw ConcurrentModificationException()
                    val key = gifs.keyAt(index)
                    val gif = gifs.valueAt(index)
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

    internal inner class GifVisibilityUpdater(private val entry: q) : Runnable {
        override fun run() {
            try {
                (entry.c() as d).start()
                val size = gifs.size()
                for ((index) in (0 until size).withIndex()) {
                    if (size != gifs.size()) throw ConcurrentModificationException()
                    val key = gifs.keyAt(index)
                    val gif = gifs.valueAt(index)
                    val child = grdLayout.getChildAt(key)
                    val tag = child?.tag as? GifItemTag ?: continue
                    val gifLabel = tag.gifLabel ?: continue
                    // The entry whose GIF is now playing gets a null bean, hiding its label; every
                    // other cell shows its label only if its cached bean is a GIF.
                    val bean: ImageRespBean? = if (key != (entry.f() as Int)) cachedData?.getOrNull(key) else null
                    gifLabel.visibility = if (bean?.isGif() == true) View.VISIBLE else View.INVISIBLE
                }
            } catch (e: Exception) {
                AppLog.warn(e.toString())
            }
        }
    }
}
