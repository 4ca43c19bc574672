/*
 * Holds the text view of a custom-choice row, looked up once so that binding need not search the
 * layout again.
 */
package com.lorrenia.quasato.country;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;

public class DiyViewHolder extends RecyclerView.ViewHolder {
    public TextView diyText;

    public DiyViewHolder(View view) {
        super(view);
        this.diyText = (TextView) view.findViewById(R.id.tv_country_diy);
    }
}
