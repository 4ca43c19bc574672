/*
 * Draws a section header row with a title and an optional extra label. The extra label posts a
 * StickyExtraClickEvent on RxBus when tapped. The adapter-facing overrides hand off to
 * createViewHolder and bindSticky. StickyItem is built with a title and, if wanted, withExtra to
 * turn on the label.
 */
package com.lorrenia.quasato.share.component.vocal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavarex.lego.e;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.event.StickyExtraClickEvent;

/**
 * 顶部粘性条目
 *
 **/
public class VocalShareStickyComponent extends e {

    @Override
    public RecyclerView.ViewHolder f(ViewGroup parent) {
        return createViewHolder(parent);
    }

    /** The model this raw component binds, by which the adapter picks it for a row. */
    @Override
    public Class getModelClass() {
        return StickyItem.class;
    }

    @Override
    public void f(RecyclerView.ViewHolder viewHolder, Object model) {
        bindSticky((StickyViewHolder) viewHolder, (StickyItem) model);
    }


    public static class StickyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView extra;

        public StickyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            extra = itemView.findViewById(R.id.tv_sticky_extra);
            // The listener is attached once per holder when it is created, not on each bind, so a
            // recycled header keeps the same listener.
            extra.setOnClickListener(v -> onExtraClicked(v));
        }

        /**
         * The event carries no data, so subscribers cannot tell which header's label was tapped.
         */
        private static void onExtraClicked(View view) {
            RxBus.getDefault().post(new StickyExtraClickEvent());
        }
    }

    public static class StickyItem {
        public String title;
        public String extra;

        public StickyItem() {
        }

        public StickyItem(String title) {
            this.title = title;
        }

        /**
         * Returns this so a label can be added right after construction, for example new
         * StickyItem(title).withExtra(text).
         */
        public StickyItem withExtra(String extra) {
            this.extra = extra;
            return this;
        }
    }

    public VocalShareStickyComponent() {
    }

    public StickyViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vocal_share_sticky, parent, false);
        return new StickyViewHolder(itemView);
    }

    public void bindSticky(StickyViewHolder viewHolder, StickyItem item) {
        viewHolder.title.setText(item.title);
        // TextUtils.isEmpty treats both null and "" as empty. In either case the label is set to
        // GONE so it takes no space in the header.
        if (!TextUtils.isEmpty(item.extra)) {
            viewHolder.extra.setVisibility(View.VISIBLE);
            viewHolder.extra.setText(item.extra);
        } else {
            viewHolder.extra.setVisibility(View.GONE);
        }
    }

}
