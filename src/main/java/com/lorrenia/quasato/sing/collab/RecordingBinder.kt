/*
 * Binds a collab recording row: the holder finds its views lazily, creation wires row and
 * sing-button taps to the shared listener, and binding fills cover, tagged title, stage name and
 * join count. Both tap handlers read the item the holder last received, so an action reports the
 * data of the row as it is currently bound. Rows whose recording, song or user is missing are
 * blanked and skip the rest of binding.
 */
package com.lorrenia.quasato.sing.collab

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.util.TagTextHelper

class RecordingBinder(context: Context, listener: BaseSingBinder.ItemActionListener?) : BaseSingBinder<Recordings, RecordingBinder.RecordingViewHolder>(context, listener) {

    class RecordingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Set at the start of each bind and read by the click handlers; it is null before the
         * first bind, so a tap then passes a null item to the listener.
         */
        var recordings: Recordings? = null

        /**
         * Each view is looked up on first access and cached for the holder's life, so a missing id
         * or wrong view type fails only when that property is first read.
         */
        internal val cover by lazy {
            itemView.findViewById<View>(R.id.img_cover) as ImageView
        }
        internal val title by lazy {
            itemView.findViewById<View>(R.id.txt_title) as MultiTagTextView
        }
        internal val artist by lazy {
            itemView.findViewById<View>(R.id.txt_artist) as TextView
        }
        internal val sing by lazy {
            itemView.findViewById<View>(R.id.btn_sing) as QuasaToButton
        }
        internal val summary by lazy {
            itemView.findViewById<View>(R.id.lyt_summary)
        }
        internal val normal by lazy {
            itemView.findViewById<View>(R.id.lyt_normal)
        }
        internal val uploader by lazy {
            itemView.findViewById<View>(R.id.txt_uploader) as TextView
        }
        internal val count by lazy {
            itemView.findViewById<View>(R.id.txt_count) as TextView
        }
        internal val record by lazy {
            itemView.findViewById<View>(R.id.lyt_record)
        }
        internal val stage by lazy {
            itemView.findViewById<View>(R.id.txt_record) as TextView
        }

        /**
         * Runs once at construction, so the title size and color are fixed per holder rather than
         * set on every bind.
         */
        init {
            title.setTextSize(14f)
            title.setTextColor(ResourceUtils.getColor(R.color.sing_item_black_color))
        }
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): RecordingViewHolder {
        val view = inflater.inflate(R.layout.item_sing_subpage, parent, false)
        val holder = RecordingViewHolder(view)
        // Listeners are attached once at creation rather than on each bind; they read the holder
        // instead of a captured item, so a recycled holder needs no rewiring.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemAction(holder.itemView, RecordingBinder::class.java, holder.recordings)
            }
        })
        // The button uses its own listener type and reports itself as the view, letting the
        // receiver tell a sing tap from a row tap.
        holder.sing.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                listener?.onItemAction(holder.sing, RecordingBinder::class.java, holder.recordings)
            }
        })
        return holder
    }

    override fun onBindViewHolder2(holder: RecordingViewHolder, item: Recordings) {
        holder.recordings = item
        // With any of these missing the row's text and image are cleared before returning, so
        // nothing from a previous bind stays on the recycled views.
        if (item.recording == null || item.song == null || item.user == null) {
            GlideSdk.getRequestManager(context).clear(holder.cover)
            holder.cover.setImageResource(R.drawable.trend_song_cover_place_holder)
            holder.title.setText("")
            holder.artist.text = ""
            holder.uploader.text = ""
            holder.uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            return
        }
        // Loads the cover with 2 dp rounded corners and shows the placeholder while loading or on
        // error; loading into the same view replaces any earlier request for it.
        GlideSdk.getRequestManager(context)
                .load(item.recording.cover_image)
                .placeholder(R.drawable.trend_song_cover_place_holder)
                .error(R.drawable.trend_song_cover_place_holder)
                .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                .into(holder.cover)
        val title = item.song.title
        // An empty title clears the previous text.
        if (!TextUtils.isEmpty(title)) {
            holder.title.setText(title)
        } else {
            holder.title.setText("")
        }
        // Passes the song's VIP flag, token price and audio-correction support to the tag helper,
        // with HD and score turned off for this list.
        TagTextHelper.applyTags(holder.title, item.song.is_vip, item.song.token_price, isHd = false, showScore = false, isCorrectAudio = item.song.isSupoortCorrectAudio())
        holder.artist.text = item.user.stageName
        // The count view is hidden on every full bind; the join count is shown in the uploader
        // view instead.
        holder.count.visibility = View.GONE
        // joins is a string: "12" gives 12, while null, "" or "12k" gives 0, so malformed input
        // still produces formatted text.
        val membersCount = item.recording.joins?.toIntOrNull() ?: 0
        holder.uploader.text = ResourceUtils.getFormattedString(R.string.user_profile_collab_num_join, membersCount)
        // The video icon is placed at the start edge only for video recordings; 0 removes it, so a
        // recycled row does not keep a stale icon.
        holder.uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(if (item.isVideo) R.drawable.icon_isvideo else 0, 0, 0, 0)

        // On every full bind the button is set to the join label in the gray style.
        holder.sing.text = ResourceUtils.getString(R.string.join)
        holder.sing.style = QuasaToButton.Style.gray

    }
}
