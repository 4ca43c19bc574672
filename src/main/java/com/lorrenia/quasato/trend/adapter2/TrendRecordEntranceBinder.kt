/*
 * Binds an entry row that shows a text prompt next to the current user's circular avatar. Binding
 * tags the row, container and title with the model. Only the title has a click listener: it reads
 * the model back from its tag, logs a create_new event and starts MixRecordActivity.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.bean.TrendRecordEntranceViewModel
import com.lorrenia.quasato.user.UserManager

class TrendRecordEntranceBinder : com.quavarex.lego.e<TrendRecordEntranceBinder.TrendRecordEntranceHolder, TrendRecordEntranceViewModel>() {
    override fun f(parent: ViewGroup): TrendRecordEntranceHolder {
        return TrendRecordEntranceHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_explore_record_entrance, parent, false)).also { holder ->
            holder.title.setOnClickListener { v ->
                getModelFromTag(v, R.id.key_model)?.let { model ->
                    val map = ArrayMap<String, Any?>()
                    // Uses the content of the model bound most recently, read at click time
                    // through the tag.
                    map["description"] = model.content
                    TrendEventLogger.logEvent("create_new", map)
                    MixRecordActivity.start(v.context, 1.toString(), null, mapOf("hide_mode_switcher" to "false"))
                }
            }
        }
    }

    override fun f(holder: TrendRecordEntranceHolder, model: TrendRecordEntranceViewModel) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.container.setTag(R.id.key_model, model)
        // The click handler reads this tag. It is set on every bind so that a recycled row reports
        // its current text.
        holder.title.setTag(R.id.key_model, model)

        holder.title.text = model.content

        // currentUser is nullable, so the avatar URL may be null when no user is present. The same
        // placeholder drawable is used while loading and on error.
        GlideSdk.with(holder.headView)
                .load(UserManager.currentUser?.avatar)
                .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .placeholder(R.drawable.singer_place_holder)
                .error(R.drawable.singer_place_holder)
                .into(holder.headView)
    }

    /**
     * The nullable cast returns null when no tag is set. It throws ClassCastException if the tag
     * holds another type.
     */
    private fun getModelFromTag(view: View, id: Int): TrendRecordEntranceViewModel? {
        return view.getTag(id) as TrendRecordEntranceViewModel?
    }

    class TrendRecordEntranceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView by bindView(R.id.text)

        val headView: ImageView by bindView(R.id.iv_header)

        val container: View by bindView(R.id.container)
    }
}
