/*
 * Binds one avatar row in a RecyclerView list: the holder shows the avatar with its verified
 * badge, and the change button is shown or hidden by the model. The two f overrides just forward
 * to inflateHolder and bindHolder. A tap on either the avatar image or the change button reaches
 * the one AvatarListener in listener.
 */
package com.lorrenia.quasato.user.profile

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.VerifiedInfoModel

/**
 * Avatar item binder
 */
class AvatarItemBinder : com.quavarex.lego.e<RecyclerView.ViewHolder, AvatarItemBinder.AvatarItemModel>() {
    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(group)
    }

    /**
     * The holder must be an AvatarViewHolder made by inflateHolder; any other holder type throws
     * ClassCastException on the cast.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: AvatarItemModel) {
        bindHolder(holder as AvatarViewHolder, model as AvatarItemModel)
    }

    fun inflateHolder(parent: ViewGroup): AvatarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_edit_avatar, parent, false)
        return AvatarViewHolder(view)
    }

    /**
     * Read on every click rather than copied at bind time, so it can be set or replaced after
     * binding; while null, taps do nothing.
     */
    var listener: AvatarListener? = null

    /**
     * A non-empty avatarPath wins over avatarBitmap. When both are missing, neither loader runs,
     * so this method does not reset a recycled avatar view.
     */
    fun bindHolder(holder: AvatarViewHolder, model: AvatarItemModel) {
        val imgAvatar = holder.imgAvatar
        imgAvatar.setVerifiedType(model.verifiedInfo?.verifiedType)

        val avatarPath = model.avatarPath
        val avatarBitmap = model.avatarBitmap
        if (!avatarPath.isNullOrEmpty()) {
            holder.imgAvatar.loadAvatar(avatarPath)
        } else if (avatarBitmap != null) {
            holder.imgAvatar.setAvatarBitmap(avatarBitmap)
        }

        // Set on every bind so the button label keeps its own letter case.
        holder.btnChangeAvatar.isAllCaps = false

        // Listeners are replaced on each bind, so a recycled holder never keeps an earlier row's
        // callback.
        holder.imgAvatar.setOnClickListener { listener?.onChangeAvatarClick() }
        holder.btnChangeAvatar.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                listener?.onChangeAvatarClick()
            }
        })

        // A null buttonHidden counts as false, so the button stays visible.
        if (model.buttonHidden ?: false) {
            holder.btnChangeAvatar.visibility = View.GONE
        } else {
            holder.btnChangeAvatar.visibility = View.VISIBLE
        }
    }

    /**
     * Both views are looked up through the bindView delegate by their layout ids.
     */
    class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAvatar: AvatarView by bindView(R.id.img_avatar)
        val btnChangeAvatar: QuasaToButton by bindView(R.id.btn_replace_avatar)
    }

    class AvatarItemModel {
        @JvmField
        var verifiedInfo: VerifiedInfoModel? = null

        @JvmField
        var avatarPath: String? = null
        @JvmField
        var avatarBitmap: Bitmap? = null

        @JvmField
        var buttonHidden: Boolean? = false
    }

    interface AvatarListener {
        fun onChangeAvatarClick()
    }
}
