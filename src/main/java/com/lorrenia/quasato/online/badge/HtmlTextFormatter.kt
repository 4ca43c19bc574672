/*
 * Parses an HTML string into styled text inside an Observable, resolving images and custom
 * clickable tags along the way. formatHtmlText emits one trimmed result and then completes. The
 * image getter loads each img source either from a resource id or through Glide, falling back to a
 * gift icon. The tag handler wraps the text inside clickable tags with a span from the caller's
 * factory, choosing the sending or receiving user by nickname.
 */
package com.lorrenia.quasato.online.badge

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ClickableSpan
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.toDrawable
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.onlinelib.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.xml.sax.XMLReader

object HtmlTextFormatter {

    fun formatHtmlText(str: String?, fromUser: UserInfo?, toUser: UserInfo?, spanFactory: ClickableSpanFactory?): Observable<CharSequence> {
        // The work runs on subscription, on the subscriber's thread, and image loading below
        // blocks that thread until each bitmap arrives.
        return Observable.create { emit: ObservableEmitter<CharSequence> ->
            emit.onNext(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(str ?: "", Html.FROM_HTML_MODE_LEGACY, HtmlImageGetter(), ClickableTagHandler(spanFactory, fromUser, toUser)).trim()
            } else {
                Html.fromHtml(str ?: "", HtmlImageGetter(), ClickableTagHandler(spanFactory, fromUser, toUser)).trim()
            })
            emit.onComplete()
        }
    }

    private class HtmlImageGetter : Html.ImageGetter {
        override fun getDrawable(source: String?): Drawable? {
            val iconSize = DimenUtils.dpToPx(18f)
            val drawable = try {
                if (TextUtils.isEmpty(source)) {
                    getFallbackDrawable()
                } else if (source!!.startsWith("res/")) {
                    // For "res/42" the text after the first slash is parsed as a drawable id; a
                    // non-numeric tail throws and falls through to the fallback icon.
                    val res = source.substring(source.indexOf("/") + 1, source.length)
                    ResourceUtils.getDrawable(res.toInt())
                } else {
                    val bmp = GlideSdk.getRequestManager(App.INSTANCE.applicationContext).asBitmap().load(source).submit(iconSize, iconSize).get()
                    bmp.toDrawable()
                }
            } catch (e: Exception) {
                getFallbackDrawable()
            } catch (e: OutOfMemoryError) {
                getFallbackDrawable()
            }

            // Without bounds the image span would take no space, so every image, the fallback
            // included, is sized as an 18dp square.
            drawable?.let { it.setBounds(0, 0, iconSize, iconSize) }

            return drawable
        }

        private fun getFallbackDrawable(): Drawable {
            return ResourceUtils.getDrawable(R.drawable.icon_gift)
        }
    }

    private class ClickableTagHandler(private var spanFactory: ClickableSpanFactory?, private val fromUser: UserInfo?, private val toUser: UserInfo?) : Html.TagHandler {
        private var startIndex: Int = 0
        private var endIndex: Int = 0

        override fun handleTag(opening: Boolean, tag: String?, editable: Editable?, xmlReader: XMLReader?) {
            if (TextUtils.equals(tag, "clickable")) {
                if (opening) {
                    // The offset is taken where the opening tag falls, so the closing branch can
                    // slice out just the text between the two tags.
                    startIndex = editable!!.length
                } else {
                    endIndex = editable!!.length
                    val contentStr = editable.subSequence(startIndex, endIndex)
                    // If both users share that nickname the sender is chosen; text that matches
                    // neither passes null to the factory.
                    val userInfo: UserInfo?
                    if (fromUser != null && TextUtils.equals(contentStr, fromUser.nickName)) {
                        userInfo = fromUser
                    } else if (toUser != null && TextUtils.equals(contentStr, toUser.nickName)) {
                        userInfo = toUser
                    } else {
                        userInfo = null
                    }
                    spanFactory?.let {
                        // A null span from the factory leaves the text plain.
                        it.getClickableSpan(userInfo)?.let { span -> editable.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                    }
                }
            }
        }
    }

    interface ClickableSpanFactory {
        fun getClickableSpan(item: UserInfo?): ClickableSpan?
    }

}
