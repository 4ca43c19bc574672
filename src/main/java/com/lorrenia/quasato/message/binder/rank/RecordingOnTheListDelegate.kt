/*
 * Renders a message row for a recording that made a ranking list: a title built by the model, a
 * cover image, the song name and an optional rank tag from the first entry of recordingTagList.
 * The parent-taking f override creates the holder, and the two-argument override binds it. Binding
 * stores the model in the row's tag under R.id.key_model. The one click listener set at creation
 * reads that tag back, so a reused row reports the model it currently shows.
 */
package com.lorrenia.quasato.message.binder.rank

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.model.rank.RecordingOnTheListModel
import com.lorrenia.quasato.message.case_.NotificationTracker
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class RecordingOnTheListDelegate(val listener: MessageListAdapter.MessageListener?) :
    e<RecordingOnTheListDelegate.RecordingOnTheListHolder, RecordingOnTheListModel>() {

    public override fun f(parent: ViewGroup): RecordingOnTheListHolder =
        createViewHolder(parent)

    public override fun f(
        holder: RecordingOnTheListHolder,
        data: RecordingOnTheListModel
    ) = bindItem(holder, data)

    private fun createViewHolder(parent: ViewGroup): RecordingOnTheListHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recording_on_the_list, parent, false)
        val holder = RecordingOnTheListHolder(view)
        // Registered once per holder. If the row has no model tag, the safe cast returns null and
        // the click ends without doing anything.
        holder.itemView.setOnClickListener {
            val model = it.getTag(R.id.key_model) as? RecordingOnTheListModel
            model ?: return@setOnClickListener
            // A model without redirectUrl is still tracked below; only the listener call is
            // skipped.
            model.redirectUrl?.let { listener?.onAvatarClick(it) }
            // Missing values are sent as empty strings. A null recordingId gives "" for
            // recording_id. A first tag entry that is absent or not a RecordingRankTagBean gives
            // "" for title.
            val params = ArrayMap<String, String>().apply {
                this["recording_id"] = model.recordingId ?: ""
                this["title"] =
                    (model.recordingTagList?.let {
                        CollectionUtils.getItemAt(it, 0)
                    } as? RecordingRankTagBean)?.desc ?: ""
            }
            NotificationTracker.trackMessageItem(params)
        }
        return holder
    }

    private fun bindItem(vh: RecordingOnTheListHolder, model: RecordingOnTheListModel) {
        // Set first so the listener attached in createViewHolder reads this model when the row is
        // tapped.
        vh.itemView.setTag(R.id.key_model, model)
        vh.tvTitle.text = model.buildMessageContent(vh.tvTitle.context)
        loadCover(vh.ivCover, model.recordingCover ?: "")
        vh.tvSongName.text = ResourceUtils.wrapIfRtlStart(model.songName)
        val rankTag = model.recordingTagList?.let {
            CollectionUtils.getItemAt(it, 0)
        } as? RecordingRankTagBean
        // Both branches set visibility because holders are reused. A row that showed a tag must
        // hide it when the new model has none.
        if (rankTag == null) {
            vh.tvRankTag.visibility = View.GONE
        } else {
            vh.tvRankTag.visibility = View.VISIBLE
            vh.tvRankTag.background = RecordingRankTagBean.getTagBackground(rankTag.rankType)
            vh.tvRankTag.text = ResourceUtils.wrapIfRtlStart(rankTag.desc)
        }
    }

    private fun loadCover(view: ImageView, imageUrl: String) {
        val context = view.context
        // No image request is made for an Activity that ActivityUtils reports as destroyed. Any
        // other context loads directly.
        if (context is Activity) {
            if (!ActivityUtils.isDestroyed(context))
                loadImage(context, imageUrl, view)
        } else {
            loadImage(context, imageUrl, view)
        }
    }

    private fun loadImage(context: Context, url: String, view: ImageView) {
        GlideSdk.getRequestManager(context)
            .load(url)
            .error(R.drawable.song_place_holder)
            .placeholder(R.drawable.song_place_holder)
            .transform(RoundedCornersTransformation(2, 0, RoundedCornersTransformation.CornerType.LEFT))
            .dontAnimate()
            .into(view)
    }

    class RecordingOnTheListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView by bindView(R.id.tv_title)
        val ivCover: ImageView by bindView(R.id.iv_cover)
        val tvSongName: TextView by bindView(R.id.tv_song_name)
        val tvRankTag: TextView by bindView(R.id.tv_rank_tag)
    }
}
