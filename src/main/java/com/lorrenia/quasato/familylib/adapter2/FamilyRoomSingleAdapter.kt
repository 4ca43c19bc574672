/*
 * Binds one family room into a list row: a cover image, a level badge, a title, a music line and
 * an online strip of up to three avatars with a count. The cover URL is loaded twice. One load
 * goes through SingleCoverTarget into the ghost PinballImageView, which starts scrolling once the
 * image arrives. The other goes into the plain cover ImageView with a placeholder. SingleRoomModel
 * is built from a FamilyRoomBean, and each holder field is delegated to a ViewFinder lookup by
 * view id.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familyinterface.view.PinballImageView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyRoomBean

class FamilyRoomSingleAdapter(onRoomClick: BaseRoomClickAdapter.OnRoomClickListener) :
    BaseRoomClickAdapter<FamilyRoomSingleAdapter.SingleRoomHolder,
            FamilyRoomSingleAdapter.SingleRoomModel>(onRoomClick) {

    override fun f(parent: ViewGroup): SingleRoomHolder {
        return SingleRoomHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_family_home_room_single, parent, false)
        )
    }

    /**
     * The base binding runs before the room-specific views below are filled.
     */
    override fun f(holder: SingleRoomHolder, model: SingleRoomModel) {
        super.f(holder, model)

        // The ghost view gets the cover through SingleCoverTarget, so its drawable is set and
        // scrolling starts only when the load succeeds. A failed load leaves the view as it was.
        GlideSdk.with(holder.pbiGhost)
            .asDrawable()
            .load(model.cover)
            .into(SingleCoverTarget(holder, holder.pbiGhost))

        GlideSdk.with(holder.imgCover)
            .asDrawable()
            .load(model.cover)
            .placeholder(R.drawable.ic_party_feed_item_place_holder)
            .into(holder.imgCover)

        GlideSdk.with(holder.imgLevel)
            .load(model.level)
            .into(holder.imgLevel)

        holder.txtTitle.text = model.title

        if (model.music.isNullOrEmpty()) {
            holder.txtMusic.text = ResourceUtils.getString(R.string.family_home_rooms_single_music_default)
        } else {
            holder.txtMusic.text = model.music
        }

        // Once all three avatar slots are filled, show the full online count instead
        val avatarCount = when {
            (model.avatars?.size ?: 0) >= 3 -> model.count
            else -> model.avatars?.size ?: 0
        }

        // Worked example: two avatars show 2, and four avatars with count 57 show 57. With null or
        // empty avatars the value is 0 and the whole strip is hidden, even when model.count is
        // positive.
        if (avatarCount > 0) {
            holder.lytOnline.visibility = View.VISIBLE
            holder.txtCount.text = StringUtils.formatCount(avatarCount)

            // Each of the three slots is set to VISIBLE or GONE on every bind that shows the
            // strip, so a recycled holder keeps no stale avatar. Avatars past index 2 are ignored.
            repeat(3) {
                val avatar = model.avatars?.getOrNull(it)
                if (avatar.isNullOrEmpty()) {
                    holder.avtAvatars[it].visibility = View.GONE
                } else {
                    holder.avtAvatars[it].visibility = View.VISIBLE
                    holder.avtAvatars[it].loadAvatar(avatar)
                }
            }
        } else {
            holder.lytOnline.visibility = View.GONE
        }
    }

    class SingleRoomHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pbiGhost: PinballImageView by ViewFinder.find(this, R.id.pbi_ghost)
        val imgCover: ImageView by ViewFinder.find(this, R.id.img_cover)
        val imgLevel: ImageView by ViewFinder.find(this, R.id.img_level)
        val txtTitle: TextView by ViewFinder.find(this, R.id.txt_title)
        val txtMusic: TextView by ViewFinder.find(this, R.id.txt_music)
        val lytOnline: ViewGroup by ViewFinder.find(this, R.id.lyt_online)
        val avtAvatars: List<AvatarView> by ViewFinder.findAll(
            this,
            R.id.avt_avatar0, R.id.avt_avatar1, R.id.avt_avatar2
        )
        val txtCount: TextView by ViewFinder.find(this, R.id.txt_count)

        /**
         * The white 2f border is applied once per holder, not on each bind.
         */
        init {
            avtAvatars.forEach {
                it.setBorder(R.color.white, 2f)
            }
        }
    }

    class SingleRoomModel(
        id: String,
        deeplink: String,
        @JvmField val title: String?,
        @JvmField val cover: String?,
        @JvmField val level: String?,
        @JvmField val music: String?,
        @JvmField val avatars: List<String>?,
        @JvmField val count: Int
    ) : BaseRoomClickAdapter.DeeplinkModel(id, deeplink) {
        /**
         * A missing id or deeplink becomes an empty string. Users without an avatar are dropped,
         * so avatars can be shorter than users, while count is copied from the bean unchanged.
         */
        constructor(bean: FamilyRoomBean) : this(
            bean.id ?: "",
            bean.deeplink ?: "",
            bean.title,
            bean.cover,
            bean.level,
            bean.music,
            bean.users?.map { it.avatar }?.filterNotNull(),
            bean.count
        )
    }
}
