/*
 * Creates and binds separator rows that show one title line, by overriding the two f methods of
 * its base class, which forward to createViewHolder and bind.
 */
package com.lorrenia.common.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.R;
import com.lorrenia.framework.utils.ResourceUtils;

public class SeparatorAdapter extends com.quavarex.lego.e {

    public static class SeparatorItem {
        public String title;

        public SeparatorItem() {
        }

        public SeparatorItem(String title) {
            this.title = title;
        }
    }

    @Override
    public RecyclerView.ViewHolder f(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void f(RecyclerView.ViewHolder holder, Object item) {
        bind((SeparatorViewHolder) holder, (SeparatorItem) item);
    }

    public SeparatorViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_share_to_friend_sep, parent, false);
        return new SeparatorViewHolder(view);
    }

    public void bind(SeparatorViewHolder holder, SeparatorItem item) {
        // In right-to-left layouts the title is forced to RTL text direction and start alignment.
        // Otherwise the TextView keeps whatever the layout file sets.
        if (ResourceUtils.isLayoutRtl()) {
            holder.titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
            holder.titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        // A null title shows as empty text.
        holder.titleView.setText(item.title);
    }

    public static class SeparatorViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
