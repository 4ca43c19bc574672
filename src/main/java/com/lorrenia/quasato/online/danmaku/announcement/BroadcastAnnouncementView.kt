/*
 * Shows a localized broadcast announcement as a danmaku item. It picks the announcement text for
 * the device locale, inflates a banner, and loads its head, tail, background and inline images
 * with Glide on an IO thread. A latch collects every load before the text is set on the main
 * thread and the view is queued into the DanmakuLayout. Custom HTML tags are rendered as their
 * holder attribute text. A CountDownLatch and RxJava timeouts bound how long the pipeline waits,
 * and any error drops the announcement silently.
 */
package com.lorrenia.quasato.online.danmaku.announcement

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.CustomTarget
import com.lorrenia.common.utils.ninepatch.Div
import com.lorrenia.common.utils.ninepatch.NinePatchChunk
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.online.bean.BroadcastAnnouncementContent
import com.lorrenia.quasato.online.danmaku.DanmakuLayout
import com.lorrenia.quasato.online.danmaku.DanmakuMovementMethod
import com.lorrenia.quasato.onlinelib.R
import com.lorrenia.quasato.user.UserManager

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import org.xml.sax.XMLReader

class BroadcastAnnouncementView(private val logParams: LogRecordSource, private val context: Context) {

    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * Checked on every click; returning true consumes the click, so neither the click log nor the
     * URL opening happens.
     */
    var listener: InterceptListener? = null

    /**
     * Returns early without showing anything when no usable locale key exists or the chosen text
     * is null. Otherwise the view is enqueued asynchronously by AnnouncementTextLoader once all
     * images are settled.
     */
    fun showAnnouncement(parent: DanmakuLayout, data: BroadcastAnnouncementContent) {
        val locale = Locale.getDefault()
        val language = locale.language
        val country = Locale.getDefault().country
        val main: String
        val subFirst: String
        val subSecond: String
        // Keys are tried in this order: hyphenated, then underscore, then bare language, then
        // English. Example: device es-MX and a map holding "es_MX" and "en" takes the second
        // branch, giving main "es_MX", subFirst "es" and subSecond "MX".
        when {
            data.textMap?.containsKey("$language-$country") == true -> {
                main = "$language-$country"
                subFirst = language
                subSecond = country
            }
            data.textMap?.containsKey("${language}_$country") == true -> {
                main = "${language}_$country"
                subFirst = language
                subSecond = country
            }
            data.textMap?.containsKey(language) == true -> {
                main = language
                subFirst = language
                subSecond = ""
            }
            data.textMap?.containsKey("en") == true -> {
                main = "en"
                subFirst = "en"
                subSecond = ""
            }
            else -> return
        }
        val text = data.textMap?.get(main) ?: return
        // Direction comes from the first character of the chosen locale's display name. Any
        // exception, such as an empty name, falls back to ResourceUtils.isLocaleRtl().
        val isRtl = try {
            val currentCountryLocale = Locale(subFirst, subSecond)
            val char = currentCountryLocale.displayName[0]
            val directionality = Character.getDirectionality(char)
            directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
        } catch (e: Exception) {
            ResourceUtils.isLocaleRtl()
        }
        // Inflated with attachToRoot false; the view only joins the layout later, through
        // enqueueView.
        val announcementView = inflater.inflate(R.layout.item_online_danmaku_broadcast_announcement, parent, false)
        val head = announcementView.findViewById<ImageView>(R.id.img_head)
        val tail = announcementView.findViewById<ImageView>(R.id.img_tail)
        val background = announcementView.findViewById<ViewGroup>(R.id.lyt_npbg)
        val textView = announcementView.findViewById<AppCompatTextView>(R.id.txt_text)
        textView.textDirection = if (isRtl) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        textView.movementMethod = DanmakuMovementMethod.getInstance()
        // These come after the movementMethod assignment because TextView.setMovementMethod can
        // switch clickability back on.
        textView.isClickable = false
        textView.isLongClickable = false
        val logParam = mapOf(
                "user_id" to UserManager.currentUserId,
                "announcement_id" to data.id,
                "r_info" to data.rInfo
        )
        // Fires on every attach, so a view attached more than once logs more than one show event.
        announcementView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                EventLogger.getInstance().logShow(logParams.page, "announcement", null, logParam)
            }

