/*
 * Binds label tiles from a LabelBean: a background image with rounded corners, an icon and the
 * label text. A click hands the bean to an OnLabelSelectListener. The f overrides only forward to
 * createViewHolder and bind. Widths are fixed once per holder from coverWidth, and pre-Lollipop
 * devices get a narrower inner layout.
 */
package com.lorrenia.quasato.sing.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.DisplayUtils
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.sing.artist.LabelSelectAdapter

class SingLabelDelegate(val listener: LabelSelectAdapter.OnLabelSelectListener? = null) : e<SingLabelDelegate.LabelViewHolder, SingLabelDelegate.LabelModel>() {

	companion object {
		/**
		 * Kept as a Double at 27.8% of the screen width and truncated at each use. For example,
		 * 1080 px gives 300.24, which is used as 300 px.
		 */
		val coverWidth: Double = DisplayUtils.getScreenWidth() * 0.278
	}

	override fun f(parent: ViewGroup): SingLabelDelegate.LabelViewHolder {
		return createViewHolder(parent)
	}

	override fun f(holder: LabelViewHolder, model: LabelModel) {
		bind(holder, model)
	}

	fun bind(holder: LabelViewHolder, model: LabelModel) {

		// Only the background gets 10 dp rounded corners; the icon is loaded with no transform.
		GlideSdk.getRequestManager(holder.itemView.context).load(model.label.backImage).dontAnimate().transform(RoundedCorners(DimenUtils.dpToPx(10f))).into(holder.background)
		GlideSdk.getRequestManager(holder.itemView.context).load(model.label.icon).dontAnimate().into(holder.icon)
		holder.name.text = model.label.text

		holder.itemView.setOnClickListener {
			// The listener receives the whole LabelBean from the model captured at this bind.
			listener?.onLabelSelected(model.label)
		}
	}

	fun createViewHolder(parent: ViewGroup): LabelViewHolder {
		val holder = LabelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sing_label_vertical, parent, false))
		// Below Lollipop, preventCornerOverlap is turned off and the inner layout is made 5 dp
		// narrower than the card. For example, a 300 px card at density 3 loses 15 px, giving a
		// 285 px layout.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			holder.card.preventCornerOverlap = false
			val margin = DimenUtils.dpToPx(5f)
			holder.card.setWidth(coverWidth.toInt())
			holder.layout.setWidth(coverWidth.toInt() - margin)
		} else {
			holder.card.setWidth(coverWidth.toInt())
			holder.layout.setWidth(coverWidth.toInt())
		}
		return holder
	}

	inner class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val card: CardView = itemView.findViewById(R.id.cv_sing_label_layout)
		val layout: RelativeLayout = itemView.findViewById(R.id.erl_sing_label_layout)
		val background: ImageView = itemView.findViewById(R.id.iv_sing_label_background)
		val icon: ImageView = itemView.findViewById(R.id.iv_sing_label_icon)
		val name: TextView = itemView.findViewById(R.id.tv_sing_label_name)
	}

	data class LabelModel(var label: LabelBean)
}
