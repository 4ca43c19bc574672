/*
 * Renders system danmu items. The view inflates its layout into itself and hands each bean to a
 * SystemHolder, which shows the bean's HTML text in a scrolling marquee. The text is set twice:
 * first as HTML without images, then again from a single-value Observable that re-parses it with
 * GiftImageGetter, so img tags become 18dp bitmaps. Subclasses can swap the layout by overriding
 * getLayoutId, and the binding stays shared.
 */
package com.lorrenia.quasato.online.view.anim.danmu.item

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.view.anim.MarqueeTextView
import com.lorrenia.quasato.onlinelib.R

import io.reactivex.Observable
import io.reactivex.functions.Consumer

open class SystemDanMuAnimView(context: Context) : BaseDanMuView(context) {

    /**
     * Inflating with this as root attaches the layout to this view. The resource comes from
     * getLayoutId, so an overriding subclass reuses the same holder logic.
     */
    override fun createView(bean: DanMuAnimBean?): View = View.inflate(context, getLayoutId(), this)

    open fun getLayoutId(): Int {
        return R.layout.layout_hold_danmu_item_system
    }

    override fun bindView(rootView: View, bean: DanMuAnimBean?) {
        SystemHolder(bean, rootView).bind(bean)
    }

    private class GiftImageGetter : Html.ImageGetter {

        /**
         * Html calls this for each img tag. submit().get() blocks the calling thread until Glide
         * has loaded the source as an 18dp square bitmap. On any failure a non-null source falls
         * back to the gift icon at the same size, while a null source yields null and the image is
         * left out.
         */
        override fun getDrawable(source: String?): Drawable? {
            var drawable: Drawable? = null

            val size = DimenUtils.dpToPx(18f)
            try {
                val r = GlideSdk.getRequestManager(App.INSTANCE.applicationContext)
                        .asBitmap()
                        .load(source)
                        .submit(size, size)
                        .get()

                drawable = BitmapUtils2.toDrawable(r)
                drawable?.setBounds(0, 0, size,size)
            } catch (e: Exception) {
                if (source != null) {
                    drawable = ResourceUtils.getDrawable(R.drawable.icon_gift)
                    drawable?.setBounds(0, 0, DimenUtils.dpToPx(18f), DimenUtils.dpToPx(18f))
                }
            }


            return drawable
        }

    }

    class SystemHolder(bean: DanMuAnimBean?, rootView: View) : BaseDanMuHolder(bean, rootView) {
        private val commentView: MarqueeTextView by lazy {
            rootView.findViewById(R.id.tv_comment) as MarqueeTextView
        }

        private val rootLayout: LinearLayout by lazy {
            rootView.findViewById(R.id.root_view) as LinearLayout
        }

        fun bind(bean: DanMuAnimBean?) {
            // A missing bean, a missing system bean or third_id, or an id of zero or below all
            // count as a system message and get the system icon at the start of the text.
            if ((bean?.roomSystemDanMuBean?.third_id ?: 0L) <= 0L) {
                commentView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_system_danmu), null, null, null)
            }

            commentView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            rootLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            commentView.gapWidth =  DimenUtils.dpToPx(90f)
            try {
                // This shows the text at once without images; the Observable below then replaces
                // it with the version that carries images. Any exception skips the rest of this
                // block, but scrolling is still scheduled after it.
                commentView.text = Html.fromHtml(bean?.text).trim()
                buildHtmlObservable(bean?.text)
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe(object : Consumer<Spanned> {
                            override fun accept(t: Spanned) {
                                commentView.text = t.trim()
                            }
                        })
            } catch (exc: Exception) {
            }
            commentView.scheduleScroll()
        }

        /**
         * The Observable emits exactly one Spanned and then completes. On N and newer, a null
         * source is parsed as an empty string in legacy mode.
         */
        private fun buildHtmlObservable(source: String?): Observable<Spanned> {
            return Observable.create { obe ->
                val spanned: Spanned
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(source ?: "", Html.FROM_HTML_MODE_LEGACY, GiftImageGetter(), null)
                } else {
                    spanned = Html.fromHtml(source, GiftImageGetter(), null)
                }
                obe.onNext(spanned)
                obe.onComplete()
            }

        }
    }
}
