/*
 * Binds an Artist to a sticky letter header: the holder inflates item_singer_letter_sticky, and
 * binding puts the artist's getFirstLetter() into tv_name.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.Artist

class SingTrackModel : e<SingTrackModel.LetterViewHolder, SingTrackModel.Model>() {

    override fun f(viewGroup: ViewGroup): LetterViewHolder {
        return LetterViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_singer_letter_sticky, viewGroup, false))
    }

    override fun f(viewHolder: LetterViewHolder, model: SingTrackModel.Model) {
        // Only the initial is shown, so two artists with the same first letter produce identical
        // header text.
        viewHolder.letterView.text = model.artist.getFirstLetter()
    }

    data class Model(@JvmField var artist: Artist)
    inner class LetterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val letterView: TextView = view.findViewById(R.id.tv_name)
    }
}
