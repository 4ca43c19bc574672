/*
 * Holds the three views of a location row: its country text, an icon shown when locationSelected
 * is true, and the root layout that receives clicks.
 */
package com.lorrenia.quasato.country;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;

public class LocViewHolder extends RecyclerView.ViewHolder {
    public TextView locText;
    public TextView locDiyIcon;
    public LinearLayout rootView;

    public LocViewHolder(View view) {
        super(view);
        this.locText = (TextView) view.findViewById(R.id.tv_country_loc);
        this.locDiyIcon = (TextView) view.findViewById(R.id.tv_loc_and_diy_icon);
        // The cast needs the root_view element in the layout to be a LinearLayout.
        this.rootView = (LinearLayout) view.findViewById(R.id.root_view);
    }
}
