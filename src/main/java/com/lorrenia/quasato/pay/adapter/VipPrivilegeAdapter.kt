/*
 * Binds VipPrivilege items into privilege rows. One f override inflates vip_privilege_item_view
 * into a PrivilegeHolder, and the other casts the holder and hands off to bindPrivilege. Binding
 * loads a circle-cropped icon, sets the title and toggles an overlay panel. It attaches a
 * PrivilegeClickListener when a URL is present and decides whether to show a label marker from
 * UserManager.isVip and the privilege level. Each visibility and the click listener are set on
 * every bind, so a recycled row does not carry them over.
 */
package com.lorrenia.quasato.pay.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean
import com.lorrenia.quasato.user.UserManager

class VipPrivilegeAdapter : e<RecyclerView.ViewHolder, VipLevelInfoBean.VipPrivilege>() {
    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(viewGroup)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, modelObject: VipLevelInfoBean.VipPrivilege) {
        // The cast throws ClassCastException if the holder was not built by inflateHolder.
        bindPrivilege(viewHolder as PrivilegeHolder, modelObject as VipLevelInfoBean.VipPrivilege)
    }

    fun inflateHolder(viewGroup: ViewGroup): PrivilegeHolder {
        return PrivilegeHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.vip_privilege_item_view, viewGroup, false))
    }

    fun bindPrivilege(holder: PrivilegeHolder, privilege: VipLevelInfoBean.VipPrivilege) {
        GlideApp.with(holder.itemView.context)
                .load(privilege.imageUrl)
                .circleCrop()
                .dontAnimate()
                .into(holder.ivIcon)
        holder.tvName.text = privilege.title ?: ""

        // When itemIsNeedLight is true the translate_panel overlay is hidden, and when it is false
        // the overlay is shown; both branches set it, so a recycled row never keeps a stale state.
        if (privilege.itemIsNeedLight) {
            holder.translatePanel.visibility = View.GONE
        } else {
            holder.translatePanel.visibility = View.VISIBLE
        }

        // The click listener is only set when a URL exists; otherwise any listener from an
        // earlier bind is cleared.
        holder.itemLayout.setOnClickListener(null)
        // PrivilegeClickListener receives the holder so that, when clicked, it can take the
        // context from the holder's item view.
        privilege.cardClickUrl?.let {
            holder.itemLayout.setOnClickListener(PrivilegeClickListener(it, holder, privilege))
        }

        // VIP users never see the marker. For others, a missing label hides the marker; with a
        // label, levels null or up to 1 hide it and higher levels show the label.
        holder.itemMarker.visibility = View.GONE
        if (!UserManager.isVip()) {
            privilege.label?.let {
                if ((privilege.level ?: 0) > 1) {
                    holder.itemMarker.visibility = View.VISIBLE
                    // The marker text is written only when the marker shows, so a hidden marker
                    // may still hold an older label.
                    holder.tvMaker.text = it
                }
            }
        }
    }

    class PrivilegeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView by bindView(R.id.item_image)
        val tvName: TextView by bindView(R.id.tv_name)
        val itemLayout: RelativeLayout by bindView(R.id.item_layout)
        val itemMarker: FrameLayout by bindView(R.id.item_marker)
        val tvMaker: TextView by bindView(R.id.tv_marker)
        val translatePanel: View by bindView(R.id.translate_panel)
    }

}
