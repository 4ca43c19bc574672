/*
 * Shows songs with cover, title, artist, uploader and sing count, and supports a multi-select
 * mode. setSongs replaces the song list as a whole. The selection lives in selectedSongs and is
 * toggled by item clicks only while selection mode is on. After each such click all rows rebind
 * and the ActionCallback receives the clicked song. Turning selection mode off clears the
 * selection.
 */
package com.lorrenia.ktvlib.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback

class JukeboxAdapter(private val context: Context, private val listener: ActionCallback?) : RecyclerView.Adapter<JukeboxAdapter.JukeboxHolder2>() {

    /**
     * Every change rebinds all rows so the checkboxes show or hide. Setting it to false also
     * empties selectedSongs.
     */
    var isSelectionMode: Boolean = false
        set(value) {
            field = value
            if (!value) selectedSongs.clear()
            notifyDataSetChanged()
        }

    val songs = mutableListOf<SongBean>()
    /**
     * A hash set, so membership depends on SongBean's equals and hashCode. Two equal beans count
     * as one selection.
     */
    val selectedSongs = hashSetOf<SongBean>()

    /**
     * Copies the given list into songs without notifying the adapter. The change appears only
     * after a later notify call.
     */
    fun setSongs(value: List<SongBean>) {
        this.songs.clear()
        this.songs.addAll(value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JukeboxHolder2 {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ktv_build_jukebox, parent, false)
        val holder = JukeboxHolder2(view)
        // The listener is attached once per holder and reads holder.song at click time, so it acts
        // on whatever song is bound then. Outside selection mode a click does nothing.
        holder.itemView.setOnClickListener { view ->
            if (isSelectionMode) {
                // If no song is bound, nothing is toggled, but the rows still rebind and the
                // callback receives null.
                holder.song?.let { song ->
                    if (selectedSongs.contains(song)) {
                        this.selectedSongs.remove(song)
                    } else {
                        this.selectedSongs.add(song)
                    }
                }
                this.notifyDataSetChanged()
                listener?.onItemClick(view, holder.song)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return this.songs.size
    }

    override fun onBindViewHolder(holder: JukeboxHolder2, position: Int) {
        val song = this.songs[position]
        holder.song = song
        holder.check.visibility = if (isSelectionMode) View.VISIBLE else View.GONE
        holder.check.isChecked = selectedSongs.contains(song)
        // The placeholder drawable shows both while loading and on error, and corners are rounded
        // by 2dp.
        GlideSdk.getRequestManager(context).load(song.cover_image).error(R.drawable.song_place_holder).placeholder(R.drawable.song_place_holder).transform(RoundedCorners(DimenUtils.dpToPx(2.0f))).into(holder.cover)
        holder.title.text = song.title
        holder.artist.text = song.artist
        // A non-empty description is shown as the uploader with the uploader icon. Otherwise the
        // app name is shown with the official icon.
        if (!TextUtils.isEmpty(song.description)) {
            holder.uploader.text = song.description
            holder.uploader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0)
        } else {
            holder.uploader.setText(R.string.app_name)
            holder.uploader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0)
        }
        // INVISIBLE rather than GONE keeps the count's space reserved when it is zero.
        if (song.sing_count != 0) {
            holder.count.visibility = View.VISIBLE
            holder.count.text = song.sing_count.toString()
        } else {
            holder.count.visibility = View.INVISIBLE
        }
    }

    class JukeboxHolder2(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Set on each bind and read by the click listener.
         */
        var song: SongBean? = null

        /**
         * Each view is looked up on first access and then cached in this holder.
         */
        val check by lazy { view.findViewById(R.id.chk_check) as CheckBox }

        val cover by lazy { view.findViewById(R.id.img_cover) as ImageView }

        val title by lazy { view.findViewById(R.id.txt_title) as TextView }

        val artist by lazy { view.findViewById(R.id.txt_artist) as TextView }

        val uploader by lazy { view.findViewById(R.id.txt_uploader) as TextView }

        val count by lazy { view.findViewById(R.id.txt_count) as TextView }

    }

}
