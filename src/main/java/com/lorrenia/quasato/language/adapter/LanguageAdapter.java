/*
 * Shows language choices in a RecyclerView list, with each row inflated from select_language_item.
 * Each row shows the item's display name and a radio button set from its selected flag, and taps
 * are reported to a LanguageClickListener. bindHolder stores the holder as a tag on its row view,
 * which lets one shared click handler find out which row was tapped.
 */
package com.lorrenia.quasato.language.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.language.holder.LanguageHolder;
import com.lorrenia.quasato.language.model.LanguageItem;

public class LanguageAdapter extends ItemViewBinder{
    /**
     * One instance serves every row. It does nothing when the constructor got a null listener;
     * otherwise it passes on the holder that bindHolder stored on the tapped view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                LanguageHolder holder = (LanguageHolder) v.getTag(R.id.tag_view_holder);
                listener.onLanguageClick(holder);
            }
        }
    };

    LanguageClickListener listener;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, Object at) {
        bindHolder((LanguageHolder) viewHolder, (LanguageItem) at);
    }

    public interface LanguageClickListener {
        void onLanguageClick(LanguageHolder holder);
    }

    public LanguageAdapter(LanguageClickListener listener) {
        this.listener = listener;
    }

    protected LanguageHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_language_item, viewGroup, false);
        LanguageHolder holder = new LanguageHolder(itemView);
        holder.itemView.setOnClickListener(clickListener);
        return holder;
    }

    protected void bindHolder(LanguageHolder holder, LanguageItem item) {
        holder.language = item;
        holder.textView.setText(item.displayName);
        // The tag is set again on each bind so it always points at the holder now showing this
        // row, which the shared click handler depends on.
        holder.itemView.setTag(R.id.tag_view_holder, holder);

        holder.radioButton.setChecked(item.selected);
    }
}
