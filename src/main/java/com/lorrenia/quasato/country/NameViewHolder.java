/*
 * Holds the text view of a country name row, which the adapter also uses as the row's click
 * target.
 */
package com.lorrenia.quasato.country;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;

public class NameViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;

    public NameViewHolder(View view) {
        super(view);
        this.nameText = (TextView) view.findViewById(R.id.tv_country_name);
    }
}
