/*
 * Draws sticker choices in two styles chosen by type. A type of 2 uses a big square layout with a
 * selection view; any other value uses a small card whose background shows selection. bind sizes
 * the item and wires clicks to listener. It then fills the icon by checking, in order, for a blank
 * placeholder slot, a #color string, and finally a Glide image load. StickerModel2 carries the
 * index, url and selected flag that drive these choices.
 */
package com.lorrenia.quasato.lofter.post.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.post.model.ImageTemplateModel

/**
 * The constructor is only usable inside this module. type fixes both the layout chosen in
 * createViewHolder and every styling branch in bind.
 */
class StickerAdapter internal constructor(private val type: Int) : e<RecyclerView.ViewHolder, Any>() {

  var listener: StickerClickListener? = null

  override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
    return createViewHolder(parent)
  }

  override fun f(viewHolder: RecyclerView.ViewHolder, rawData: Any) {
    // rawData is typed Any but must be a StickerModel2; anything else fails with
    // ClassCastException.
    bind(viewHolder as StickerViewHolder, rawData as StickerModel2)
  }

  fun createViewHolder(parent: ViewGroup): StickerViewHolder {
    // 2 为大贴纸样式，其余为小贴纸样式
    val view =
      if (type == 2)
        LayoutInflater.from(parent.context).inflate(R.layout.view_picasso_big_sticker_item, parent, false)
      else
        LayoutInflater.from(parent.context).inflate(R.layout.view_picasso_small_sticker_item, parent, false)
    return StickerViewHolder(view)
  }

  fun bind(viewHolder: StickerViewHolder, model: StickerModel2) {

    if (type == 2) {
      // isSelect is nullable, and null counts as not selected.
      if (model.isSelect == true) {
        viewHolder.vSelect.visibility = View.VISIBLE
      } else {
        viewHolder.vSelect.visibility = View.GONE
      }
      // The row is split into five cells. For example, if dpToPx(30) gives 90 and dpToPx(2) gives
      // 6, a 1080 px screen gives (1080 - 90) / 5 - 6 = 192 px, using integer division.
      viewHolder.itemView.layoutParams.width =
        (ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(30)) / 5 - ResourceUtils.dpToPx(2)
      // Height copies the width so that big stickers are square.
      viewHolder.itemView.layoutParams.height = viewHolder.itemView.layoutParams.width
    } else {
      if (model.isSelect == true) {
        viewHolder.cardView.setCardBackgroundColor(
          ResourceUtils.getColor2(R.color.st_pink)
        )
      } else {
        viewHolder.cardView.setCardBackgroundColor(
          ResourceUtils.getColor2(R.color.white)
        )
      }
    }

    // The listener is replaced on every bind, so a click reports the model currently shown, not
    // the one the recycled holder showed before.
    viewHolder.itemView.setOnClickListener {
      listener?.onStickerClick(model)
    }

    // A blank slot is marked by this index. The icon gets a plain colour resource and the method
    // returns before any image load, so imageUrl is ignored.
    if (model.index == "empty_model_index") {
      viewHolder.ivIcon.setImageResource(
        if (type == 1 || type == 2) {
          R.color.st_dark_white
        } else {
          R.color.white
        }
      )
      return
    }

    val url = model.imageUrl
    // A null url fails this check and goes to Glide. Color.parseColor accepts forms such as
    // #RRGGBB or #AARRGGBB and throws IllegalArgumentException for any colour it does not
    // recognise.
    if (url?.startsWith("#") == true) {
      // 为颜色板
      viewHolder.ivIcon.setImageDrawable(
        ColorDrawable(Color.parseColor(url))
      )
    } else {
      // Loads the image with rounded corners (4dp for big, 2dp for small) at a size 6dp smaller
      // than the item. With the figures above and dpToPx(6) giving 18, that is 192 - 18 = 174 px
      // square.
      GlideSdk.with(viewHolder.itemView)
        .load(model.imageUrl)
        .placeholder(ColorDrawable(ResourceUtils.getColor2(R.color.common_button_bg_light)))
        .transform(
          RoundedCorners(
            DimenUtils.dpToPx(if (type == 2) 4f else 2f)
          )
        ).override(
          viewHolder.itemView.layoutParams.width - ResourceUtils.dpToPx(6),
          viewHolder.itemView.layoutParams.height - ResourceUtils.dpToPx(6)
        ).into(viewHolder.ivIcon)
    }
  }


  interface StickerClickListener {
    fun onStickerClick(model: StickerModel2)
  }

  class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivIcon: ImageView by bindView(R.id.image_icon)
    val vSelect: View by bindView(R.id.v_select)
    val cardView: CardView by bindView(R.id.card_view)
  }

  class StickerModel2(
    @JvmField var index: String?,
    @JvmField var imageUrl: String?,
    @JvmField var isSelect: Boolean?
  ) {
    /**
     * Builds a sticker from an ImageTemplateModel: id becomes index, url becomes imageUrl, and the
     * sticker starts unselected. A null model gives a null index and url.
     */
    constructor(model: ImageTemplateModel?) : this(
      model?.id, // index
      model?.url, // imageUrl
      false
    )

    /**
     * isSelect takes part in equality, so the same sticker compares unequal to itself once its
     * selection changes.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is StickerModel2) return false

      if (index != other.index) return false
      if (imageUrl != other.imageUrl) return false
      if (isSelect != other.isSelect) return false

      return true
    }

    /**
     * Uses the same three fields as equals, with each null contributing 0, so models that are
     * equal produce the same hash.
     */
    override fun hashCode(): Int {
      var result = index?.hashCode() ?: 0
      result = 31 * result + (imageUrl?.hashCode() ?: 0)
      result = 31 * result + (isSelect?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Model(index=$index, imageUrl=$imageUrl, isSelect=$isSelect)"
    }
  }

  companion object
}
