/*
 * Sets up a HeaderDecoration in sticky mode for the given header view id. Holder creation, attach,
 * detach and lookup are all passed on to the parent, and the last three are made final.
 */
package com.lorrenia.quasato.general.view.recyclerview.sticky;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderDecoration extends HeaderDecoration {

    public StickyHeaderDecoration(int headerViewId) {
        this.headerViewId = headerViewId;
        this.sticky = true;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View childView) {
        return super.createHeaderViewHolder(childView);
    }

    @Override
    public final void attachHeader(RecyclerView.ViewHolder viewHolder) {
        super.attachHeader(viewHolder);
    }

    @Override
    public final void detachHeader(RecyclerView.ViewHolder viewHolder) {
        super.detachHeader(viewHolder);
    }

    @Override
    public final RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return super.getHeaderViewHolder(view);
    }

    /**
     * Every position reports header type 0, so all items share one kind of header unless a
     * subclass overrides this.
     */
    @Override
    public int getHeaderType(int itemPosition) {
        return 0;
    }
}
