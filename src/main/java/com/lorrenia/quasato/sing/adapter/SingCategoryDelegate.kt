/*
 * Builds square category tiles of a fixed size and binds them. createViewHolder inflates the item
 * and sets both the item width and the image size to coverSize. bind loads the image, sets the
 * name and wires the click to the listener. Both f overrides only forward to these two methods, so
 * behaviour changes belong in createViewHolder and bind. A click passes the model's type, name and
 * targetId to the listener, and does nothing when there is no listener.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.DisplayUtils
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.framework.utils.extensions.setWidthHeight
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R

class SingCategoryDelegate(val listener: CategoryClickListener? = null) : e<SingCategoryDelegate.CategoryViewHolder, SingCategoryDelegate.CategoryModel>() {

	companion object {
		/**
		 * Computed once, when the companion is first used, as 29.4% of the screen width truncated
		 * to Int. For example, a 1080 px wide screen gives 317 px (1080 × 0.294 = 317.52). A later
		 * change in screen width is not picked up.
		 */
		val coverSize: Int = (DisplayUtils.getScreenWidth() * 0.294).toInt()
	}

	override fun f(parent: ViewGroup): SingCategoryDelegate.CategoryViewHolder {
		return createViewHolder(parent)
	}

	override fun f(holder: CategoryViewHolder, model: CategoryModel) {
		bind(holder, model)
	}

	fun bind(holder: CategoryViewHolder, model: CategoryModel) {
		GlideSdk
			.getRequestManager(holder.itemView.context)
			.load(model.image)
			.placeholder(R.drawable.song_place_holder)
			.error(R.drawable.song_place_holder)
			.dontAnimate()
			.circleCrop()
			.transform(RoundedCorners(DimenUtils.dpToPx(6f)))
			.into(holder.avatar)
		holder.name.text = model.name
		// The model is captured at each bind, so a recycled holder reports the model of its latest
		// bind.
		holder.itemView.setOnClickListener {
			listener?.onItemClick(model.type, model.name, model.targetId)
		}
	}

	fun createViewHolder(parent: ViewGroup): CategoryViewHolder {
		// Passing false leaves attaching the view to the list, while parent still supplies the
		// layout params for the inflated root.
		val holder = CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_song_category, parent, false))
		holder.itemView.setWidth(coverSize)
		// Sizing is done once per holder, not on every bind, because coverSize never changes.
		holder.avatar.setWidthHeight(coverSize, coverSize)
		return holder
	}

	inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
		val name: TextView = itemView.findViewById(R.id.tv_name)
	}

	data class CategoryModel(var type: Int, var name: String?, var targetId: String?, var image: String?)

	interface CategoryClickListener {
		fun onItemClick(type: Int, name: String?, targetId: String?)
	}
}
