/*
 * Binds selectable chat-message rows for a KTV room list. Each row shows an avatar, a name, tail
 * lights, the message as plain text or as a bubble-styled copy, and a checkbox. The override of f
 * that takes a ViewGroup inflates the row and installs a check-limit hook once per holder. The
 * override taking a holder and model runs on every reuse: it resets text, colors and visibility,
 * then calls bindBubble, bindNameColor, bindTailLights and bindCheckBox in turn. Selection lives
 * in ChatHistoryItem.checked, reached through the row's key_model tag, and the shared
 * KtvViewListener's onToggle decides whether another item may be checked.
 */
package com.lorrenia.ktvlib.comment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.quavarex.lego.e
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.KtvViewListener
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.helper.KtvRoomHelper
import com.lorrenia.ktvlib.helper.UserMentionSpan
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.quasato.general.comment.ReadMoreTextView
import com.lorrenia.quasato.general.view.InterceptableCheckBox
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.online.badge.TailLightHelper
import com.lorrenia.quasato.online.bean.MessageCommentBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

/**
 * The single listener passed in is shared by every row, both for the check limit and for reporting
 * selection changes.
 */
class SelectableMessageComponent(private val selectMsgListener: KtvViewListener) :
        e<SelectableMessageComponent.CommentViewHolder, SelectableMessageComponent.ChatHistoryItem>() {

    /**
     * The limit hook depends only on the shared listener, not on any item, so it is attached here
     * once per holder rather than on every bind.
     */
    override fun f(viewGroup: ViewGroup): SelectableMessageComponent.CommentViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_ktv_message_comment_selectable,
                viewGroup, false)
        return CommentViewHolder(view).apply {
            this@SelectableMessageComponent.bindCheckLimit(cbCheckBox, selectMsgListener)
        }
    }

    /**
     * Holders are reused, so every view the bubble and name logic may change is reset first.
     * Otherwise a GONE view, bubble background or text color from an earlier row would carry over.
     */
    override fun f(holder: SelectableMessageComponent.CommentViewHolder, model: SelectableMessageComponent.ChatHistoryItem) {
        val data = model.comment
        val cardBean = data?.userBean
        // Both text views get the same linkified message; bindBubble later decides which one is
        // visible.
        holder.tvComment.text = UserMentionSpan.linkifyMentions(data?.message, null)
        holder.tvGuardianComment.text = UserMentionSpan.linkifyMentions(data?.message, null)
        holder.tvGuardianComment.setBackgroundResource(R.drawable.bg_guduan_comment)
        holder.tvGuardianComment.visibility = View.GONE
        holder.tvComment.setTextColor(ResourceUtils.getColor2(R.color.st_light_black))
        holder.tvComment.setBackgroundResource(R.drawable.bg_party_room_ktv_comment)
        if (cardBean != null) {
            holder.tvName.text = cardBean.nickName
            // The verified type falls back to 0 when verifiedInfo is null.
            holder.civAvatar.setBadgeDataFull(cardBean.profile_image, cardBean.extraBean.verifiedInfo?.verifiedType
                    ?: 0, KtvRoomHelper.getPendantUrl(cardBean.extraBean), KtvRoomHelper.getPendantType(cardBean.extraBean))

        } else {
            holder.tvName.text = data?.fromUserName
            // Without a user bean the avatar, name and root tags are cleared, so no value from an
            // earlier binding stays on the reused views.
            holder.civAvatar.tag = null
            holder.tvName.tag = null
            holder.rootView.tag = null
        }
        bindBubble(cardBean, holder)
        bindNameColor(cardBean, holder)
        bindTailLights(cardBean, holder)
        bindCheckBox(holder.itemView, holder.cbCheckBox, model, selectMsgListener)
    }

    private fun bindTailLights(info: UserInfo?, holder: SelectableMessageComponent.CommentViewHolder) {
        if (info != null) {
            holder.tailLightView.setTailLights(TailLightHelper.userTailLights(info))
        } else {
            holder.tailLightView.setTailLights(null)
        }
    }

    private fun bindNameColor(info: UserInfo?, holder: SelectableMessageComponent.CommentViewHolder) {
        // The gradient flag is reset first; it is turned back on only when both effect colors
        // exist and parse, and a bad color string leaves it off.
        holder.tvName.hasColorAnimation = false
        // The base color is pink only when info exists and vipLevel is above 0. Null info or level
        // 0 gives light black.
        holder.tvName.setTextColor(ResourceUtils.getColor2(if (info != null && info.vipLevel > 0) R.color.st_pink else R.color.st_light_black))
        if (info != null && !TextUtils.isEmpty(info.extraBean.nameHighId)) {
            EffectManager.getInstance().getNameHighById(info.extraBean.nameHighId)?.also {
                if (!TextUtils.isEmpty(it.color) && !TextUtils.isEmpty(it.highlightColor)) {
                    try {
                        val baseColor = Color.parseColor(it.color)
                        val lightColor = Color.parseColor(it.highlightColor)
                        holder.tvName.baseColor = baseColor
                        holder.tvName.lightColor = lightColor
                        holder.tvName.hasColorAnimation = true
                    } catch (e: IllegalArgumentException) {
                    }
                }
            }
        }
    }

    private fun bindBubble(info: UserInfo?, holder: SelectableMessageComponent.CommentViewHolder) {
        holder.tvGuardianComment.tag = null
        // The check compares the sender's uid, as a string, with the room state's user id: uid 42
        // and user id "42" give true.
        val isGuardian = info != null && KtvRoomManager.roomState.getUserId() == info.uid.toString()
        // A bubble is considered only for a known sender who either passes the check above or has
        // a non-empty bubbleInfoId.
        val showMemberComment = info != null && (isGuardian || !TextUtils.isEmpty(info.extraBean.bubbleInfoId))

        if (showMemberComment) {
            //如果是开心贵族优先展示开心贵族的气泡
            if (isGuardian) {
                setBubbleVisible(holder, true)
                return
            }
            val bubble = EffectManager.getInstance().getBubbleById(info?.extraBean?.bubbleInfoId ?: "")
            if (bubble == null || TextUtils.isEmpty(bubble.img)) {
                setBubbleVisible(holder, false)
                return
            }
            // The plain comment is hidden at once, but the bubble view shows only when the image
            // arrives; until then, or after a failure, the row shows neither bubble nor plain text
            // unless onLoadFailed restores it.
            holder.tvComment.visibility = View.GONE
            holder.tvGuardianComment.tag = bubble.img
            GlideSdk.getRequestManager(App.INSTANCE).asBitmap().load(bubble.img).format(DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig().into(object : SimpleTarget<Bitmap>() {
                // Runs asynchronously and writes into the holder captured at bind time only while
                // the row is still bound to this bubble.
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    // Kotlin's != compares string contents, so a rebind to another row using the
                    // same image URL still accepts this bitmap.
                    if (holder.tvGuardianComment.tag != bubble.img) return
                    // The downloaded bitmap is turned into a nine-patch drawable so the bubble can
                    // stretch to the text.
                    val drawable = NinePatchUtils.createNinePatchDrawable(App.INSTANCE, resource, null)
                    holder.tvGuardianComment.background = drawable
                    holder.tvGuardianComment.visibility = View.VISIBLE
                    // The bubble's own color replaces this default only if it parses. A null or
                    // malformed value throws and leaves the default.
                    var color = ResourceUtils.getColor2(R.color.comment_noble_text)
                    try {
                        color = Color.parseColor(bubble.color)
                    } catch (e: Exception) {
                    }
                    holder.tvGuardianComment.setTextColor(color)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (holder.tvGuardianComment.tag != bubble.img) return
                    // A failed load for the current binding falls back to showing the plain
                    // comment.
                    setBubbleVisible(holder, false)
                }

            })
        } else {
            setBubbleVisible(holder, false)
        }
    }


    /**
     * True shows only the bubble view; false shows only the plain comment. Exactly one of the two
     * is visible after the call.
     */
    private fun setBubbleVisible(holder: SelectableMessageComponent.CommentViewHolder, flag: Boolean) {
        if (flag) {
            holder.tvComment.visibility = View.GONE
            holder.tvGuardianComment.visibility = View.VISIBLE
        } else {
            holder.tvComment.visibility = View.VISIBLE
            holder.tvGuardianComment.visibility = View.GONE
        }
    }

    private fun bindCheckLimit(box: InterceptableCheckBox, listener: KtvViewListener) {
        box.setOnCheckLimitListener(LimitCheckListener(listener))
    }

    private fun bindCheckBox(
            view: View,
            box: InterceptableCheckBox,
            item: ChatHistoryItem,
            listener: KtvViewListener
    ) {
        // The item is stored on the row view so the listener created below reads whichever item is
        // bound at event time.
        view.setTag(R.id.key_model, item)
        // The listener is removed before the state is restored. Otherwise setChecked could call
        // onCheckedChanged, which writes to the item and reports an event the user never made.
        box.setOnCheckedChangeListener(null)
        if (item.checked) {
            view.alpha = 1f
            box.setChecked(true)
        } else {
            box.setChecked(false)
            //超限时，展示为半透明效果
            if (listener.onToggle(true)) {
                view.alpha = 1f
            } else {
                view.alpha = 0.5f
            }
        }
        // The listener is reattached only after the restored state is in place.
        box.setOnCheckedChangeListener(CheckedChangeListener(view, box, listener))
    }


    /**
     * Each view is found by id through bindView when first accessed.
     */
    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: ViewGroup by bindView(R.id.root_view)
        val civAvatar: BadgeAvatarView by bindView(R.id.civ_avatar)
        val tvName: LinearGradientTextView by bindView(R.id.tv_name)
        val tvComment: ReadMoreTextView by bindView(R.id.tv_comment)
        val tvGuardianComment: TextView by bindView(R.id.tv_guardian_comment)
        val tailLightView: TailLightView by bindView(R.id.tail_light_view)
        val cbCheckBox: InterceptableCheckBox by bindView(R.id.cb_select)
    }

    class ChatHistoryItem {
        @JvmField
        var comment: MessageCommentBean? = null
        @JvmField
        var checked: Boolean = false
    }

    private class LimitCheckListener(private val listener: KtvViewListener) : InterceptableCheckBox.CheckLimitListener {
        /**
         * Asked before a change in either direction. When onToggle refuses, the limit toast is
         * shown and false is returned.
         */
        override fun shouldAllowCheck(checked: Boolean): Boolean {
            return if (listener.onToggle(checked)) {
                true
            } else {
                ToastUtils.show(R.string.report_limit_notice)
                false
            }
        }
    }

    private class CheckedChangeListener(
            private val view: View,
            private val box: InterceptableCheckBox,
            private val listener: KtvViewListener
    ) : CompoundButton.OnCheckedChangeListener {
        /**
         * With no model tag the change is ignored. Otherwise the item's checked flag is updated,
         * the same value is applied back to the box, and the item is passed to onEvent.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            val model = view.getTag(R.id.key_model)
            if (model != null) {
                val chatHistoryItem = model as ChatHistoryItem
                chatHistoryItem.checked = isChecked
                box.setChecked(chatHistoryItem.checked)
                listener.onEvent(chatHistoryItem)
            }
        }

    }
}
