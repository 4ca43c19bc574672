/*
 * Converts chat HTML into Spanned text with images and a clickable name, for the room chat
 * holders. createHtmlObservable wraps one Html.fromHtml call in an Observable. The parser pulls
 * each img source through GlideImageGetter and reports each custom clickable tag to
 * LinkTagHandler. LinkTagHandler wraps the enclosed text in a UserProfileSpan bound to the
 * sender's id and nickname, and tapping that span emits a LiveChatUserClickEvent.
 */
package com.lorrenia.livelib.room.holder

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.event.LiveChatUserClickEvent
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.onlinelib.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.xml.sax.XMLReader

abstract class LiveChatHolder(view: View) : RoomChatViewHolder(view) {
    companion object

    fun createHtmlObservable(html: String?, userId: Long?, nickName: String?): Observable<Spanned> {
        return Observable.create<Spanned>(HtmlSpanSubscriber(html, userId, nickName))
    }

    private class HtmlSpanSubscriber(private val html: String?, private val userId: Long?, private val nickName: String?) : ObservableOnSubscribe<Spanned> {
        override fun subscribe(obe: ObservableEmitter<Spanned>) {
            // On API 24 and above a null html becomes an empty string; the older overload receives
            // it unchanged.
            val span: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY, GlideImageGetter(), LinkTagHandler(userId, nickName)) as Spanned
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(html, GlideImageGetter(), LinkTagHandler(userId, nickName))
            }
            obe.onNext(span)
            obe.onComplete()
        }
    }


    private class GlideImageGetter : Html.ImageGetter {
        override fun getDrawable(source: String?): Drawable? {
            // Every image, remote or local, is sized as an 18dp square, and the same size is used
            // for the Glide request.
            val size = DimenUtils.dpToPx(18f)
            var result: Drawable? = null
            try {
                if (TextUtils.isEmpty(source)) {
                    result = getFallbackDrawable()
                } else if (source!!.startsWith("res/")) {
                    // "res/<id>" refers to a local drawable resource id
                    result = ResourceUtils.getDrawable2(source.substring(source.indexOf("/") + 1, source.length).toInt())
                } else {
                    // submit(size, size).get() blocks the thread running the subscription until
                    // Glide has decoded the bitmap.
                    result = BitmapUtils2.toDrawable(GlideSdk.with(App.INSTANCE.applicationContext).asBitmap()
                            .load(source)
                            .submit(size, size)
                            .get())
                }
            } catch (e: Exception) {
                result = getFallbackDrawable()
            } catch (e: OutOfMemoryError) {
                // Failed decodes, including running out of memory, show the gift icon instead of
                // dropping the image.
                result = getFallbackDrawable()
            }
            // Without bounds the drawable would measure 0x0 inside the text.
            result?.setBounds(0, 0, size, size)
            return result
        }

        private fun getFallbackDrawable(): Drawable {
            return ResourceUtils.getDrawable2(R.drawable.icon_gift)
        }
    }


    private class LinkTagHandler(private val userId: Long?, private val nickName: String?) : Html.TagHandler {

        private var startIndex = 0
        private var endIndex = 0

        override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
            if (TextUtils.equals(tag, "clickable")) {
                if (opening) {
                    startIndex = output!!.length
                } else {
                    endIndex = output!!.length
                    // The span covers the text added between the tags. If the output held 4 chars
                    // at the opening tag and 9 at the closing one, chars 4 to 9 become clickable.
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the
                    // span.
                    output.setSpan(UserProfileSpan(userId, nickName), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    private class UserProfileSpan(private val userId: Long?, private val nickName: String?) : ClickableSpan(), View.OnClickListener {
        override fun onClick(view: View) {
            val userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(userId, nickName)
            // The click only publishes an event carrying the user info; listeners on CacheManager
            // decide what happens next.
            CacheManager.getInstance().emit(LiveChatUserClickEvent(userInfo))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Draws the name in white with no underline, replacing the link styling applied by
            // super.
            ds.color = ResourceUtils.getColor2(com.lorrenia.livelib.R.color.white)
            ds.isUnderlineText = false
        }
    }


}
