/*
 * Holds the text view of a section-letter header row, found once when the holder is created.
 */
package com.lorrenia.quasato.country;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;

public class LetterViewHolder extends RecyclerView.ViewHolder {
    public TextView letterText;

    public LetterViewHolder(View view) {
        super(view);
        this.letterText = (TextView) view.findViewById(R.id.tv_country_letter);
    }
}
