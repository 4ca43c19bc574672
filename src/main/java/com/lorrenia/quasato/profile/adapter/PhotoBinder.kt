/*
 * Binds photo items into grid cells through the ItemClickAdapter hooks. onCreateViewHolder2
 * inflates a PhotoHolder and wires its row click. onBindViewHolder2 casts the item to
 * PictureDetailModel and passes it to bindItem. bindItem sizes the cell, loads the picture, shows
 * or hides the lock icon, wires cover taps to the detail screen and logs an event. The holder's
 * item field is the state shared between binding and the row click listener.
 */
package com.lorrenia.quasato.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.SMAppUtils
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel

class PhotoBinder(listener: ItemClickAdapter.OnItemClickListener, private val pageName: String, private val sourceName: String) : ItemClickAdapter<Any, RecyclerView.ViewHolder>(listener) {

    private var context: Context? = null

    override fun onCreateViewHolder2(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, group)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder2(holder: RecyclerView.ViewHolder, any: Any) {
        // Both casts throw ClassCastException if this binder is handed any other holder or item
        // type.
        bindItem(holder as PhotoHolder, any as PictureDetailModel);
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): PhotoHolder {
        context = parent.context
        val v = inflater.inflate(R.layout.item_profile_photo_tab, parent, false)
        val holder = PhotoHolder(v)
        // holder.item is read at click time, so the listener gets the item last bound, or null
        // before the first bind.
        holder.itemView.setOnClickListener { listener.onItemClick(it, holder.item) }
        return holder
    }

    protected fun bindItem(holder: PhotoHolder, item: PictureDetailModel) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Height over width. This is null when pictureModel, width or height is null, and the
        // height then stays WRAP_CONTENT. A zero width with a positive height gives Infinity,
        // which clamps to 1.4.
        val ratio = item.pictureModel?.width?.let {
            item.pictureModel?.height?.toFloat()?.div(it.toFloat())
        }

        val width = ScreenUtils.getScreenWidth() / 2

        layoutParams.width = width
        // 高宽比限制在0.6到1.4之间
        ratio?.let {
            // On a 1080 px screen the width is 540. A 1000x2000 picture (ratio 2.0) gets height
            // 756, a 2000x1000 one (0.5) gets 324, and 800x1000 (1.25) gets 675.
            layoutParams.height = when {
                ratio > 1.4 -> (width * 1.4).toInt()
                ratio < 0.6 -> (width * 0.6).toInt()
                else -> (width * ratio).toInt()
            }
            LogUtils.warn("ProfilePhotoBinder", "lp width: ${layoutParams.width}  height: ${layoutParams.height}")
        }

        // The same LayoutParams instance goes to both views, so cover and frame always share one
        // size.
        holder.cover.layoutParams = layoutParams

        holder.layout.layoutParams = layoutParams

        holder.item = item

        val requestManager = GlideSdk.getRequestManager(SMAppUtils.getContext());
        requestManager.load(item.pictureModel?.pictureUrl)
                .placeholder(0)
                .error(0)
                .centerCrop()
                .into(holder.cover)

        // A null pictureModel or isPublic is treated as hidden. A visible lock image
        // marks a hidden photo.
        if (item.pictureModel?.isPublic == true) {//true 公开  false 隐身
            holder.privateImg.visibility = View.GONE
        } else {
            holder.privateImg.visibility = View.VISIBLE
        }

        // The listener is replaced on every bind so it captures the current item. A tap on the
        // cover does nothing when the id is null.
        holder.cover.setOnClickListener {
            item.pictureModel?.id?.let {
                PictureDetailActivity.start(SMAppUtils.getContext(), it)
            }
        }

        LogUtils.warn("ProfilePhotoBinder", "item:${item.pictureModel?.id}  width: ${item.pictureModel?.width}  height: ${item.pictureModel?.height}")

        val properties = HashMap<String, Any?>()
        properties["index"] = holder.adapterPosition
        properties["image_id"] = item.pictureModel?.id

        // Page and source names are read from StateManager at bind time, not from the constructor
        // arguments. An event is sent on every bind, including rebinding while scrolling.
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPageName(), "", StateManager.getInstance().getCurrentSourceName(),
                properties)
    }

    class PhotoHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each lookup runs on first access and is then cached for the holder's lifetime.
         */
        internal val cover: AppCompatImageView by lazy { view.findViewById<View>(R.id.iv_profile_photo_tab) as AppCompatImageView }
        internal val privateImg: AppCompatImageView by lazy { view.findViewById<View>(R.id.private_iv) as AppCompatImageView }
        internal val layout: FrameLayout by lazy { view.findViewById<View>(R.id.ll_profile_photo_tab) as FrameLayout }

        var item: PictureDetailModel? = null
    }

}
