/*
 * Shows a single create-album entry. The view holder inflates layout_family_album_create, and
 * binding makes its lyt_create_album container open FamilyAlbumBuildAndEditActivity. Both f
 * overrides hand off to createViewHolder and bind, casting to AlbumCreateViewHolder and
 * AlbumCreateModel.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familylib.FamilyAlbumBuildAndEditActivity
import com.lorrenia.quasato.familylib.R

class FamilyAlbumCreateAdapter : e<RecyclerView.ViewHolder, Any>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, model: Any) {
        bind(viewHolder as AlbumCreateViewHolder, model as AlbumCreateModel)
    }

    /**
     * Carries no data, but it must be the model type, since the cast in f throws for anything
     * else.
     */
    class AlbumCreateModel

    fun bind(holder: AlbumCreateViewHolder, model: AlbumCreateModel) {
        // 创建新的家族相册
        holder.lytCreateButton.setOnClickListener {
            FamilyAlbumBuildAndEditActivity.start(holder.itemView.context, null)
        }
    }

    class AlbumCreateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val createButton: TextView by bindView(R.id.btn_create)
        val lytCreateButton: LinearLayout by bindView(R.id.lyt_create_album)
    }

    fun createViewHolder(parent: ViewGroup): AlbumCreateViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent is
        // still passed so the layout params are resolved against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_family_album_create, parent, false)
        return AlbumCreateViewHolder(view)
    }
}
