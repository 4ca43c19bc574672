/*
 * Renders each chorus singer row of a multitype RecyclerView list and reports confirm-button taps
 * to an optional ActionCallback. onCreateViewHolder2 inflates the row and attaches the click
 * listener once per holder, and onBindViewHolder2 fills the row for each bean. The user profile is
 * looked up in UserInfoCache by the bean's uid and stored on the holder. The click listener reads
 * that stored profile at tap time, so a tap reports the user bound most recently. The confirm
 * button can only be tapped when the bean reports the singer as ready.
 */
package com.lorrenia.ktvlib.binder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.ktv.bean.ChorusSingerBean
import com.lorrenia.quasato.online.badge.TailLightHelper
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import org.jetbrains.anko.textColor

/**
 * When clickListener is null, confirm taps do nothing.
 */
class ChorusSingerBinder(
        private val context: Context,
        private val clickListener : ActionCallback?
): ItemViewBinder<ChorusSingerBean, ChorusSingerBinder.ChorusSingerHolder>() {
    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ChorusSingerHolder {
        return createHolder(inflater, parent)
    }

    override fun onBindViewHolder2(holder: ChorusSingerHolder, item: ChorusSingerBean) {
        bindHolder(holder, item)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ChorusSingerHolder {
        val view = inflater.inflate(R.layout.item_party_chorus_confirm_singer, parent, false)
        val holder = ChorusSingerHolder(view)
        // holder.info is read when the tap happens, not when the listener is attached, so a
        // recycled holder reports its current user; before the first bind it is null.
        holder.confirm.setOnClickListener {
            clickListener?.onItemClick(it, holder.info)
        }
        return holder
    }

    protected fun bindHolder(holder: ChorusSingerHolder, bean: ChorusSingerBean) {
        // On a cache miss a bare UserInfo with the uid and an empty second argument stands in, so
        // info is non-null from here on and the let block below always runs.
        var info = UserInfoCache.getInstance().getUserInfo(bean.uid)
        if (info == null) {
            info = UserInfo(bean.uid,"")
        }
        holder.info = info
        // adapterPosition is zero-based, so the first row shows "0".
        holder.index.text = holder.adapterPosition.toString()
        info?.let {
            val extra = it.extraBean
            // Missing verification data maps to -1, and a missing pendant maps to an empty url
            // with type 1.
            val type = if (extra.verifiedInfo == null) -1
            else if (extra.verifiedInfo.verifiedType == null)-1
            else extra.verifiedInfo.verifiedType
            val pendentUrl = if (extra.portraitPendantInfo == null) "" else extra.portraitPendantInfo.url
            val pendentType = if (extra.portraitPendantInfo == null) 1
            else if (extra.portraitPendantInfo.type == null) 1
            else extra.portraitPendantInfo.type
            holder.avatar.setBadgeDataFull(it.profile_image, type, pendentUrl, pendentType)
        }

        // Both the enabled state and the label follow isReady, so a not-ready singer shows the
        // not-ready text on a disabled button.
        holder.confirm.isEnabled = bean.extra.isReady
        if (bean.extra.isReady) {
            holder.confirm.setText(R.string.party_confirm)
        } else {
            holder.confirm.setText(R.string.party_chorus_singer_not_ready)
        }

        holder.username.text = info.nickName
        // VIP users (vipLevel above 0) get pink and others white; this color stays in effect
        // whenever the gradient animation below is switched off.
        holder.username.textColor = ResourceUtils.getColor2(if (info.vipLevel > 0) R.color.st_pink else R.color.white)
        // A non-empty name-high id enables the gradient only if EffectManager returns a model with
        // both colors set; Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse.
        if (info != null && !TextUtils.isEmpty(info.extraBean.nameHighId)) {
            val model = EffectManager.getInstance().getNameHighById(info.extraBean.nameHighId)
            if (model != null && !TextUtils.isEmpty(model.color) && !TextUtils.isEmpty(model.highlightColor)) {
                val color1 = Color.parseColor(model.color)
                val color2 = Color.parseColor(model.highlightColor)
                holder.username.baseColor = color1
                holder.username.lightColor = color2
                holder.username.hasColorAnimation = true
            } else {
                holder.username.hasColorAnimation = false
            }
        } else {
            // Without a name-high id the name is drawn plainly in the VIP-based color.
            holder.username.hasColorAnimation = false
            holder.username.textColor = ResourceUtils.getColor2(if (info.vipLevel > 0) R.color.st_pink else R.color.white)
        }
        // The chorus singer shows the user's tail lights.
        holder.tailLightView.setTailLights(TailLightHelper.userTailLights(info))
    }

    /**
     * Each view is resolved lazily by id through bindView, and info is overwritten on every bind.
     */
    class ChorusSingerHolder(view: View): RecyclerView.ViewHolder(view) {
        var info: UserInfo? = null

        val index: TextView by bindView(R.id.txt_index)
        val avatar: BadgeAvatarView by bindView(R.id.img_avatar)
        val username: LinearGradientTextView by bindView(R.id.txt_username)
        val confirm: Button by bindView(R.id.btn_confirm)
        val tailLightView: TailLightView by bindView(R.id.tail_light_view)
    }
}
