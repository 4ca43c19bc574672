/*
 * Sets and clears the two view fields of a SongDetailHotChartsMagicAdViewHolder. The constructor
 * looks up and casts the root layout and the container in the row view, and unbind() nulls them
 * once.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.lorrenia.quasato.R;

public class SongDetailHotChartsMagicAdViewHolder_ViewBinding implements Unbinder {
    private SongDetailHotChartsMagicAdViewHolder target;

    public SongDetailHotChartsMagicAdViewHolder_ViewBinding(SongDetailHotChartsMagicAdViewHolder target, View source) {
        this.target = target;

        // Throws IllegalStateException naming llRoot if the id is absent or the view is not a
        // LinearLayout.
        target.llRoot = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_root_item_song_detail_hot_charts, "field 'llRoot'", LinearLayout.class);
        target.flContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fl_container_item_song_detail_hot_charts, "field 'flContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SongDetailHotChartsMagicAdViewHolder target = this.target;
        // A second unbind() finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llRoot = null;
        target.flContainer = null;
    }
}
