/*
 * Renders a TemplateModel as a RecyclerView item that shows only its title. f(parent) inflates
 * item_image_template_type through createViewHolder. f(viewHolder, rawData) casts the holder to
 * TemplateViewHolder and passes both to bind, which copies the title into a TextView.
 */
package com.lorrenia.quasato.lofter.post.component

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.R

class ImageTemplateAdapter : e<RecyclerView.ViewHolder, ImageTemplateAdapter.TemplateModel>() {

  override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
    return createViewHolder(parent)
  }

  override fun f(viewHolder: RecyclerView.ViewHolder, rawData: TemplateModel) {
    bind(viewHolder as TemplateViewHolder, rawData as TemplateModel)
  }

  fun createViewHolder(parent: ViewGroup): TemplateViewHolder {
    // attachToRoot is false because RecyclerView adds the item view to the parent itself.
    val view = ResourceUtils.getLayoutInflater().inflate(R.layout.item_image_template_type, parent, false)
    return TemplateViewHolder(view)
  }

  fun bind(holder: TemplateViewHolder, data: TemplateModel) {
    holder.title.text = data.title
  }

  class TemplateViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val title: TextView by bindView(R.id.tv_title)
  }

  class TemplateModel(
    val title: String
  )
}
