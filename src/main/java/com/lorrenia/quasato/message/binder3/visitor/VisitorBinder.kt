/*
 * Binds one visitor row in the message list. The first f inflates the row layout into a
 * MessageUserHolder. The second f fills that holder from a VisitorModel: avatar, name and badges,
 * a background that depends on read state, and the visit time. A click logs a tracking event,
 * marks the model read, binds the same holder again so the background changes at once, and then
 * opens the visitor's profile link.
 */
package com.lorrenia.quasato.message.binder3.visitor

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.date.DateFormat2
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.holder.MessageUserHolder
import com.lorrenia.quasato.message.model.visitor.VisitorModel
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class VisitorBinder(private var listener: MessageListAdapter.MessageListener?) : e<MessageUserHolder, VisitorModel>() {

    override fun f(parent: ViewGroup): MessageUserHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_visitor, parent, false)
        return MessageUserHolder(view)
    }

    override fun f(holder: MessageUserHolder, model: VisitorModel) {
        holder.bav_avatar.setBadgeDataFull(model.user?.avatar, model.user?.verifiedInfo?.verifiedType, model.user?.portraitPendantInfo?.url, model.user?.portraitPendantInfo?.type)
        // isRead is nullable, so null counts as unread and gets the grey background like false
        // does.
        if (model.isRead == true) {
            // Colour int 0 is fully transparent, which removes the unread grey.
            holder.itemView.setBackgroundColor(0)
        } else {
            holder.itemView.setBackgroundResource(R.color.f4f4f4)
        }
        // The name is wrapped for right-to-left text and then trimmed of leading and trailing
        // characters at or below ' ' (spaces and control characters); a null or empty name passes
        // through unchanged.
        val stageName = (ResourceUtils.wrapIfRtlStart(model.user?.stageName)).let {
            if (!TextUtils.isEmpty(it)) {
                it?.trim { it <= ' ' }
            } else {
                it
            }
        }
        val user = model.user
        if (user != null) {
            holder.unv_name.setUserInfo(stageName, 0, 0)
            // The badge view gets an empty name and only the VIP level, because the name itself is
            // shown by unv_name.
            holder.unv_badge.setUserInfo("", 0, user.getVipLevelValue())
            holder.unv_badge.setFamilySlogan(user.family)
            // The noble image needs both flags. Its name-colour animation starts only when both
            // the base and light colours are non-empty; otherwise the animation is turned off.
            if (user.isNoble && user.isNobleVisiable) {
                holder.unv_badge.setNobleUserImg(user.nobleUserModel.nobleImage)
                if (StringUtils.isEmpty(user.userNameColorModel.baseColor) || StringUtils.isEmpty(user.userNameColorModel.lightColor))
                    holder.unv_badge.setColorAnimationStart(false) else {
                    holder.unv_badge.setNameColors(user.userNameColorModel.baseColor, user.userNameColorModel.lightColor)
                    holder.unv_badge.setColorAnimationStart(true)
                }
            } else {
                // The noble image and animation are reset here so nothing from an earlier bind on
                // this holder stays visible.
                holder.unv_badge.setNobleUserImg("")
                holder.unv_badge.setColorAnimationStart(false)
            }
            holder.unv_name.setTextColor(if (user.isVip) ResourceUtils.getColor2(R.color.common_base_color) else ResourceUtils.getColor2(R.color.text_title_color_primary))
        }
        // visitTime is in seconds and is turned into milliseconds, e.g. 1700000000 becomes
        // 1700000000000. A null time becomes 0, the 1970 epoch, which always falls in a different
        // year and so gets the format with the year.
        val time = (model.visitTime
                ?: 0L) * 1000
        val start = Calendar.getInstance(TimeZone.getDefault())
        start.time = Date(time)
        val end = Calendar.getInstance(TimeZone.getDefault())
        // The year is shown only when the visit falls in a different calendar year from now, in
        // the default time zone.
        if (start.get(Calendar.YEAR) != end.get(Calendar.YEAR)) {
            holder.tv_time.text = DateFormatUtils.format(time, DateFormat2.YYYY_MM_DD_HH_MM_EN.value)
        } else {
            holder.tv_time.text = DateFormatUtils.format(time, DateFormat2.MM_DD_HH_MM_EN.value)
        }
        holder.itemView.setOnClickListener {
            logVisitorItem(model)
            model.isRead = true
            // Binding again reruns every step above, including setting this click listener again,
            // so the cleared background shows without waiting for the list.
            f(holder, model)
            DeepLinkHandler.openUrl(holder.itemView.context, SmLinks.profileInfo(model.user?.userID))
        }
    }

    /**
     * The user_id value may be null when the model has no user.
     */
    private fun logVisitorItem(model: VisitorModel) {
        val extraData = hashMapOf<String, Any?>(
                Pair("user_id", model.user?.userID)
        )
        EventLogger.getInstance().trackClick("notification_visitor", "visitor_item", "", extraData)
    }
}
