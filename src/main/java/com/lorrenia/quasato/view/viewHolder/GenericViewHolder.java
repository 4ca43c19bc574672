/*
 * Base list row holder whose constructor has ButterKnife bind any annotated view fields of the
 * runtime class from the row view.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class GenericViewHolder extends RecyclerView.ViewHolder {

    public GenericViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