            override fun onViewDetachedFromWindow(view: View) {

            }
        })
        // A null href is passed to the interceptor as an empty string, but DeepLinkHandler still
        // receives the raw nullable value.
        announcementView.setOnClickListener {
            if (listener?.intercept(data.href ?: "") == true) {
                return@setOnClickListener
            }
            EventLogger.getInstance().logClick(logParams.page, "announcement", null, logParam)
            DeepLinkHandler.openUrl(context, data.href)
        }
        // Measures at natural size with no parent constraints, before any text or image content
        // has arrived.
        announcementView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Runs on Schedulers.io(), delivers on the main thread and is cut off after 30 seconds.
        // Errors, including that timeout, go to ErrorIgnorer, so a failed pipeline never enqueues
        // the view.
        Single.create<Map<String, Drawable>> { emitter ->
            val html = Html.fromHtml(text)
            // This first parse uses no image getter and exists only to count the ImageSpans and
            // read their sources.
            val spans = html.getSpans(0, html.length, ImageSpan::class.java)
            // one count each for head, tail and background, plus one per inline image
            val latch = CountDownLatch(3 + spans.size)
            // Head and tail go through VisibleImageTarget, so each ImageView is hidden if its load
            // fails.
            val headDrawable = Glide.with(context).load(data.parseImagePath(data.headImg))
                    .listener(LatchRequestListener<Drawable>(latch))
                    .useAnimationPool(true)
            val headVisibleTarget = VisibleImageTarget(head)
            headDrawable.into(headVisibleTarget)
            val tailDrawable = Glide.with(context).load(data.parseImagePath(data.tailImg))
                    .listener(LatchRequestListener<Drawable>(latch))
                    .useAnimationPool(true)
            val tailVisibleTarget = VisibleImageTarget(tail)
            tailDrawable.into(tailVisibleTarget)
            // Loaded as a Bitmap because NinePatchTarget builds a NinePatchDrawable from raw
            // pixels.
            val npbgDrawable = Glide.with(context).asBitmap()
                    .load(data.parseImagePath(data.backgroundImg))
                    .listener(LatchRequestListener<Bitmap>(latch))
                    .useAnimationPool(true)
            val npbgTarget = NinePatchTarget(context, background)
            npbgDrawable.into(npbgTarget)
            // submit() returns futures, so these inline loads have no view target; their drawables
            // are handed over through the emitted map.
            val drawableTargets = spans.map {
                it.source to Glide.with(context).load(data.parseImagePath(it.source))
                        .listener(LatchRequestListener<Drawable>(latch))
                        .useAnimationPool(true)
                        .submit()
            }
            // Each get blocks up to 10 seconds, and a failure or timeout throws, which errors the
            // whole Single. Each drawable is set invisible with restart before use. Two spans with
            // the same source keep only the last drawable in the map.
            val drawables = drawableTargets.map { it.first to it.second.get(10L, TimeUnit.SECONDS).apply { setVisible(false, true) } }.toMap()
            // await returns false on timeout without throwing, so emission continues even if head,
            // tail or background are still loading.
            latch.await(30L, TimeUnit.SECONDS)
            emitter.onSuccess(drawables)
        }
                .timeout(30L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AnnouncementTextLoader(text, textView, parent, announcementView), ErrorIgnorer)
    }

    /**
     * Swallows every error so a failed announcement is simply not shown.
     */
    private object ErrorIgnorer : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            ignore(t)
        }

        fun ignore(it: Throwable) {

        }
    }

    /**
     * Receives the source-to-drawable map on the main thread, then fills the text and hands the
     * finished view to the layout.
     */
    private class AnnouncementTextLoader(private val text: String, private val textView: AppCompatTextView, private val layout: DanmakuLayout, private val view: View) : Consumer<Map<String, Drawable>> {

        override fun accept(t: Map<String, Drawable>) {
            showText(t)
        }

        private fun showText(it: Map<String, Drawable>) {
            // The second parse resolves img sources from the preloaded map and turns custom tags
            // into HolderSpans.
            val spanned = Html.fromHtml(text, AnnouncementImageGetter(it), AnnouncementTagHandler())
            // Text layout is precomputed with the TextView's own metrics params; a null executor
            // leaves the choice of executor to PrecomputedTextCompat.
            textView.setTextFuture(PrecomputedTextCompat.getTextFuture(spanned, TextViewCompat.getTextMetricsParams(textView), null))
            // The view is queued only after the text future is set, so the layout never receives
            // an empty banner.
            layout.enqueueView(view)
        }
    }

    /**
     * Counts down once per request whether it succeeds or fails, so the latch finishes even when
     * images are missing.
     */
    private class LatchRequestListener<R>(private val latch: CountDownLatch) : RequestListener<R> {

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<R>?, isFirstResource: Boolean): Boolean {
            latch.countDown()
            // Returning false lets Glide continue to notify the target as usual.
            return false
        }

        override fun onResourceReady(resource: R, model: Any?, target: Target<R>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            latch.countDown()
            return false
        }

    }

    /**
     * Shows the ImageView on success and hides it with GONE on failure, so a missing head or tail
     * takes no space.
     */
    private class VisibleImageTarget(view: ImageView) : DrawableImageViewTarget(view) {

        override fun onLoadFailed(drawable: Drawable?) {
            view.visibility = View.GONE
            super.onLoadFailed(drawable)
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.visibility = View.VISIBLE
            super.onResourceReady(resource, transition)
        }
    }

    /**
     * Builds a horizontally stretchable nine-patch background from the loaded bitmap. Load
     * failures and clears leave the current background in place.
     */
    private class NinePatchTarget(private val context: Context, private val view: View) : CustomTarget<Bitmap>() {

        companion object {
            /**
             * Built once per class load and shared by every background.
             */
            private val ninePatchChunk: ByteArray = NinePatchChunk.createEmptyChunk().run {
                xDivs.add(Div(408, 411))
                // The array has one entry per region, (2·xDivs+1)·(2·yDivs+1). With one x div and
                // no y divs that gives 3 entries.
                colors = IntArray((xDivs.size * 2 + 1) * (yDivs.size * 2 + 1)) { 1 }
                toBytes()
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Marking the bitmap as xxhdpi makes the drawable scale it relative to that density.
            resource.density = DisplayMetrics.DENSITY_XXHIGH
            val drawable = NinePatchDrawable(context.resources, resource, ninePatchChunk, Rect(), null)
            // Auto-mirroring flips the background in RTL layouts; the API only exists from KitKat
            // on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                drawable.isAutoMirrored = true
            }
            view.background = drawable
        }

        override fun onLoadFailed(drawable: Drawable?) {

        }

        override fun onLoadCleared(drawable: Drawable?) {

        }


    }

    /**
     * Turns unknown tags into text replacements: an element such as <nick
     * holder="guest">abc</nick> displays "guest" in place of "abc".
     */
    private class AnnouncementTagHandler : Html.TagHandler {

        override fun handleTag(z1: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
            output as SpannableStringBuilder
            // Lowercasing with a fixed English locale keeps tag matching independent of the device
            // locale.
            when (tag.toLowerCase(Locale.ENGLISH)) {
                "span",
                "img",
                "body",
                "font",
                "u",
                "b",
                "i",
                "sub",
                "sup",
                "del",
                "html" -> return
                else -> {
                }
            }
            val length = output.length
            // On an opening tag, a zero-width mark span stores the tag name and holder at the
            // current end of the output.
            if (z1) {
                val holder = parseAttributes(xmlReader)["holder"]
                output.setSpan(TagInfo(tag, holder), length, length, Spanned.SPAN_MARK_MARK)
            } else {
                // On a closing tag, the last TagInfo returned with the same name is taken. A
                // closing tag with no matching opener is ignored.
                val lastSpan = output.getSpans(0, output.length, TagInfo::class.java)?.findLast {
                    it.tag == tag
                } ?: return
                val start = output.getSpanStart(lastSpan)
                output.removeSpan(lastSpan)
                // The enclosed range is covered by a HolderSpan; a missing holder draws an empty
                // string.
                output.setSpan(HolderSpan(lastSpan.holder ?: ""), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // Reads the attributes of the element being opened from the SAX parser's internal fields.
        fun parseAttributes(xmlReader: XMLReader): Map<String, String> {
            // Any reflection failure is swallowed and yields an empty map, so holder becomes null.
            val result = HashMap<String, String>()
            try {
                val theNewElement = xmlReader.javaClass.getDeclaredField("theNewElement")
                theNewElement.isAccessible = true
                val theNewElementObj = theNewElement.get(xmlReader)

                val theAttsField = theNewElementObj.javaClass.getDeclaredField("theAtts")
                theAttsField.isAccessible = true
                val theAttsObj = theAttsField.get(theNewElementObj)

                val theAtsDataField = theAttsObj.javaClass.getDeclaredField("data")
                theAtsDataField.isAccessible = true
                val data = theAtsDataField.get(theAttsObj) as Array<String>

                val theAtsLengthField = theAttsObj.javaClass.getDeclaredField("length")
                theAtsLengthField.isAccessible = true
                val length = theAtsLengthField.get(theAttsObj) as Int

                for (index in 0 until length) {
                    // The attribute data is stored in groups of five strings per attribute; offset
                    // 1 holds the local name and offset 4 holds the value.
                    result[data[index * 5 + 1]] = data[index * 5 + 4]
                }
            } catch (e: Exception) {
            }
            return result
        }

        /**
         * Marker span linking an open tag to its holder until the matching close tag arrives.
         */
        class TagInfo(val tag: String, val holder: String?)

        /**
         * Replaces the covered characters with the holder text, both when measuring and when
         * drawing.
         */
        class HolderSpan(private val holder: String) : ReplacementSpan() {

            override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
                // Width comes from the holder alone. Font metrics are left unchanged, so line
                // height follows the paint.
                return paint.measureText(holder).toInt()
            }

            override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
                // Drawn at the baseline y passed by the layout, starting at x.
                canvas.drawText(holder, x, y.toFloat(), paint)
            }

        }
    }


    /**
     * Supplies the preloaded drawables to Html.fromHtml and sets their bounds.
     */
    private class AnnouncementImageGetter(private val images: Map<String, Drawable>) : Html.ImageGetter {

        companion object {
            /**
             * Both values are read once, when the class is first used.
             */
            private val maxInlineHeight = ResourceUtils.getDimension2(R.dimen.online_danmaku_broadcast_announcement_inline_max_height)
            private val density = ResourceUtils.getDensityDpi()
        }

        override fun getDrawable(s: String): Drawable? {
            return images[s]?.apply {
                // Inline images are treated as drawn for xxhdpi and scaled to the device density;
                // the size is multiplied by the density before dividing, so the integer result
                // keeps its scale below xxhdpi.
                var w = intrinsicWidth * density / DisplayMetrics.DENSITY_XXHIGH
                var h = intrinsicHeight * density / DisplayMetrics.DENSITY_XXHIGH
                // Example: at 320 dpi an image of 90x60 first becomes 60x40. With a maximum height
                // of 20 the scale is 2, giving 30x20.
                if (h > maxInlineHeight) {
                    val scale = h / maxInlineHeight
                    w = (w / scale).toInt()
                    h = (h / scale).toInt()
                }
                // Bounds start at the origin, so the image occupies w by h inside the text line.
                setBounds(0, 0, w.toInt(), h.toInt())
                (images[s] as? Animatable)?.start()
            }
        }

    }

    /**
     * Implemented by callers to take over announcement clicks; url is an empty string when the
     * announcement has no href.
     */
    interface InterceptListener {
        fun intercept(url: String): Boolean
    }
}
