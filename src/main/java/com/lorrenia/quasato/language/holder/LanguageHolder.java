/*
 * Holds the views of one language row: the constructor binds the TextView and RadioButton fields
 * by their view ids, and the adapter sets language, the text and the checked state on each bind.
 */
package com.lorrenia.quasato.language.holder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.language.model.LanguageItem;

public class LanguageHolder extends RecyclerView.ViewHolder{

    public LanguageItem language;

    @BindView(R.id.select_language_item_tv)
    public TextView textView;

    @BindView(R.id.select_language_item_radio)
    public RadioButton radioButton;

    public LanguageHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
