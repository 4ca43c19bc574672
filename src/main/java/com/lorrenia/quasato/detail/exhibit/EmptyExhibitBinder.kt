/*
 * Binds a placeholder row that shows either a loading indicator or a tappable media image,
 * depending on EmptyModel.loading.
 */
package com.lorrenia.quasato.detail.exhibit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class EmptyExhibitBinder(private val listener: View.OnClickListener):e<RecyclerView.ViewHolder, Any>() {

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return newHolder(parent)
    }

    /**
     * Casts without checks, so only EmptyViewHolder holders and EmptyModel items may reach this
     * binder.
     */
    override fun f(holder: RecyclerView.ViewHolder, item: Any) {
        bindModel(holder as EmptyViewHolder,item as EmptyModel)
    }

    fun newHolder(parent: ViewGroup): EmptyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_exhibit_empty, parent, false)
        val holder = EmptyViewHolder(view)
        return holder
    }

    /**
     * While loading, the click listener is removed so taps on the foreground do nothing, and the
     * image is hidden with INVISIBLE so the row keeps its size; otherwise the listener given at
     * construction is attached and the image returns.
     */
    fun bindModel(holder: EmptyViewHolder, model: EmptyModel) {
        if (model.loading){
            holder.vewForeground.setOnClickListener(null)
            holder.csmLoading.visibility = View.VISIBLE
            holder.imgMedia.visibility = View.INVISIBLE
        }else {
            holder.vewForeground.setOnClickListener(listener)
            holder.csmLoading.visibility = View.INVISIBLE
            holder.imgMedia.visibility = View.VISIBLE
        }
    }

    class EmptyViewHolder(view: View):RecyclerView.ViewHolder(view) {
        val imgMedia: ImageView by bindView(R.id.img_media)
        val csmLoading: STLoadingView by bindView(R.id.csm_loading)
        val vewForeground:View by bindView(R.id.vew_foreground)
    }
    class EmptyModel(val loading:Boolean){
        /**
         * Fixed at -1 for every instance.
         */
        val position = -1
    }

}
