/*
 * Renders chat text messages in a list: inflateHolder builds each row once and wires its
 * listeners, while f binds a TextMessageModel into the row on every reuse. The listeners find
 * their data through R.id.key_model tags that f stores: the sender IM id on the avatar and the
 * model on the text view. A touch on the text records the raw finger position in a point shared by
 * all rows. The long-press then passes that point to MessageActionListener. update fills the
 * model's text, extra and isFlagged fields from a TextMessage.
 */
package com.lorrenia.chatlib.chat.message.cell

import android.graphics.Point
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.MessageExtra
import com.lorrenia.chatlib.chat.mentionMe
import com.lorrenia.chatlib.chat.longpress.LongPressMessageBinder
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * 文本消息Cell
 *
 */
class TextMessageProvider(private val actionListener: MessageActionListener? = null) : LongPressMessageBinder<TextMessageProvider.TextViewHolder, TextMessageProvider.TextMessageModel>() {
    override fun inflateHolder(viewGroup: ViewGroup): TextViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_message_cell, viewGroup, false)
        val holder = TextViewHolder(view).apply {
            avatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
            // The avatar tag is read at click time, so it always reflects the model most recently
            // bound by f.
            avatar.setOnClickListener(TagClickListener)

            textView.setOnLongClickListener {
                // A safe cast, so a row pressed before f has tagged it does nothing; returning
                // true consumes the long press.
                val firstMessage = it.getTag(R.id.key_model) as? TextMessageModel
                if (firstMessage != null) {
                    actionListener?.onLongPress(firstMessage, fingerDownPoint)
                }
                true
            }
            // ACTION_DOWN arrives before the long-press fires, so fingerDownPoint holds this
            // press's position; returning false lets click and long-click handling continue.
            textView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    fingerDownPoint.x = event.rawX.toInt()
                    fingerDownPoint.y = event.rawY.toInt()
                }
                false
            }
        }
        return holder
    }

    /**
     * One instance serves every holder; it opens a chat with the id that f stored as the avatar
     * tag.
     */
    private object TagClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val firstMessage = v.getTag(R.id.key_model)
            if (firstMessage != null) {
                ChatMessageHelper.openChatByImId(v.context, firstMessage as String)
            }
        }

    }

    private val urlJumpKey = "support_text_url_jump"
    /**
     * A single point shared by all rows of this provider, overwritten on every press.
     */
    private val fingerDownPoint: Point by lazy {
        Point()
    }

    override fun f(viewHolder: TextViewHolder, model: TextMessageModel) {
        super.f(viewHolder, model)
        viewHolder.avatar.setTag(R.id.key_model, model.senderIMId)
        viewHolder.textView.setTag(R.id.key_model, model)
        // Rich content from extra is used only when the message mentions the user; a parse failure
        // yields null and falls back to the plain text.
        val content = if (!model.extra.isNullOrEmpty() && model.isFlagged) {
            try {
                Gsons.gson.fromJson(model.extra, MessageExtra::class.java).content
            } catch (e: Exception) {
                null
            }
        } else null
        if (content.isNullOrEmpty()) {
            viewHolder.textView.text = model.text
        } else {
            viewHolder.textView.text = HashTagHelper.buildTagText(content, viewHolder.textView.context)
        }
        viewHolder.avatar.loadAvatar(model.userAvatar)
        // Recycled rows may still be animating from a previous model.
        viewHolder.textView.clearAnimation()
        if (model.needsAnimation) {
            // Reset before starting so the fade plays once per model, not on every rebind.
            model.needsAnimation = false
            val alpha = AlphaAnimation(0.1f, 1f)
            alpha.duration = 500
            alpha.repeatCount = Animation.REVERSE
            alpha.repeatMode = Animation.REVERSE
            viewHolder.textView.startAnimation(alpha)
        }
        // Recycled rows would otherwise keep a previous message's link.
        viewHolder.textView.setOnClickListener(null)
        if (!model.extra.isNullOrEmpty()) {
            try {
                // A missing or non-boolean key, or invalid JSON, throws and is swallowed, leaving
                // the text set above.
                val isSupportUrlJump = JSONObject(model.extra).getBoolean(urlJumpKey)
                if (isSupportUrlJump) {
                    val pattern = Pattern.compile("(https|http|sm)?://(?:[-\\w.]|(?:%[\\da-fA-F]{2}))+[^ ]+[\\w-_/?&=#%:]{0}")
                    val matcher = pattern.matcher(model.text)
                    // Only the first match becomes a link, and the whole text view opens it, not
                    // just the coloured range.
                    if (matcher.find()) {
                        val clickUrl = matcher.group()
                        viewHolder.textView.setOnClickListener {
                            DeepLinkHandler.openUrl(viewHolder.textView.context, clickUrl)
                        }
                        val span = SpannableString(model.text)
                        // The span runs from the match's first index to that index plus its
                        // length, e.g. a match at index 4 with length 10 is coloured over 4..14;
                        // this replaces any hashtag text set earlier.
                        span.setSpan(ForegroundColorSpan(0xFF016EF0.toInt()), model.text?.indexOf(clickUrl) ?: 0, (model.text?.indexOf(clickUrl) ?: 0) + clickUrl.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        viewHolder.textView.text = span
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Private chats get no top margins; other conversation types offset the avatar by 3dp and
        // the message frame by 5dp.
        viewHolder.avatar.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) 0 else ResourceUtils.dp2px(3))
        viewHolder.flMessage.setTopMargin(if (model.conversationType != Conversation.ConversationType.PRIVATE) ResourceUtils.dp2px(5) else 0)
    }

    open class TextMessageModel : FamilyMessageModel() {
        @JvmField
        var text: String? = ""
        @JvmField
        var extra: String? = ""
        @JvmField
        var isFlagged: Boolean = false
        override fun update(message: Message?) {
            super.update(message)
            // Non-text content leaves text, extra and isFlagged unchanged.
            if (message?.content is TextMessage) {
                text = (message.content as TextMessage).content
                extra = (message.content as TextMessage).extra
                isFlagged = message.mentionMe()
            }
        }

        /**
         * Captured once at construction; hashCode is final here, so subclasses cannot change what
         * it yields.
         */
        @JvmField
        var tag = hashCode()
        @JvmField
        var needsAnimation: Boolean = false

        final override fun hashCode(): Int {
            return super.hashCode()
        }
    }

    /**
     * The text view is the content view handed to the long-press base holder.
     */
    class TextViewHolder(itemView: View) : LongPressMessageBinder.ContentHolder(itemView) {
        override fun createContentView(): View = textView
        val textView: TextView by bindView(R.id.tv_message)
        val flMessage: FrameLayout by bindView(R.id.fl_message)
    }
}
