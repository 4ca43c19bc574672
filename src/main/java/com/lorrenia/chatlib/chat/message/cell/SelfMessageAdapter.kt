/*
 * Binds the user's own text messages in normal chat, building on the shared header binding. Holder
 * creation wires click, long-press and touch listeners once. Bind stores the model as a tag on the
 * text and fail views, so those listeners find the current item. The last touch-down position is
 * kept in one adapter-wide point, which a long press hands to the listener together with the
 * model. The send status chooses between the spinner and the fail icon, and the top margins drop
 * to zero in private chats.
 */
package com.lorrenia.chatlib.chat.message.cell

import android.graphics.Point
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setTopMargin
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 *
 * @Desc 自己发出消息的适配器
 *
 */
class SelfMessageAdapter(private val listener: MessageActionListener? = null) :
    BaseMessageAdapter<SelfMessageAdapter.SelfMessageHolder, SelfMessageAdapter.SelfMessageModel>() {

    /**
     * Shared by all holders of this adapter; it keeps only the latest ACTION_DOWN on any message
     * text.
     */
    private val mFingerDownPoint: Point by lazy { Point() }

    override fun inflateHolder(viewGroup: ViewGroup): SelfMessageHolder {
        return buildSelfHolder(viewGroup)
    }

    fun buildSelfHolder(viewGroup: ViewGroup): SelfMessageHolder {
        val holder = SelfMessageHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_self_message_cell, viewGroup, false))
        holder.fail.setOnClickListener {
            // The tag is set in bind; if there is no SelfMessageModel tag, the click is ignored.
            val model = it.getTag(R.id.key_model) as? SelfMessageModel ?: return@setOnClickListener
            listener?.onIndexSelected(model.messageId)

        }
        holder.text.setOnLongClickListener {
            // Returns true even when no model is tagged, so the long press is consumed either way.
            val model = it.getTag(R.id.key_model) as? SelfMessageModel ?: return@setOnLongClickListener true
            listener?.onLongPress(model, mFingerDownPoint)
            true
        }
        holder.text.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    mFingerDownPoint.x = event.rawX.toInt()
                    mFingerDownPoint.y = event.rawY.toInt()
                }
            }
            // Returning false leaves the event to the view, so long-click detection still runs
            // after the point is recorded.
            false
        }
        return holder
    }

    override fun f(viewHolder: SelfMessageHolder, model: SelfMessageModel) {
        // The base binding runs first for the header; the tags below go on different views from
        // the ones the base class tags.
        super.f(viewHolder, model)
        viewHolder.text.setTag(R.id.key_model, model)
        viewHolder.fail.setTag(R.id.key_model, model)
        viewHolder.text.text = model.text
        when (model.status) {
            Message.SentStatus.SENDING -> {
                viewHolder.loading.visibility = View.VISIBLE
                viewHolder.fail.visibility = View.GONE
            }
            Message.SentStatus.FAILED -> {
                viewHolder.loading.visibility = View.GONE
                viewHolder.fail.visibility = View.VISIBLE
            }
            else -> {
                viewHolder.loading.visibility = View.GONE
                viewHolder.fail.visibility = View.GONE
            }
        }
        // In private chats both margins are 0. Otherwise the avatar gets 3dp and the text gets
        // 5dp, each converted to pixels.
        viewHolder.img.setTopMargin(
            if (model.conversationType == Conversation.ConversationType.PRIVATE) {
                0
            } else {
                ResourceUtils.dpToPx(3)
            })
        viewHolder.text.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) {
            0
        } else {
            ResourceUtils.dpToPx(5)
        })
    }

    /**
     * Adds nothing to the text model; it serves as the model type this adapter is bound to.
     */
    class SelfMessageModel : TextMessageProvider.TextMessageModel() {

    }

    class SelfMessageHolder(itemView: View) : BaseMessageAdapter.FamilyMessageHolder(itemView) {
        val text: TextView by bindView(R.id.tv_message)
        val loading: ProgressBar by bindView(R.id.pb_loading)
        val fail: ImageView by bindView(R.id.iv_fail)
    }
}
