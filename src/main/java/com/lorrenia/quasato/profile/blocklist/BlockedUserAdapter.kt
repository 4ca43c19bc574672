/*
 * Renders blocked-user rows and reports taps on a row or on its unblock button to a
 * BlockedUserListener. Click listeners are attached once, when a holder is created. They read the
 * row's Model from the clicked view's tag, which bindViewHolder sets on every bind, so a recycled
 * holder reports the model it currently shows. Model is the row data built from a UserModel, and
 * the holder looks up its views lazily.
 */
package com.lorrenia.quasato.profile.blocklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.view.UserNameView

class BlockedUserAdapter(private val callback: BlockedUserListener) : e<BlockedUserAdapter.BlockedUserViewHolder, BlockedUserAdapter.Model>() {

    override fun f(viewGroup: ViewGroup): BlockedUserViewHolder {
        return createViewHolder(viewGroup)
    }

    override fun f(holder: BlockedUserViewHolder, model: Model) {
        bindViewHolder(holder, model)
    }

    private fun createViewHolder(viewGroup: ViewGroup): BlockedUserViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_blocked_user_list, viewGroup, false)
        return BlockedUserViewHolder(itemView).apply {
            // A view whose tag is not yet a Model, as before the first bind, ignores the click.
            this.itemView.setOnClickListener {
                val data = it.tag
                if (data is Model) {
                    callback.onItemClick(data)
                }
            }
            unblock.setOnClickListener {
                val data = it.tag
                if (data is Model) {
                    callback.onUnblockClick(data)
                }
            }
        }
    }

    private fun bindViewHolder(holder: BlockedUserViewHolder, model: Model) {
        model.run {
            holder.apply {
                userAvatar.setVerifiedType(verifiedInfoModel?.verifiedType)
                userAvatar.loadAvatar(profileImage)
                // A null stage name shows as empty text.
                userName.setName(this@run.stageName ?: "")
                userName.setVipLevel(this@run.vipLevel)
                // Example: a vipLevel of 0 gets the primary title color, while any level above 0
                // gets the common base color.
                userName.setTextColor(if (vipLevel > 0) {
                    ResourceUtils.getColor2(R.color.common_base_color)
                } else {
                    ResourceUtils.getColor2(R.color.text_title_color_primary)
                })
                unblock.tag = model
                itemView.tag = model
            }
        }
    }

    /**
     * As a data class, two rows with the same field values are equal; the presenter's removal of
     * an unblocked row depends on this.
     */
    data class Model(
            var id: String?,
            var profileImage: String?,
            var stageName: String?,
            var verifiedInfoModel: VerifiedInfoModel?,
            var vipLevel: Int
    ) {
        companion object {
            fun fromUserModel(bean: UserModel): Model {
                return bean.run {
                    Model(userID, avatar, stageName, verifiedInfo, vipLevel)
                }
            }
        }
    }

    class BlockedUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userAvatar: AvatarView by lazy {
            itemView.findViewById<View>(R.id.img_avatar) as AvatarView
        }
        val unblock: TextView by lazy {
            itemView.findViewById<View>(R.id.tv_unblock) as TextView
        }
        val userName: UserNameView by lazy {
            itemView.findViewById<View>(R.id.tv_username) as UserNameView
        }

        /**
         * Reading userName here triggers its lazy lookup during construction. The level display is
         * therefore hidden once for the holder's lifetime, not on each bind.
         */
        init {
            userName.setLevelVisibility(View.GONE)
        }
    }

    interface BlockedUserListener {
        fun onUnblockClick(model: Model)
        fun onItemClick(model: Model)
    }
}
