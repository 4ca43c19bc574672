/*
 * Supplies a RecyclerView item that has a fixed layout, item_space_place_data, and carries no
 * data. f delegates to createViewHolder and bind, and bind does nothing. SpaceModel has no fields.
 */
package com.lorrenia.quasato.lofter.post.component

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class SpacePlaceAdapter : e<RecyclerView.ViewHolder, SpacePlaceAdapter.SpaceModel>() {

  override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
    return createViewHolder(parent)
  }

  override fun f(viewHolder: RecyclerView.ViewHolder, rawData: SpaceModel) {
    bind(viewHolder as SpaceViewHolder, rawData as SpaceModel)
  }

  fun createViewHolder(parent: ViewGroup): SpaceViewHolder {
    val view = ResourceUtils.getLayoutInflater().inflate(R.layout.item_space_place_data, parent, false)
    return SpaceViewHolder(view)
  }

  fun bind(holder: SpaceViewHolder, data: SpaceModel) {

  }

  class SpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  }

  /**
   * SpaceModel is a plain class with no equals override, so two instances compare equal only when
   * they are the same object.
   */
  class SpaceModel()
}
