/*
 * Shows one about row for a family album: an info icon and a formatted album count. The f override
 * taking a ViewGroup inflates the row into an AboutViewHolder. The other f fills it from an
 * AboutModel and wires the icon to showDialog, which opens a message dialog with the model's
 * content and a button handled by DialogDismissListener.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.general.jump.createMessageDialog

class AboutAdapter : com.quavarex.lego.e<AboutAdapter.AboutViewHolder, AboutAdapter.AboutModel>() {

    override fun f(parent: ViewGroup): AboutViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_family_album_about_item, parent, false)
        return AboutViewHolder(view)
    }

    override fun f(holder: AboutViewHolder, model: AboutModel) {
        // The listener is set again on every bind, so a reused holder opens the content of the
        // model bound most recently.
        holder.vAbout.setOnClickListener { showDialog(holder.itemView.context, model.content) }
        // A null count is formatted as 0.
        holder.vFamilyAlbumCount.text = ResourceUtils.getFormattedString(R.string.familylib_family_album_str, model.count ?: 0)
    }

    class AboutModel(var content: String, var count: Int?)

    class AboutViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val vAbout: ImageView by bindView(R.id.`about`)
        val vFamilyAlbumCount: TextView by bindView(R.id.family_album_count)
    }

    /**
     * One stateless object is shared by every dialog this adapter opens; its only action is to
     * dismiss the dialog that was clicked.
     */
    private object DialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private fun showDialog(context: Context, content: String?) {
        // Nothing is shown when content is null or when ActivityUtils.isContextValid rejects the
        // context. The safe call also skips show if createMessageDialog returns null.
        if (content != null && ActivityUtils.isContextValid(context)) {
            createMessageDialog(context, "", content, ResourceUtils.getString(R.string.trend_rising_got_it), DialogDismissListener)?.show()
        }
    }
}
