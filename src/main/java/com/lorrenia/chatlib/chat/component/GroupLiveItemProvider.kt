/*
 * Renders one live room per row: a circular avatar, the stage name and a formatted online count. A
 * row tap hands the room's userId to the GroupLiveClickListener given to the constructor. Each
 * item arrives wrapped in a GroupLiveItemWrapper around a GroupLiveItemMdel. The f overrides
 * forward to createHolder and bindItem.
 */
package com.lorrenia.chatlib.chat.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.GroupLiveItemMdel
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk

/**
 * 群直播列表的item
 */
class GroupLiveItemProvider(val onRoomClick: GroupLiveClickListener) : e<GroupLiveItemProvider.GroupLiveViewHolder, GroupLiveItemProvider.GroupLiveItemWrapper>() {
    override fun f(viewGroup: ViewGroup): GroupLiveViewHolder {
        return createHolder(viewGroup)
    }

    override fun f(holder: GroupLiveViewHolder, model: GroupLiveItemWrapper) {
        bindItem(holder, model)
    }

    fun createHolder(parent: ViewGroup): GroupLiveViewHolder{
       return GroupLiveViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_group_live_item, parent, false))
    }
    /**
     * Each bind starts a new Glide load into imgCover. Glide cancels any earlier request on that
     * same ImageView, so a recycled row settles on the new room's avatar.
     */
    fun bindItem(holder: GroupLiveViewHolder, model: GroupLiveItemWrapper){
        GlideSdk.getRequestManager(holder.itemView.context)
                .load(model.liveItem.avatar)
                .transform(CircleCrop())
                .into(holder.imgCover)
        holder.tvName.text = model.liveItem.stageName
        // onLineCount is turned into a string with toString before it is put into the format. For
        // example, a count of 1200 appears as "1200", with no grouping or abbreviation.
        holder.tvOnLineCount.text = ResourceUtils.getFormattedString(R.string.chatlib_group_live_dialog_online,model.liveItem.onLineCount.toString())
        // The listener reads model.liveItem at tap time, so it uses the wrapper's current item. A
        // null userId is passed on unchanged.
        holder.itemView.setOnClickListener {
            onRoomClick.onLiveClick(model.liveItem.userId)
        }
    }
    /**
     * liveItem is a mutable field. Replacing it after a bind changes what a tap sends, but not the
     * avatar, name or count already shown.
     */
    class GroupLiveItemWrapper(@JvmField var liveItem: GroupLiveItemMdel)

    class GroupLiveViewHolder(view: View): RecyclerView.ViewHolder(view){
        val imgCover: ImageView by bindView(R.id.img_cover)
        val tvName: TextView by bindView(R.id.txt_name)
        val tvOnLineCount: TextView by bindView(R.id.online_count)
    }

    /**
     * Implementations must accept a null userId, since it is forwarded from the live item
     * unchecked.
     */
    public interface GroupLiveClickListener{
        fun onLiveClick(userId: String?)
    }
}
