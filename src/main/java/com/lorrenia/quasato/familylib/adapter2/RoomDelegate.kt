/*
 * Turns family room data into fixed-width cards. A RoomItem is built from a FamilyRoomBean, and
 * the f overrides send creation and binding to createViewHolder and bindViewHolder. bindViewHolder
 * fills a RoomHolder with the cover, level image, online avatars and title. Each RoomHolder sets
 * its root width once, at construction, to the screen width divided by 3.6, so a 1080-pixel screen
 * gives 300-pixel cards.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.bindViews
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyRoomBean

class RoomDelegate(onRoomClick: BaseRoomClickAdapter.OnRoomClickListener) : BaseRoomClickAdapter<RecyclerView.ViewHolder, BaseRoomClickAdapter.DeeplinkModel>(onRoomClick) {

    // MARK: ModelCell
    class RoomItem(
        id: String,
        deeplink: String,
        val title: String?,
        val cover: String?,
        val level: String?,
        val avatars: List<String>?,
        val count: Int
    ) : BaseRoomClickAdapter.DeeplinkModel(id, deeplink) {
        /**
         * A null id or deeplink becomes an empty string for the base model, and users without an
         * avatar are dropped, so avatars holds only non-null URLs.
         */
        constructor(bean: FamilyRoomBean) : this(bean.id ?: "", bean.deeplink ?: "", bean.title, bean.cover, bean.level, bean.users?.mapNotNull { it.avatar }, bean.count)
    }

    // MARK: ViewHolder
    class RoomHolder(view: View) : RecyclerView.ViewHolder(view) {

        // View binder
        val imgCover: ImageView by bindView(R.id.img_cover)
        val imgLevel: ImageView by bindView(R.id.img_level)
        val lytOnline: ViewGroup by bindView(R.id.lyt_online)
        /**
         * There are exactly three views, in slot order, because bindViewHolder indexes them 0 to
         * 2.
         */
        val avtAvatars: List<AvatarView> by bindViews(R.id.avt_avatar0, R.id.avt_avatar1, R.id.avt_avatar2)
        val txtCount: TextView by bindView(R.id.txt_count)
        val txtTitle: TextView by bindView(R.id.txt_title)

        // init
        init {
            // Update size
            view.layoutParams.apply { width = (DeviceUtils2.getScreenWidth() / 3.6).toInt() }

            // Update avatar border
            avtAvatars.forEach {
                // Borders are applied once per holder here, not on every bind.
                it.setBorder(R.color.white, 2f)
            }
        }
    }

    // MARK: override for component
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: DeeplinkModel) {
        // Both casts assume the holder came from the f(parent) override above and the model is a
        // RoomItem; anything else throws ClassCastException.
        bindViewHolder(holder as RoomHolder, model as RoomItem)
    }

    // MARK: create view holder
    fun createViewHolder(parent: ViewGroup): RoomHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Passing parent with attachToRoot false gives the view layout params without attaching
        // it, and RoomHolder's init needs those params to set the width.
        val itemView = inflater.inflate(R.layout.item_family_home_room_normal, parent, false)
        return RoomHolder(itemView)
    }

    // MARK: bind view holder
    fun bindViewHolder(holder: RoomHolder, model: RoomItem) {
        super.f(holder, model)

        // Bind cover
        GlideSdk.with(holder.imgCover).load(model.cover).placeholder(R.drawable.ic_party_feed_item_place_holder).into(holder.imgCover)
        // Bind level
        GlideSdk.with(holder.imgLevel).load(model.level).into(holder.imgLevel)

        // Bind online
        val numberOfAvatar = model.avatars?.run { if (size >= 3) model.count else size } ?: 0
        // The count shows model.count once three or more avatar URLs exist, and otherwise the
        // number of URLs. With 2 avatars and count 10 it shows 2, and with 5 avatars and count 40
        // it shows 40. A null list gives 0 and hides the row.
        if (numberOfAvatar > 0) {
            holder.lytOnline.visibility = View.VISIBLE
            holder.txtCount.text = StringUtils.formatNumber(numberOfAvatar)
            for (i in 0 until 3) {
                // getOrNull yields null past the end of the list, so with two avatars the third
                // slot is hidden.
                val url = model.avatars?.getOrNull(i)
                // Both branches set visibility, so a recycled holder never keeps a slot's state
                // from its previous item.
                if (url.isNullOrEmpty()) {
                    holder.avtAvatars[i].visibility = View.GONE
                } else {
                    holder.avtAvatars[i].visibility = View.VISIBLE
                    holder.avtAvatars[i].loadAvatar(url)
                }
            }
        } else {
            // Unlike GONE, INVISIBLE still reserves the row's space in the layout.
            holder.lytOnline.visibility = View.INVISIBLE
        }

        // Bind title
        holder.txtTitle.text = model.title
    }
}
