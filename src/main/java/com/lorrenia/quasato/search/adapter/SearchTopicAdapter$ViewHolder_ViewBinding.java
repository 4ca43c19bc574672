/*
 * Connects SearchTopicAdapter.ViewHolder to its layout: the constructor looks up the topic name
 * and post-count text views by id in the given view and stores them on the holder, and unbind
 * clears them again.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SearchTopicAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchTopicAdapter.ViewHolder holder;

    public SearchTopicAdapter$ViewHolder_ViewBinding(SearchTopicAdapter.ViewHolder holder, View source) {
        this.holder = holder;

        // findRequiredViewAsType throws if the id is missing from the layout or the view found is
        // not a TextView.
        holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_topic_name, "field 'tvName'", TextView.class);
        holder.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_topic_posts, "field 'tvDes'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchTopicAdapter.ViewHolder holder = this.holder;
        if(holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            holder.tvName = null;
            holder.tvDes = null;
        }
    }
}
