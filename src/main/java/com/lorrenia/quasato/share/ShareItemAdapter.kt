/*
 * RecyclerView adapter that draws one share target per ShareItemModel, with a label, an icon and a
 * click reported to the public listener. Callers fill it through setItems. They may also pass a
 * ShareUploadController through setRecordingAndUploadHelper, and once one is set it decides for
 * each row whether it is drawn dimmed. Each holder finds its three views by id in item_share.
 */
package com.lorrenia.quasato.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.share.ui.ShareRecordGridLayout

class ShareItemAdapter : RecyclerView.Adapter<ShareItemAdapter.ShareItemViewHolder>() {

    private var uploadHelper: ShareUploadController? = null
    private var recording: MyRecordings? = null
    var listener: ShareRecordGridLayout.OnShareItemClickListener? = null

    private val items = ArrayList<ShareItemModel>()

    fun setRecordingAndUploadHelper(recording: MyRecordings, uploadHelper: ShareUploadController) {
        this.recording = recording
        this.uploadHelper = uploadHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_share, parent, false);
        return ShareItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: ShareItemViewHolder, position: Int) {
        val data = items[position]
        // The in-app share type shows the app's name in place of its raw type name.
        if (data.shareTypeName == ShareType.TYPE_IN_APP.type) {
            holder.shareNameTxt.text = ResourceUtils.getString(R.string.app_name)
        } else {
            holder.shareNameTxt.text = data.shareTypeName
        }
        holder.iconImg.setImageResource(data.icon)

        // The lambda captures this row's data, so a click reports the item bound at this position.
        holder.shareLayout.setOnClickListener {
            listener?.onShareItemClicked(data)
        }

        // With no controller set, alpha is left unchanged; with one, items that canShareNow
        // rejects show at 0.5 opacity.
        uploadHelper?.let {
            if (it.canShareNow(data)) {
                holder.itemView.alpha = 1.0f
            } else {
                holder.itemView.alpha = 0.5f
            }
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * appear until setItems runs again; then every row is redrawn.
     */
    fun setItems(shareItemModels: List<ShareItemModel>) {
        this.items.clear()
        this.items.addAll(shareItemModels)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ShareItemViewHolder(iv: View) : RecyclerView.ViewHolder(iv) {
        val shareNameTxt: TextView by bindView(R.id.item_share_name)

        val shareLayout: LinearLayout by bindView(R.id.item_share_layout)

        val iconImg: ImageView by bindView(R.id.item_share_icon)
    }
}
